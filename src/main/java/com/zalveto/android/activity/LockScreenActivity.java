/*
 * Shows a fixed layout. The activity defines no fields, requests or handlers of its own.
 */
package com.zalveto.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalveto.android.R;

public class LockScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
    }

}
