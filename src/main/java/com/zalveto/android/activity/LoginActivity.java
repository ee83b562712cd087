/*
 * Signs the user in. onCreate links the form to a Login model and sets the eye icon to toggle
 * password visibility. OnLoginClick validates the model and sends it. On success it stores the
 * token, email, phone and user status through Remember, then replaces itself with MainActivity. A
 * rejected login and a network error show the same toast and leave the form open. Separate
 * handlers open the registration screen and a forgot-password page.
 */
package com.zalveto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velneno.bindshotx.Bindshot;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.model.Login;
import com.zalveto.android.model.LoginStatus;
import com.zalveto.android.util.Feedback;
import com.zalveto.android.util.Remember;
import com.zalveto.android.view.LoadView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private EditText mPassword;
    private ImageView ivEye;
    /**
     * False while the password is masked. Each tap on the eye flips it.
     */
    private boolean mShowing = false;

    private LoadView loadView;

    public Login model;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_login);

        mPassword = findViewById(R.id.loginPassword);
        ivEye = findViewById(R.id.iv_eye);

        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice uses the state before the flip. When the password is masked, the
                // single-line method shows plain text and the icon changes to the open eye.
                mPassword.setTransformationMethod(mShowing? new PasswordTransformationMethod():new SingleLineTransformationMethod());
                ivEye.setImageResource(mShowing? R.drawable.ic_eye_closed:R.drawable.ic_eye_open);
                mShowing = ! mShowing;
            }
        });


        loadView = findViewById(R.id.lv_progress);

        model = new Login();
        // OnLoginClick validates and sends this same model instance.
        Bindshot.bindModel(model,this);

    }

    public void OnRegisterClick(View view){
        startActivity(new Intent(this,RegisterActivity.class));
        // Finishing removes login from the back stack, so Back on the registration screen does not
        // return here.
        finish();
    }

    public void OnLoginClick(View view) {

        // An invalid model sends nothing and shows no toast here.
        if (model.validate()) {
            loadView.start();
            ImeiApp.getApi().login(model).enqueue(new Callback<LoginStatus>() {
                @Override
                public void onResponse(Call<LoginStatus> call, Response<LoginStatus> response) {
                    loadView.stop();
                    if (response.isSuccessful()) {
                        LoginStatus st = response.body();
                        // A successful HTTP response is not enough: the body must exist and report
                        // isSuccess.
                        if(st != null && st.isSuccess()){
                            // Other screens read these keys. For example, ItemViewActivity reads
                            // PREFS_ACCESS_TOKEN to build the report URL.
                            Remember.putString(ImeiApp.PREFS_ACCESS_TOKEN, st.access_token);
                            Remember.putString(ImeiApp.PREFS_EMAIL, st.email);
                            Remember.putString(ImeiApp.PREFS_PHONE, st.mobile_no);
                            Remember.putInt(ImeiApp.PREFS_USER_STATUS, st.user_status);
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing keeps Back from MainActivity from returning to the login
                            // form.
                            finish();
                            return;
                        }
                    }
                    // Reached when the response is unsuccessful, the body is empty or isSuccess is
                    // false.
                    Feedback.makeToast(LoginActivity.this, "Login failed, invalid username or password.");
                }

                @Override
                public void onFailure(Call<LoginStatus> call, Throwable t) {
                    // A network error shows the same message as wrong credentials.
                    Feedback.makeToast(LoginActivity.this, "Login failed, invalid username or password.");
                    loadView.stop();
                }
            });

        }
    }

    public void onClickForgoPassword(View v) {
        Intent i = new Intent(this, WebActivity.class);
        // Hands a fixed forgot-password page to WebActivity through the same "url" extra used by
        // the other screens.
        i.putExtra("url","https://site.example#user-forgot-pass");
        startActivity(i);
    }

}
