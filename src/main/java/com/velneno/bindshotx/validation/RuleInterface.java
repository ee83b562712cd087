/*
 * Contract for a validation rule: it takes a value together with its model and field name,
 * validates it, then reports one or all errors.
 */
package com.velneno.bindshotx.validation;

import com.velneno.bindshotx.Model;

import java.util.List;

public interface RuleInterface {
    String getError();
    List<String> getErrors();
    boolean validate();
    void setValue(Model model, String fieldName, Object value);
}
