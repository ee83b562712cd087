/*
 * Shows one of the user's items, fetched by the intent id, and fetches it again each time the
 * screen resumes. reload starts the loader and requests the item. On success it fills the image
 * and parameter lists, the title, the picture and the status text. It then colours the status
 * banner and may show a description for that status, and finally reveals the container. The
 * fetched Item is kept in model, which onReportClick needs in order to build the report URL. A
 * network failure closes the screen. An unsuccessful response only stops the loader.
 */
package com.zalveto.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velneno.bindshotx.Bindshot;
import com.velneno.bindshotx.annotation.Bind;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.adapter.ImageAdapter;
import com.zalveto.android.adapter.ParamAdapter;
import com.zalveto.android.model.Item;
import com.zalveto.android.util.Image;
import com.zalveto.android.util.Remember;
import com.zalveto.android.view.LoadView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemViewActivity extends AppCompatActivity {

    @Bind(id = R.id.tv_item_name)
    private TextView tvTitle;

    @Bind(id = R.id.layout_container)
    private LinearLayout layout;

    @Bind(id = R.id.tv_status_banner)
    private TextView tvStatus;

    @Bind(id = R.id.tv_status_description)
    private TextView tvDescription;

    @Bind(id = R.id.lv_progress)
    private LoadView loadView;

    @Bind(id = R.id.rv_params)
    protected RecyclerView rvParams;

    @Bind(id = R.id.rv_images)
    private RecyclerView rvImages;

    /**
     * Assigned from each successful response, so it is null before the first load and also
     * whenever a successful response has an empty body.
     */
    private Item model;

    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_view);
        Bindshot.bind(this);
        // Defaults to 0 when the intent has no "id" extra.
        id = getIntent().getLongExtra("id", 0);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate fetches the item again each time the activity
        // returns to the foreground, for example after the report page in WebActivity is closed.
        reload();
    }

    void reload() {
        loadView.start();
        ImeiApp.getApi().getItem(id).enqueue(new Callback<Item>() {
            @Override
            public void onResponse(Call<Item> call, Response<Item> response) {
                loadView.stop();
                if (response.isSuccessful()) {
                    model = response.body();
                    if (model != null) {
                        // New adapters are built on every reload, so the lists always show the
                        // latest response rather than adding to the old one.
                        ImageAdapter imageAdapter = new ImageAdapter(model.images);
                        ParamAdapter paramAdapter = new ParamAdapter(model.params);
                        rvImages.setAdapter(imageAdapter);
                        rvParams.setAdapter(paramAdapter);
                        // For example, make "Acme" and model "X1" give the title "Acme X1".
                        tvTitle.setText(model.make + " " + model.model);
                        Image.displayImage(ItemViewActivity.this, R.id.itemImage, ImeiApp.getUrl(model.image));
                        tvStatus.setText(model.getStatus());
                        // Statuses 0 and 4 show a warning colour, 1 shows success, and 2 and 3
                        // show red. Any other value keeps the banner's current background. The
                        // description is hidden until a status below shows it again.
                        tvDescription.setVisibility(View.GONE);
                        // Clears any listener left by an earlier reload with the reported-found
                        // status. Without this, tapping the description would still open the email
                        // chooser after the status changes.
                        tvDescription.setOnClickListener(null);
                        switch (model.status) {
                            case Item.STATUS_UNKNOWN:
                                tvStatus.setBackgroundColor(getResources().getColor(R.color.warning));
                                break;
                            case Item.STATUS_PRESENT:
                                tvStatus.setBackgroundColor(getResources().getColor(R.color.success));
                                break;
                            case Item.STATUS_LOST:
                            case Item.STATUS_STOLEN:
                                tvStatus.setBackgroundColor(getResources().getColor(R.color.red));
                                // For lost or stolen items, the description appears only when the
                                // server sent no report id.
                                if(model.report_id == null){
                                    tvDescription.setVisibility(View.VISIBLE);
                                    tvDescription.setText("Your item is missing police report ID");
                                }
                                break;
                            case Item.STATUS_REPORTED_FOUND:
                                tvStatus.setBackgroundColor(getResources().getColor(R.color.warning));
                                tvDescription.setVisibility(View.VISIBLE);
                                tvDescription.setText("To get full report please contact us on support@helpdesk.example");
                                // The listener reads the model field when it is clicked, so the
                                // email uses whichever item was loaded most recently.
                                tvDescription.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ACTION_SENDTO with a mailto URI limits the chooser to
                                        // apps that handle email.
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@helpdesk.example", null));
                                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name).concat(" Found Item Request"));
                                        intent.putExtra(Intent.EXTRA_TEXT, "Request details for " + model.make + " " + model.model + " " + model.identifier);
                                        startActivity(Intent.createChooser(intent, "Send email to support:"));
                                    }
                                });

                        }
                        // The container is revealed only after a successful response with a body
                        // has filled it.
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Item> call, Throwable t) {
                // A network failure stops the loader, logs the error and closes the screen.
                loadView.stop();
                t.printStackTrace();
                finish();
            }
        });
    }

    public void onReportClick(View view) {
        // Does nothing until a successful load has set model.
        if(model == null) return;
        // Uses the token stored under PREFS_ACCESS_TOKEN, or an empty string if none is stored,
        // together with the item identifier as query parameters.
        String url = ImeiApp.getSiteUrl("item/view?access-token="+Remember.getString(ImeiApp.PREFS_ACCESS_TOKEN, "")+"&id="+model.identifier);
        // WebActivity receives the built address through the "url" extra.
        Intent i = new Intent(this, WebActivity.class);
        i.putExtra("url",url);
        startActivity(i);

    }
}
