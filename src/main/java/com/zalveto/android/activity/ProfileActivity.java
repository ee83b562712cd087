/*
 * Shows the signed-in client's profile and handles logout. onCreate wires the logout text and then
 * fetches the profile; a non-empty reply loads the avatar and is passed to Bindshot together with
 * this activity. Logout hides the container behind the loading view and calls the API. Only after
 * the server reports success and the stored token, email and phone have been removed does it open
 * LoginActivity and finish. Every other outcome stops the loader and shows the container again.
 */
package com.zalveto.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velneno.bindshotx.Bindshot;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.model.Client;
import com.zalveto.android.model.Status;
import com.zalveto.android.util.Image;
import com.zalveto.android.util.Remember;
import com.zalveto.android.view.LoadView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    private LinearLayout layout;
    private ImageView imageView;
    private LoadView loadView;

    /**
     * Set only from a successful profile reply, so it is null until then and stays null if the
     * reply body is empty.
     */
    private Client model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        this.imageView = findViewById(R.id.iv_avatar);

        TextView tvLogout = findViewById(R.id.tv_logout);

        loadView = findViewById(R.id.lv_progress);
        layout = findViewById(R.id.layout_container);

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile content stays hidden while the call runs, and each failure branch
                // below shows it again.
                loadView.start();
                layout.setVisibility(View.GONE);
                ImeiApp.getApi().logout().enqueue(new Callback<Status>() {
                    @Override
                    public void onResponse(Call<Status> call, Response<Status> response) {
                        if (response.isSuccessful()) {
                            Status data = response.body();
                            if (data != null && data.isSuccess()) {
                                // Local credentials are cleared only after the server confirms the
                                // logout. The callback reports whether the removal finished; on
                                // false the user stays on this screen with the content restored.
                                Remember.remove(new String[]{ImeiApp.PREFS_ACCESS_TOKEN, ImeiApp.PREFS_EMAIL, ImeiApp.PREFS_PHONE}, new Remember.Callback() {
                                    @Override
                                    public void apply(Boolean isDone) {
                                        if (isDone) {
                                            loadView.stop();
                                            Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            // finish takes the profile off the back stack, so Back
                                            // from LoginActivity does not return to it.
                                            finish();
                                        } else {
                                            loadView.stop();
                                            layout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } else {
                                loadView.stop();
                                layout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            loadView.stop();
                            layout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<Status> call, Throwable t) {
                        loadView.stop();
                        layout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        ImeiApp.getApi().getProfile().enqueue(new Callback<Client>() {
            @Override
            public void onResponse(Call<Client> call, Response<Client> response) {
                if (response.isSuccessful()) {
                    model = response.body();
                    if (model != null) {
                        // ImeiApp.getUrl turns the picture field into the address that Image loads
                        // into the avatar view.
                        Image.displayImage(imageView, ImeiApp.getUrl(model.picture));
                        Bindshot.bind(ProfileActivity.this, model);
                    }
                }
            }

            @Override
            public void onFailure(Call<Client> call, Throwable t) {

            }
        });
    }

    public void onPasswordClick(View view) {
        Intent intent = new Intent(this, PasswordActivity.class);
        startActivity(intent);
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onAboutClick(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        // The page address travels in the "url" extra.
        intent.putExtra("url", "https://about.example");
        startActivity(intent);
    }
}
