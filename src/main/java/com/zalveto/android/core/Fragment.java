/*
 * Keeps the view handed to onViewCreated so that subclasses can look up child views by id the way
 * an activity does.
 */
package com.zalveto.android.core;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Fragment extends androidx.fragment.app.Fragment {

    private View rootView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.rootView = view;
    }

    /**
     * Valid only after onViewCreated. View.NO_ID returns null.
     */
    public final <T extends View> T findViewById(int id) {
        if (id == View.NO_ID) {
            return null;
        }
        // Before onViewCreated, rootView is still null, so this call throws.
        return rootView.findViewById(id);
    }

}
