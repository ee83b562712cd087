/*
 * Contract for an input view that shows a given value, returns its current input, and reports
 * changes to a single listener.
 */
package com.velneno.bindshotx.base;

public interface InputViewInterface {
    void setValue(Object value);
    Object getInputValue();
    void setValueChangeListener(ValueChangeListener listener);

    interface ValueChangeListener {
        void onValueChanged(Object value);
    }
}
