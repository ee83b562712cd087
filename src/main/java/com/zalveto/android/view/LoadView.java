/*
 * Extends ProgressBar with start and stop. Because these toggle between VISIBLE and GONE, a
 * stopped indicator also gives up its layout space. The three constructors only forward to the
 * superclass, for creation in code and from XML.
 */
package com.zalveto.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The loading indicator of the layouts: start() shows it, stop() hides it.
 */
public class LoadView extends ProgressBar {

    public LoadView(Context context) {
        super(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.GONE);
    }
}
