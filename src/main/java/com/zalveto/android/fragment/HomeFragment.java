/*
 * Shows the home screen: a header with this device's name, IMEI, serial and registration status, a
 * lookup box for one IMEI, and two endlessly scrolling lists of lost items and blog posts.
 * onViewCreated binds the views and wires the listeners and adapters. onResume then fetches
 * everything through the shared ImeiApp API with asynchronous Retrofit calls, and swipe-to-refresh
 * re-fetches only the header. The device-status reply sets the header icon and chooses which of
 * the register and warning banners is visible.
 */
package com.zalveto.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velneno.bindshotx.Bindshot;
import com.velneno.bindshotx.annotation.Bind;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.activity.ImeiCheckValidity;
import com.zalveto.android.activity.RegisterDeviceActivity;
import com.zalveto.android.adapter.BlogAdapter;
import com.zalveto.android.adapter.LostItemAdapter;
import com.zalveto.android.core.Fragment;
import com.zalveto.android.model.Blog;
import com.zalveto.android.model.DeviceStatus;
import com.zalveto.android.model.LostItem;
import com.zalveto.android.model.SearchResult;
import com.zalveto.android.util.Factory;
import com.zalveto.android.util.Feedback;
import com.zalveto.android.view.EndlessScrollListener;
import com.zalveto.android.view.LoadView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    @Bind(id = R.id.et_search_input)
    private EditText etInput;

    @Bind(id = R.id.iv_search)
    private ImageView ivSearch;

    @Bind(id = R.id.iv_search_status)
    private ImageView ivSearchStatus;

    @Bind(id = R.id.iv_device_status)
    ImageView ivStatus;

    @Bind(id = R.id.imei_check)
    private Button imei_check;

    @Bind(id = R.id.cv_search)
    private CardView cvSearch;

    @Bind(id = R.id.tv_search_result)
    private TextView tvSearchResult;

    @Bind(id = R.id.iv_search_cancel)
    private ImageView ivCancel;

    @Bind(id = R.id.lv_search)
    private LoadView lvSearch;

    private LoadView lvDeviceStatus;

    @Bind(id = R.id.layout_search)
    private LinearLayout layoutSearch;

    @Bind(id = R.id.layout_register_banner)
    private LinearLayout registerBanner;

    @Bind(id = R.id.layout_warning_banner)
    private LinearLayout warningBanner;

    @Bind(id = R.id.tv_txt)
    private TextView tvWarning;

    @Bind(id = R.id.rv_recent)
    private RecyclerView rvLost;

    @Bind(id = R.id.rv_blog)
    private RecyclerView rvBlog;

    @Bind(id = R.id.tv_status)
    TextView tvStatus;

    @Bind(id = R.id.tv_imei)
    TextView tvImei;

    @Bind(id = R.id.tv_serial)
    TextView tvSerial;

    @Bind(id = R.id.layout_refresh)
    SwipeRefreshLayout refreshLayout;
    /**
     * Both adapters are created in onViewCreated, before onResume starts the first page requests
     * whose callbacks fill them.
     */
    private LostItemAdapter lostItemAdapter;
    private BlogAdapter blogAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners set below read the @Bind fields straight away, so this call has to come
        // before them.
        Bindshot.bind(this, view);
        lvDeviceStatus = findViewById(R.id.lv_device_status);

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box sends no request and leaves the result card as it is. Text made
                // only of spaces is still searched.
                if (etInput.getText().length() > 0) {
                    doSearch(etInput.getText().toString());
                }
            }
        });

        imei_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ImeiCheckValidity.class);
                startActivity(intent);
            }
        });


        // This code never sets a layout manager on this list, so the inflated layout supplies it.
        // A manager of any other type makes the cast throw ClassCastException. Pages asked for
        // while scrolling go through loadPage, which appends them.
        rvLost.addOnScrollListener(new EndlessScrollListener( (LinearLayoutManager) rvLost.getLayoutManager(), 2) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                loadPage(current_page);
            }
        });

        rvBlog.addOnScrollListener(new EndlessScrollListener( (LinearLayoutManager) rvBlog.getLayoutManager(), 2) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                loadBlogPage(current_page);
            }
        });

        blogAdapter = new BlogAdapter(getContext());
        rvBlog.setAdapter(blogAdapter);

        lostItemAdapter = new LostItemAdapter(getContext());
        rvLost.setAdapter(lostItemAdapter);

        // A pull re-fetches only the header and device status; both lists keep what they hold.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
    }

    /**
     * Fills the header text at once from values held by ImeiApp, then asks the server for this
     * IMEI's status. The reply or the failure sets the icon and clears the refresh spinner.
     */
    private void load() {
        tvStatus.setText(Factory.getDeviceName());
        String imei = ImeiApp.getImei();
        tvImei.setText(imei);
        tvSerial.setText(ImeiApp.getSerial());

        ImeiApp.getApi().getDeviceStatus(imei).enqueue(new Callback<DeviceStatus>() {
            @Override
            public void onResponse(Call<DeviceStatus> call, Response<DeviceStatus> response) {
                // Both callbacks stop the loader, show the icon and end the pull-to-refresh
                // animation, so the screen never stays in the loading state.
                lvDeviceStatus.stop();
                ivStatus.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    DeviceStatus status = response.body();
                    // A successful reply with no body shows the icon but changes nothing else.
                    if (status != null) {

                        // Values other than 1, 403 and 404 make the icon visible but leave its
                        // image unchanged. Status 1 hides the banners that an earlier reply showed.
                        switch (status.status) {
                            case 1:
                                ivStatus.setImageResource(R.drawable.ic_checked);
                                registerBanner.setVisibility(View.GONE);
                                warningBanner.setVisibility(View.GONE);
                                break;
                            case 403:
                                setupWarning(status);
                                break;
                            case 404:
                                setupRegister();
                                ivStatus.setImageResource(R.drawable.ic_status_warning);
                                Feedback.makeSnack(ivStatus, "This device is not registered", R.string.register, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                break;
                        }
                    }
                } else {
                    // Any error code from the server, such as 500, shows the cancel icon and
                    // leaves the banners as they were.
                    ivStatus.setImageResource(R.drawable.ic_status_cancel);
                }

            }

            @Override
            public void onFailure(Call<DeviceStatus> call, Throwable t) {
                lvDeviceStatus.stop();
                refreshLayout.setRefreshing(false);
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.drawable.ic_status_cancel);

            }
        });
    }


    /**
     * Shows the result card with its loader, then asks the server about the typed value. Each
     * search sets the cancel listener again and sends one new request.
     */
    private void doSearch(String query) {
        cvSearch.setVisibility(View.VISIBLE);
        lvSearch.start();

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel hides the card but leaves the request running, so a later reply still
                // writes into the card's views.
                lvSearch.stop();
                cvSearch.setVisibility(View.GONE);
            }
        });

        ImeiApp.getApi().lookup(query).enqueue(new Callback<SearchResult>() {
            @Override
            public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                lvSearch.stop();

                if (response.isSuccessful()) {
                    SearchResult result = response.body();
                    // A successful reply with no body counts as not found: warning icon and a "not
                    // registered" message.
                    if (result == null) {
                        tvSearchResult.setText(query +" is not registered in IMEIC database");
                        ivSearchStatus.setImageResource(R.drawable.ic_status_warning);
                    } else {
                        // is_lost 0 means registered and not lost. Any other value, for example 1,
                        // shows the error icon and the "was stolen" message.
                        if (result.is_lost == 0) {
                            ivSearchStatus.setImageResource(R.drawable.ic_checked);
                            tvSearchResult.setText(query+" is already registered in IMEIC database");
                        } else {
                            tvSearchResult.setText(query+" was stolen");
                            ivSearchStatus.setImageResource(R.drawable.ic_status_error);
                        }
                    }
                    // The result row appears only after a successful reply. An error code stops
                    // the loader but leaves the card open with no result shown.
                    layoutSearch.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {
                // A network failure closes the card and shows a toast instead.
                lvSearch.stop();
                cvSearch.setVisibility(View.GONE);
                Feedback.makeToast(getContext(), "An error occured");
            }
        });
    }

    /**
     * Makes the register banner visible and opens RegisterDeviceActivity when it is tapped. When
     * that activity closes, onResume reloads the status. The banner stays up until a status 1
     * reply hides it.
     */
    private void setupRegister() {
        registerBanner.setVisibility(View.VISIBLE);
        registerBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), RegisterDeviceActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Shows the warning banner. The text is set only for status 403, which is the only case that
     * calls this method.
     */
    private void setupWarning(DeviceStatus s) {
        warningBanner.setVisibility(View.VISIBLE);
        if (s.status == 403) {
            tvWarning.setText("This device does not belong to you");
        }
    }

    /**
     * Runs on first show and again on every return, including from activities started here. It
     * reloads the header and page 0 of both lists, replacing what they hold.
     */
    @Override
    public void onResume() {
        super.onResume();
        load();
        loadPage(0);
        loadBlogPage(0);
    }

    /**
     * Appends one page of blog posts; page 0 replaces the list. A null body, an error reply or a
     * failure leaves the list unchanged.
     */
    private void loadBlogPage(int page) {
        ImeiApp.getApi().getRecentNews(page).enqueue(new Callback<List<Blog>>() {
            @Override
            public void onResponse(Call<List<Blog>> call, Response<List<Blog>> response) {
                if (response.isSuccessful()) {
                    List<Blog> items = response.body();
                    // The callback captures the page it asked for, so each reply is judged by its
                    // own request. The order in which replies arrive does not matter. Page 0 from
                    // onResume replaces the list, and page 2 from scrolling appends.
                    if (items != null && page == 0)
                        blogAdapter.setModels(items);
                    else if (items != null)
                        blogAdapter.addModels(items);
                }
            }

            @Override
            public void onFailure(Call<List<Blog>> call, Throwable t) {

            }
        });
    }

    /**
     * Appends one page of lost items; page 0 replaces the list. A null body or an error reply is
     * ignored, and failures are only logged.
     */
    private void loadPage(int page) {
        ImeiApp.getApi().getLostItems(page).enqueue(new Callback<List<LostItem>>() {
            @Override
            public void onResponse(Call<List<LostItem>> call, Response<List<LostItem>> response) {
                if (response.isSuccessful()) {
                    List<LostItem> items = response.body();
                    if (items != null && page == 0)
                        lostItemAdapter.setModels(items);
                    else if (items != null)
                        lostItemAdapter.addModels(items);
                }
            }

            @Override
            public void onFailure(Call<List<LostItem>> call, Throwable t) {
                // A failed page is not retried here, and its items stay missing from the list.
                t.printStackTrace();
            }
        });
    }

}
