/*
 * Exercises the main screen and its home fragment while logged in as the seeded client Ana.
 * home(imei) sets the app's IMEI, builds MainActivity and waits until the device-status icon
 * shows, so each test continues only after the status reply has arrived. home() fills the
 * controller and main fields, which shown() and the later steps read, so every test calls it
 * first. The tests cover bottom navigation, forwarding of a url extra to WebActivity, the three
 * device-status states, IMEI lookups, and taps on the recent-lost and news lists.
 */
package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalveto.android.activity.BlogActivity;
import com.zalveto.android.activity.LostItemActivity;
import com.zalveto.android.activity.MainActivity;
import com.zalveto.android.activity.ProfileActivity;
import com.zalveto.android.activity.RegisterDeviceActivity;
import com.zalveto.android.activity.WebActivity;
import com.zalveto.android.fragment.HomeFragment;
import com.zalveto.android.fragment.ItemFragment;
import com.zalveto.android.view.ProgressAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept so a test can run lifecycle steps such as pause and resume after home() has returned.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.logInAna();
    }

    /** Opens the main screen as the splash does for this device's IMEI and waits for its status. */
    private View home(String imei) throws Exception {
        // The IMEI is set before the activity is built, so the status the screen loads is for the
        // IMEI the test passes.
        ImeiApp.setImei(imei);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        View status = main.findViewById(R.id.iv_device_status);
        // The status icon turning visible marks that the status reply has been shown.
        Backend.waitFor(() -> status.getVisibility() == View.VISIBLE);
        return main.findViewById(R.id.layout_refresh);
    }

    private static int imageOf(View view) {
        // Compares the resource id the drawable was created from, so assertions can name
        // R.drawable entries instead of comparing images.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Fragment shown() {
        // Whatever fragment currently sits in the container; it changes as bottom-navigation items
        // are selected.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void mainHoldsHomeAndItemsAndLeadsToProfile() throws Exception {
        home("490154203237518");
        assertTrue(shown() instanceof HomeFragment);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.nav_items);
        // The fragment swap may not be committed at once, so this polls rather than asserting
        // directly.
        Backend.waitFor(() -> shown() instanceof ItemFragment);
        navigation.setSelectedItemId(R.id.nav_profile);
        // The profile item starts a separate activity instead of swapping the fragment, so the
        // check reads the next started intent.
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent withUrl = new Intent().putExtra("url", "http://127.0.0.1/welcome");
        // A second MainActivity built with a url extra is expected to pass that same url straight
        // on to WebActivity.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, withUrl).setup().get();
        Intent web = shadowOf(opened).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/welcome", web.getStringExtra("url"));
    }

    @Test
    public void deviceStatusShowsRegisteredIcon() throws Exception {
        View home = home("490154203237518");
        assertEquals("490154203237518", text(home, R.id.tv_imei));
        assertEquals(R.drawable.ic_checked, imageOf(home.findViewById(R.id.iv_device_status)));
        assertEquals(View.GONE, home.findViewById(R.id.lv_device_status).getVisibility());
    }

    @Test
    public void deviceStatusWarnsOfAnotherOwnersDevice() throws Exception {
        // An IMEI that the backend reports as belonging to another owner; the warning banner
        // should show and the register banner stay hidden.
        View home = home("356938035643809");
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_warning_banner).getVisibility());
        assertEquals("This device does not belong to you", text(home, R.id.tv_txt));
        assertEquals(View.GONE, home.findViewById(R.id.layout_register_banner).getVisibility());
    }

    @Test
    public void unregisteredDeviceOffersRegistration() throws Exception {
        View home = home("012345678901237");
        assertEquals(R.drawable.ic_status_warning, imageOf(home.findViewById(R.id.iv_device_status)));
        View banner = home.findViewById(R.id.layout_register_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // For an unregistered IMEI, tapping the banner is expected to start
        // RegisterDeviceActivity.
        banner.performClick();
        assertEquals(RegisterDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private String lookUp(View home, String imei) throws Exception {
        TextView result = home.findViewById(R.id.tv_search_result);
        // Clearing the result first lets the wait below tell a new reply from the previous
        // lookup's text; without it, the second and third lookups would return at once with the
        // old string.
        result.setText("");
        ((EditText) home.findViewById(R.id.et_search_input)).setText(imei);
        home.findViewById(R.id.iv_search).performClick();
        Backend.waitFor(() -> result.getText().length() > 0);
        return result.getText().toString();
    }

    @Test
    public void lookupReportsStolenRegisteredAndUnknownImeis() throws Exception {
        View home = home("490154203237518");
        View card = home.findViewById(R.id.cv_search);
        // Searching with an empty input is expected to leave the result card hidden.
        home.findViewById(R.id.iv_search).performClick();
        assertEquals(View.GONE, card.getVisibility());

        // The three lookups get three kinds of reply: stolen, already registered and not
        // registered; after them the card is visible until cancel hides it.
        assertEquals("356938035643809 was stolen", lookUp(home, "356938035643809"));
        assertEquals(R.drawable.ic_status_error, imageOf(home.findViewById(R.id.iv_search_status)));
        assertEquals("490154203237518 is already registered in IMEIC database", lookUp(home, "490154203237518"));
        assertEquals("111111111111116 is not registered in IMEIC database", lookUp(home, "111111111111116"));
        assertEquals(View.VISIBLE, card.getVisibility());

        home.findViewById(R.id.iv_search_cancel).performClick();
        assertEquals(View.GONE, card.getVisibility());
    }

    /** Waits for the list to fill, lays it out and taps its first row. */
    static void tapFirst(RecyclerView list, int count) throws Exception {
        // Waits for every row to be present before laying out, so the first child is a real row.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == count);
        // A list that is not attached to a window is not laid out on its own; measuring and laying
        // it out at 1000 by 2000 creates the child views, and without this getChildAt(0) would
        // have no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
    }

    @Test
    public void recentLostItemsOpenTheirReport() throws Exception {
        View home = home("490154203237518");
        tapFirst(home.findViewById(R.id.rv_recent), 2);
        RecyclerView list = home.findViewById(R.id.rv_recent);
        assertEquals("Apple iPhone 11", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Lagos Nigeria", text(list.getChildAt(0), R.id.tv_location));

        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(LostItemActivity.class.getName(), report.getComponent().getClassName());
        // The tapped row's id travels as a long extra; 0 is the default if it is missing.
        assertEquals(1L, report.getLongExtra("id", 0));

        ((ProgressAdapter<?, ?>) list.getAdapter()).removeLastItem();
        controller.pause().resume();
        Backend.waitFor(() -> list.getAdapter().getItemCount() != 1);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void newsListOpensThePost() throws Exception {
        View home = home("490154203237518");
        tapFirst(home.findViewById(R.id.rv_blog), 3);

        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(BlogActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1L, post.getLongExtra("id", 0));
    }
}
