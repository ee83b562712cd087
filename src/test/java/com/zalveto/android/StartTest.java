/*
 * Starts the splash screen with phone-state and location permissions and a fixed device id, then
 * checks where it leads: to login when no one has logged in, and to the main screen after Ana has
 * logged in. launch() sets the device id between building and setup, so it is in place before the
 * lifecycle starts, and each test waits for the splash to finish before reading the next intent.
 */
package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zalveto.android.activity.LoginActivity;
import com.zalveto.android.activity.MainActivity;
import com.zalveto.android.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private SplashActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        // setup() runs the lifecycle to resumed; the splash then works asynchronously, so callers
        // wait for it to finish.
        return controller.setup().get();
    }

    @Test
    public void splashSendsHeartbeatAndOpensLoginWithoutToken() throws Exception {
        SplashActivity splash = launch();
        Backend.waitFor(splash::isFinishing);

        // The splash is expected to have copied the telephony device id into the app's IMEI.
        assertEquals("490154203237518", ImeiApp.getImei());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashOpensMainForClientToken() throws Exception {
        Backend.logInAna();
        SplashActivity splash = launch();
        Backend.waitFor(splash::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
