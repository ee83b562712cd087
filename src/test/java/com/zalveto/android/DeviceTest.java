/*
 * Drives the device-registration screen against the local backend. setUp signs up a fresh client,
 * grants the phone-state permission and fixes the telephony device id before the activity is set
 * up, then waits until the form is shown. One test submits the prefilled form and then asks the
 * Api for this IMEI's status, expecting 1. The other test clears the Wi-Fi MAC field, expects the
 * form to refuse to submit, and expects the settings button to open the device-info settings.
 */
package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveto.android.activity.RegisterDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * The device id the shadow TelephonyManager reports; the submit test later queries the backend
     * status of this same IMEI.
     */
    private static final String IMEI = "352099001761481";

    private RegisterDeviceActivity device;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The e-mail gets a nanoTime suffix inside signUp, so each run registers under an address
        // no earlier run used.
        Backend.signUp("Dan", "Vos", "+31600000404", "dan-secret-4");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<RegisterDeviceActivity> controller = Robolectric.buildActivity(RegisterDeviceActivity.class);
        // The id is set between building and setup(), so it is already in place when the
        // activity's lifecycle starts.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        device = controller.setup().get();
        // Loading is asynchronous; the container becoming visible is the sign that the form has
        // been filled.
        Backend.waitFor(() -> device.findViewById(R.id.layout_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void registersThisDevice() throws Exception {
        assertEquals(8, ((RecyclerView) device.findViewById(R.id.rv_params)).getAdapter().getItemCount());
        assertFalse(((EditText) device.findViewById(R.id.wifiMac)).getText().toString().isEmpty());

        device.findViewById(R.id.bt_submit).performClick();
        // The activity finishing is the sign that the submit reply was handled; the toast is only
        // read after that.
        Backend.waitFor(device::isFinishing);
        assertEquals("Registration success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ImeiApp.getApi().getDeviceStatus(IMEI).execute().body().status);
    }

    @Test
    public void missingMacIsRefusedAndSettingsOpen() {
        EditText wifi = device.findViewById(R.id.wifiMac);
        wifi.setText("");
        device.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please fill all the required field", ShadowToast.getTextOfLatestToast());
        assertNotNull(wifi.getError());
        // A refused submit must leave the screen open.
        assertFalse(device.isFinishing());

        device.findViewById(R.id.bt_settings).performClick();
        assertEquals(android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(device).getNextStartedActivity().getAction());
    }
}
