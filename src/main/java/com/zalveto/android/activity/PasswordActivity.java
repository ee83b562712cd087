/*
 * Lets the user change their password. onCreate links the form fields to a Password model.
 * onSubmitClick validates the model, hides the form and shows the loader while the request runs.
 * Both callbacks stop the loader and restore the form. Only a successful response whose body
 * reports success shows the success toast and closes the screen. The two eye handlers toggle
 * masking on the old and new password fields independently.
 */
package com.zalveto.android.activity;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velneno.bindshotx.Bindshot;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.model.Password;
import com.zalveto.android.model.Status;
import com.zalveto.android.util.Feedback;
import com.zalveto.android.view.LoadView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasswordActivity extends AppCompatActivity {

    private LinearLayout layout;

    private LoadView loadView;

    private Password model;

    /**
     * Each flag is false while its field is masked and flips on every tap of that field's eye.
     */
    private boolean oldShowing;
    private boolean newShowing;

    private EditText etOld;
    private EditText etNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        layout = findViewById(R.id.layout_container);
        loadView = findViewById(R.id.lv_progress);
        model = new Password();

        etOld = findViewById(R.id.oldPassword);
        etNew = findViewById(R.id.newPassword);

        // onSubmitClick validates and sends this same model instance.
        Bindshot.bindModel(model, this);
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onSubmitClick(View v) {
        // A failed validation returns before anything is sent or hidden.
        if (!model.validate()) return;

        // The form stays hidden until one of the callbacks below makes it visible again.
        layout.setVisibility(View.GONE);
        loadView.start();

        ImeiApp.getApi().changePassword(model).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                loadView.stop();
                layout.setVisibility(View.VISIBLE);

                if (response.isSuccessful()) {
                    Status data = response.body();
                    // Requires both a successful HTTP response and a body that reports success.
                    if (data != null && data.isSuccess()) {
                        Feedback.makeToast(PasswordActivity.this, "Password change success");
                        finish();
                        return;
                    }
                }

                // Reached when the response is unsuccessful, the body is empty or success is
                // false. The form stays open so the user can retry.
                Feedback.makeToast(PasswordActivity.this, "Failed to change password");
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                loadView.stop();
                layout.setVisibility(View.VISIBLE);
                // A network error shows the same message as a rejected change.
                Feedback.makeToast(PasswordActivity.this, "Failed to change password");
            }
        });

    }

    public void onOldPwdView(View view) {
        // The choice uses the state before the flip: a masked field switches to plain single-line
        // text. Unlike the login screen, no icon is changed.
        etOld.setTransformationMethod(oldShowing? new PasswordTransformationMethod():new SingleLineTransformationMethod());
        oldShowing = !oldShowing;
    }

    public void onNewPwdView(View view) {
        etNew.setTransformationMethod(newShowing? new PasswordTransformationMethod():new SingleLineTransformationMethod());
        newShowing = !newShowing;
    }
}
