/*
 * Checks that the test host runs ImeiApp and that SplashActivity shows its loader and asks for
 * phone-state permission. The splash must finish when that is refused and ask for fine location
 * once it is granted.
 */
package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.zalveto.android.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void hostStartsImeiAppAndSplashAsksForPhoneStateThenLocationOrCloses() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ImeiApp);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        View loader = splash.findViewById(R.id.lv_load);
        assertNotNull(loader);
        assertEquals(View.VISIBLE, loader.getVisibility());
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);

        // The result is delivered by hand with request code 3, and a denial is expected to finish
        // the splash.
        splash.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());

        // A second splash is built after the backend starts. The permission is granted in the
        // shadow application before the result arrives, so the activity's own permission check
        // sees it.
        Backend.start();
        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        granted.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
    }
}
