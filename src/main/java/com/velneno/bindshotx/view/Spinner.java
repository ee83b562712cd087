/*
 * Compat spinner that sets the library's spinner background drawable after construction. Most
 * constructors chain down to the five-argument one, passing -1 for a missing style or mode, and
 * that one calls init.
 */
package com.velneno.bindshotx.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import com.velneno.bindshotx.R;

public class Spinner extends AppCompatSpinner {

    public Spinner(Context context) {
        this(context, null);
    }

    /**
     * Calls the superclass directly, so init does not run and the custom background is not set.
     */
    public Spinner(Context context, int mode) {
        super(context, mode);
    }

    public Spinner(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        this(context, attrs, defStyleAttr, mode, null);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
        init();
    }

    void init() {
        setBackgroundResource(R.drawable.spinner_drawable);
    }
}
