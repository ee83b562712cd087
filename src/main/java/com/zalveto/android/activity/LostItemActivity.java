/*
 * Shows details of a lost item by the id passed in the intent. onCreate closes the screen when
 * that id is 0. Each onResume calls load, which requests the item and, on success, fills the
 * title, picture, parameter list, owner name, country, region and lost date before showing the
 * container. An unsuccessful response or a network error only stops the loader, so the screen
 * stays open with its content hidden.
 */
package com.zalveto.android.activity;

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
import com.zalveto.android.adapter.ParamAdapter;
import com.zalveto.android.model.LostItem;
import com.zalveto.android.util.Image;
import com.zalveto.android.view.LoadView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LostItemActivity extends AppCompatActivity {

    @Bind(id = R.id.tv_item_name)
    private TextView tvTitle;

    @Bind(id = R.id.lv_progress)
    private LoadView loadView;

    @Bind(id = R.id.rv_params)
    protected RecyclerView rvParams;

    @Bind(id = R.id.tv_owner)
    TextView tvOwner;

    @Bind(id = R.id.tv_country)
    TextView tvCountry;

    @Bind(id = R.id.tv_state)
    TextView tvState;

    @Bind(id = R.id.tv_date)
    TextView tvDate;

    @Bind(id = R.id.layout_container)
    LinearLayout layout;

    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lost_item);
        Bindshot.bind(this);
        this.id = getIntent().getLongExtra("id", 0);
        // 0 is the default for a missing "id" extra, so a launch without an id closes the screen
        // at once.
        if (this.id == 0) finish();
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume fetches the data again each time the screen comes back to the
        // foreground.
        load();
    }

    private void load() {
        ImeiApp.getApi().getLostItem(id).enqueue(new Callback<LostItem>() {
            @Override
            public void onResponse(Call<LostItem> call, Response<LostItem> response) {
                // Runs before the success check, so every response, good or bad, ends the loading
                // indicator.
                loadView.stop();
                if (response.isSuccessful()) {
                    LostItem model = response.body();
                    if (model != null) {
                        // The body must include item and item.client. Both are read directly here
                        // and in the owner line.
                        ParamAdapter paramAdapter = new ParamAdapter(model.item.params);
                        Image.displayImage(LostItemActivity.this, R.id.itemImage, ImeiApp.getUrl(model.item.image));
                        rvParams.setAdapter(paramAdapter);
                        // For example, make "Acme" and model "X1" give "Acme X1". Owner names are
                        // joined the same way.
                        tvTitle.setText(String.format("%s %s", model.item.make, model.item.model));
                        layout.setVisibility(View.VISIBLE);
                        tvOwner.setText(String.format("%s %s", model.item.client.first_name, model.item.client.last_name));
                        tvCountry.setText(model.country);
                        tvState.setText(model.region);
                        tvDate.setText(model.getLostDate());
                    }
                }
            }

            @Override
            public void onFailure(Call<LostItem> call, Throwable t) {
                t.printStackTrace();
                // Unlike ItemViewActivity, a failure here leaves the screen open rather than
                // finishing it.
                loadView.stop();
            }
        });
    }
}
