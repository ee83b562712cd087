package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalveto.android.activity.BlogActivity;
import com.zalveto.android.activity.ItemViewActivity;
import com.zalveto.android.activity.LostItemActivity;
import com.zalveto.android.activity.MainActivity;
import com.zalveto.android.activity.WebActivity;
import com.zalveto.android.model.Metadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Covers the client's item list and the detail screens for items, lost-item reports and news
 * posts, logged in as Ana, whose token is kept for building expected URLs. open() builds an
 * activity with an optional id extra and runs it through setup; item() and the inline waits then
 * poll until the screen's container is visible, which marks that the backend reply was bound. The
 * pull-to-refresh test first creates data through the Api itself, so the counts it expects depend
 * on the devices registered there.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    /**
     * Part of the expected URLs for adding an item and for viewing its report.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        token = Backend.logInAna();
    }

    private static <T extends Activity> T open(Class<T> type, long id) {
        Intent intent = new Intent();
        // An id of 0 adds no extra at all, so a test can open a screen that received no id.
        if (id != 0) {
            intent.putExtra("id", id);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myItemsListSearchAddAndOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_items);
        // The fragment's views appear only after the navigation change, so the wait runs before
        // reading rv_items.
        Backend.waitFor(() -> main.findViewById(R.id.rv_items) != null);
        RecyclerView list = main.findViewById(R.id.rv_items);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);

        EditText search = main.findViewById(R.id.et_search_input);
        // Two quick edits, "Sa" then "Sam"; the list is expected to settle on the single match for
        // "Sam".
        search.setText("Sa");
        search.setText("Sam");
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // An empty query is expected to bring back all 3 items.
        search.setText("");
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);

        main.findViewById(R.id.fab_add).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), add.getComponent().getClassName());
        // Expected URL: site base URL + "item/add?access-token=" + the login token.
        assertEquals(ImeiApp.getSiteBaseUrl() + "item/add?access-token=" + token, add.getStringExtra("url"));

        HomeTest.tapFirst(list, 3);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1L, view.getLongExtra("id", 0));
    }

    @Test
    public void pullToRefreshLoadsTheListAnew() throws Exception {
        // signUp stores the new client's token in place of Ana's; the list is then expected to
        // hold only the device registered below.
        Backend.signUp("Eva", "Lind", "+46700000505", "eva-secret-5");
        Metadata phone = new Metadata();
        // The nanoTime suffix keeps the IMEI unique on every run.
        phone.imei = "EVA-1-" + System.nanoTime();
        ImeiApp.getApi().registerDevice(phone).execute();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_items);
        Backend.waitFor(() -> main.findViewById(R.id.rv_items) != null);
        RecyclerView list = main.findViewById(R.id.rv_items);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Reusing the same Metadata with a new IMEI registers a second device, so after the
        // refresh the list should grow from 1 to 2.
        phone.imei = "EVA-2-" + System.nanoTime();
        ImeiApp.getApi().registerDevice(phone).execute();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getParent(), "mListener")).onRefresh();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    private ItemViewActivity item(long id) throws Exception {
        ItemViewActivity item = open(ItemViewActivity.class, id);
        Backend.waitFor(() -> item.findViewById(R.id.layout_container).getVisibility() == View.VISIBLE);
        return item;
    }

    private static int banner(Activity activity) {
        // The banner's state is told apart by its background color, which must be a ColorDrawable
        // for this cast to work.
        return ((ColorDrawable) activity.findViewById(R.id.tv_status_banner).getBackground()).getColor();
    }

    @Test
    public void itemDetailsShowStatusParametersAndReport() throws Exception {
        ItemViewActivity item = item(1);
        assertEquals("Samsung Galaxy S10", text(item, R.id.tv_item_name));
        assertEquals("Present", text(item, R.id.tv_status_banner));
        assertEquals(item.getResources().getColor(R.color.success), banner(item));
        assertEquals(2, ((RecyclerView) item.findViewById(R.id.rv_params)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) item.findViewById(R.id.rv_images)).getAdapter().getItemCount());

        item.findViewById(R.id.bt_report).performClick();
        Intent report = shadowOf(item).getNextStartedActivity();
        // The report URL ends with the item's IMEI as the id, not the item id 1 that opened the
        // screen.
        assertEquals(ImeiApp.getSiteBaseUrl() + "item/view?access-token=" + token + "&id=490154203237518", report.getStringExtra("url"));
        item.findViewById(R.id.bt_back).performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void itemBannersTellLostAndFoundItems() throws Exception {
        ItemViewActivity lost = item(2);
        assertEquals(lost.getResources().getColor(R.color.red), banner(lost));
        assertEquals("Your item is missing police report ID", text(lost, R.id.tv_status_description));

        ItemViewActivity found = item(3);
        assertEquals(found.getResources().getColor(R.color.warning), banner(found));
        found.findViewById(R.id.tv_status_description).performClick();
        Intent chooser = shadowOf(found).getNextStartedActivity();
        // The started intent is a chooser; the mail intent itself sits in its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // For a mailto URI the scheme-specific part is the recipient address.
        assertEquals("support@helpdesk.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Request details for Canon EOS 250D CN-EOS-5521", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lostItemShowsItemOwnerAndPlace() throws Exception {
        LostItemActivity lost = open(LostItemActivity.class, 1);
        Backend.waitFor(() -> lost.findViewById(R.id.layout_container).getVisibility() == View.VISIBLE);
        assertEquals("Apple iPhone 11", text(lost, R.id.tv_item_name));
        assertEquals("Ben Okafor", text(lost, R.id.tv_owner));
        assertEquals("Nigeria", text(lost, R.id.tv_country));
        assertEquals("Lagos", text(lost, R.id.tv_state));
        assertEquals("01/12/2023", text(lost, R.id.tv_date));
        assertEquals(1, ((RecyclerView) lost.findViewById(R.id.rv_params)).getAdapter().getItemCount());

        // Without an id the screen is expected to finish during setup, so this is checked at once
        // with no wait.
        assertTrue(open(LostItemActivity.class, 0).isFinishing());
    }

    @Test
    public void newsPostShowsOrClosesWhenMissing() throws Exception {
        BlogActivity post = open(BlogActivity.class, 2);
        Backend.waitFor(() -> post.findViewById(R.id.web_view).getVisibility() == View.VISIBLE);
        assertEquals("Report a loss quickly", text(post, R.id.title));
        assertEquals("2026-11-20", text(post, R.id.subtitle));
        assertEquals(View.VISIBLE, post.findViewById(R.id.app_bar).getVisibility());

        // Post 99 does not exist, so this screen is expected to finish once the reply comes back.
        BlogActivity missing = open(BlogActivity.class, 99);
        Backend.waitFor(missing::isFinishing);
    }
}
