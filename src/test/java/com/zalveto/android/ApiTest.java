/*
 * Checks the HTTP client from ImeiApp against the started backend, and that WebActivity loads its
 * url extra with JavaScript enabled.
 */
package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalveto.android.activity.WebActivity;
import com.zalveto.android.model.Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void callsCarryTheTokenAreUnwrappedAndLogged() throws Exception {
        // Before any login, the profile call is expected to come back with status 401.
        assertEquals(401, ImeiApp.getApi().getProfile().execute().code());

        String token = Backend.logInAna();
        // After login the call succeeds, and the body is the unwrapped Client rather than an
        // envelope.
        Response<Client> profile = ImeiApp.getApi().getProfile().execute();
        assertEquals("Petrova", profile.body().last_name);
        // The interceptor's second log line holds the code, method and full URL. This shows the
        // token travels as an access-token query parameter.
        assertTrue(ShadowLog.getLogsForTag("Api").stream().anyMatch(
                log -> log.msg.equals("200 GET " + ImeiApp.getUrl("profile/index?access-token=" + token))));
    }

    @Test
    public void webActivityShowsItsUrl() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/about");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity sets the WebView as its content, so it is the first child of
        // android.R.id.content.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/about", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }
}
