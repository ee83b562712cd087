/*
 * Checks EndlessScrollListener with a real RecyclerView and LinearLayoutManager whose adapter
 * reports whatever count holds, with 100 px rows in a 300 px list, so three rows fit. show()
 * changes the count, lays the list out again and fires a zero-distance scroll, and each onLoadMore
 * call is recorded as "page/total". The test expects one request per new page and a restart from
 * page 1 when the list shrinks.
 */
package com.zalveto.android.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    /**
     * The item count the adapter reports; show() changes it and then notifies the adapter.
     */
    private int count;
    private final List<String> calls = new ArrayList<>();

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // Rows of 100 px in a 300 px tall list give exactly three visible rows.
            row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }

        @Override
        public int getItemCount() {
            return count;
        }
    };

    /** Lays the list out with this many items, 3 of them visible, and scrolls it by nothing. */
    private void show(RecyclerView list, EndlessScrollListener listener, int items) {
        count = items;
        adapter.notifyDataSetChanged();
        // The list is never attached to a window, so it has to be measured and laid out by hand
        // before the layout manager knows which rows are visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 300);
        // A zero-distance scroll is enough to make the listener inspect the current positions.
        listener.onScrolled(list, 0, 0);
    }

    @Test
    public void asksForEachNextPageOnceNearTheEndAndStartsOverWhenTheListShrinks() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager manager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        EndlessScrollListener listener = new EndlessScrollListener(manager, 2) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
                calls.add(page + "/" + totalItemsCount);
            }
        };

        // Showing 4 items twice, then 6 without scrolling, is expected to produce only the one
        // request for page 1 with 4 items.
        show(list, listener, 4);
        show(list, listener, 4);
        show(list, listener, 6);
        assertEquals(List.of("1/4"), calls);

        // Scrolling 300 px moves the view toward the end of the 6 items, and page 2 is expected to
        // be requested with 6 items; shrinking to 2 then restarts from page 1.
        list.scrollBy(0, 300);
        listener.onScrolled(list, 0, 300);
        show(list, listener, 2);
        assertEquals(List.of("1/4", "2/6", "1/2"), calls);
    }
}
