/*
 * Shows one blog post, fetched by the id passed in the launching intent. onCreate sets up the
 * layout and views, then sends an asynchronous request. A successful response with a body stops
 * the loader, fills the header image, title, date and HTML body, and shows the web view and app
 * bar. A failed response, an empty body or a network error closes the screen.
 */
package com.zalveto.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velneno.bindshotx.Bindshot;
import com.velneno.bindshotx.annotation.Bind;
import com.google.android.material.appbar.AppBarLayout;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.model.Blog;
import com.zalveto.android.util.Image;
import com.zalveto.android.view.LoadView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlogActivity extends AppCompatActivity {

    @Bind(id = R.id.app_bar)
    AppBarLayout appBarLayout;

    @Bind(id = R.id.background)
    ImageView imageView;

    @Bind(id = R.id.web_view)
    WebView webView;

    @Bind(id = R.id.lv_progress)
    LoadView loadView;

    @Bind(id = R.id.title)
    TextView tvTitle;

    @Bind(id = R.id.subtitle)
    TextView tvSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        // Runs after setContentView, because the @Bind ids refer to views in that layout.
        Bindshot.bind(this);
        // Falls back to 0 when the intent has no "id" extra, and the request is still sent with
        // that value.
        long id =getIntent().getLongExtra("id",0);
        ImeiApp.getApi().getBlog(id).enqueue(new Callback<Blog>() {
            @Override
            public void onResponse(Call<Blog> call, Response<Blog> response) {
                // Only a successful response with a non-null body is displayed. Every other case
                // falls through to stop the loader and finish.
                if(response.isSuccessful()){
                    Blog blog = response.body();
                    if(blog != null){
                        loadView.stop();
                        Image.displayImage(imageView,  ImeiApp.getUrl(blog.image));
                        webView.loadData(blog.content,"text/html",null);
                        tvTitle.setText(blog.title);
                        tvSub.setText(blog.date);
                        // The web view and app bar are made visible only after their content has
                        // been set.
                        webView.setVisibility(View.VISIBLE);
                        appBarLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                loadView.stop();
                finish();
            }

            @Override
            public void onFailure(Call<Blog> call, Throwable t) {
                // Logs the error and closes the screen.
                t.printStackTrace();
                finish();
            }
        });
    }



}
