/*
 * Lists items in a paged, endlessly scrolling RecyclerView. The screen also has a search box and a
 * button that opens a web page for adding an item. Every paged fetch goes through loadPage, which
 * records the page and, when the reply arrives, appends to the adapter or, with reset, replaces
 * its content. Swipe-to-refresh and emptying the search box both reload page 0 with reset. Typing
 * three or more characters replaces the list with search results.
 */
package com.zalveto.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.activity.WebActivity;
import com.zalveto.android.adapter.ItemAdapter;
import com.zalveto.android.core.Fragment;
import com.zalveto.android.model.Item;
import com.zalveto.android.util.Remember;
import com.zalveto.android.view.EndlessScrollListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemFragment extends Fragment {

    /**
     * Created near the end of onViewCreated. The text watcher and the request callbacks use it,
     * and none of them runs before it is set.
     */
    private ItemAdapter adapter;
    /**
     * Every loadPage reply or failure turns its spinner off, even for loads the swipe did not
     * start.
     */
    private SwipeRefreshLayout refreshLayout;

    FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_items, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = findViewById(R.id.rv_items);
        refreshLayout = findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 0 with reset, so it replaces the list.
                loadPage(0, true);
            }
        });

        EditText et = findViewById(R.id.et_search_input);

        fab = findViewById(R.id.fab_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), WebActivity.class);
                // The stored access token goes into the query string of the page address, under
                // the "access-token" parameter. WebActivity receives that address as the "url"
                // extra.
                i.putExtra("url", ImeiApp.getSiteUrl("item/add?access-token=" + Remember.getString(ImeiApp.PREFS_ACCESS_TOKEN, "")));
                startActivity(i);
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One or two characters do nothing. From three on, every keystroke sends a search
                // whose result replaces the list. Replies may arrive out of order, so a reply for a
                // term no longer in the box is dropped.
                if (s.length() > 2) {
                    String search = s.toString();
                    ImeiApp.getApi().searchItem(search).enqueue(new Callback<List<Item>>() {
                        @Override
                        public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
                            if (response.isSuccessful()) {
                                List<Item> items = response.body();
                                if (items != null && search.equals(et.getText().toString()))
                                    adapter.setModels(items);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<Item>> call, Throwable t) {

                        }
                    });
                } else if (s.length() == 0) {
                    // An empty box is the only way back to the paged list. It restarts at page 0
                    // with reset, which drops the search results.
                    loadPage(0, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The layout manager is set here, so the cast in the scroll listener below gets a
        // LinearLayoutManager.
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ItemAdapter(getContext());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new EndlessScrollListener((LinearLayoutManager) rv.getLayoutManager(), 2) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {
                // Scrolling calls the appending overload, so each new page is added after the rows
                // already shown.
                loadPage(current_page);
            }
        });

        // Reads the field, not 0. On a first view the field is 0, so page 0 is appended to the
        // new, empty adapter.
        loadPage(page);
    }

    /**
     * Last page passed to loadPage. The parameter of the same name shadows it, so the assignment
     * uses this.page.
     */
    private int page = 0;

    /**
     * Appending form, used by scrolling and by the first load.
     */
    private void loadPage(int page) {
        loadPage(page, false);
    }

    private void loadPage(int page, final boolean reset) {
        // Recorded even if this request later fails, so a recreated view starts from this page.
        this.page = page;
        ImeiApp.getApi().getItems(page).enqueue(new Callback<List<Item>>() {
            @Override
            public void onResponse(Call<List<Item>> call, Response<List<Item>> response) {
                // Cleared on every reply, successful or not, before the body is checked.
                refreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Item> items = response.body();
                    // A null body or an error code leaves the list unchanged. Otherwise reset
                    // picks between replacing the content and appending to it.
                    if (items != null)
                        if (!reset)
                            adapter.addModels(items);
                        else {
                            adapter.setModels(items);
                        }
                }
            }

            @Override
            public void onFailure(Call<List<Item>> call, Throwable t) {
                t.printStackTrace();
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
