/*
 * Runs the sign-up form. In onCreate the Registration model is handed to Bindshot with this
 * activity, and the phone field is pre-filled from the SIM line number when a permission allows
 * it. OnRegisterClick validates the same model instance and posts it. On a successful reply it
 * stores the returned credentials and opens MainActivity with the server-supplied url. On any
 * error or failure only the loader stops, and the form stays open.
 */
package com.zalveto.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velneno.bindshotx.Bindshot;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.model.RegisterStatus;
import com.zalveto.android.model.Registration;
import com.zalveto.android.util.Remember;
import com.zalveto.android.view.LoadView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {


    private LoadView loadView;
    private Registration model;

    private CheckBox tos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
        // A fresh model is made for each creation, and this same instance is the one later
        // validated and sent.
        model = new Registration();
        Bindshot.bind(this, model);
        loadView = findViewById(R.id.lv_progress);
        tos = findViewById(R.id.cb_agree);
        // The link movement method makes links inside the checkbox text respond to taps.
        tos.setMovementMethod(LinkMovementMethod.getInstance());

        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        EditText clientPhone = findViewById(R.id.clientPhone);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The early return happens only when all three permissions are denied; if any one is
            // granted, getLine1Number fills the phone field. Below Android 6 this whole block is
            // skipped and the field is left as the layout gives it.
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            } else {
                clientPhone.setText(tMgr.getLine1Number());
            }
        }
    }

    public void OnRegisterClick(View view) {
        // Nothing is sent unless validate passes.
        if (model.validate()) {
            loadView.start();
            ImeiApp.getApi().register(model).enqueue(new Callback<RegisterStatus>() {
                @Override
                public void onResponse(Call<RegisterStatus> call, Response<RegisterStatus> response) {
                    // The loader stops before the result is checked, so every reply path ends it.
                    // An unsuccessful reply, or a body without success, leaves the user on the
                    // form.
                    loadView.stop();
                    if (response.isSuccessful()) {
                        RegisterStatus data = response.body();
                        if (data != null && data.isSuccess()) {
                            // SplashActivity reads PREFS_ACCESS_TOKEN from these keys, and
                            // ProfileActivity's logout removes it.
                            Remember.putString(ImeiApp.PREFS_ACCESS_TOKEN, data.access_token);
                            Remember.putString(ImeiApp.PREFS_EMAIL, data.email);
                            Remember.putString(ImeiApp.PREFS_PHONE, data.mobile_no);
                            Remember.putInt(ImeiApp.PREFS_USER_STATUS, data.user_status);

                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            intent.putExtra("url", data.url);
                            startActivity(intent);
                            // finish keeps Back from returning to the sign-up form once
                            // registration succeeds.
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<RegisterStatus> call, Throwable t) {
                    loadView.stop();
                }
            });
        }
    }

    public void OnLoginClick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish drops this screen, so Back from login does not return to the sign-up form.
        finish();
    }

    public void OnToSClick(View view) {
    }

    public void OnPrivacyClick(View view) {
    }


}
