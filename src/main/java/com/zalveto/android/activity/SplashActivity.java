/*
 * Starts the app by making sure the phone-state and fine-location permissions are granted, then
 * sending a heartbeat with the IMEI, serial, device name, Wi-Fi MAC, last known location and local
 * time. Permissions are chained: onCreate either calls setPhoneAttributes directly or requests
 * what is missing, and onRequestPermissionsResult continues from there. setPhoneAttributes is
 * reached only where fine location is found granted or reported granted. A reply with a stored
 * token, a body and no guest flag opens MainActivity. Otherwise LoginActivity opens, and a denied
 * permission or a network failure closes the screen.
 */
package com.zalveto.android.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.core.BaseActivity;
import com.zalveto.android.model.Heartbeat;
import com.zalveto.android.model.HeartbeatResponse;
import com.zalveto.android.util.Factory;
import com.zalveto.android.util.Feedback;
import com.zalveto.android.util.Remember;
import com.zalveto.android.view.LoadView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    LoadView loadView;
    /**
     * This request code routes the location answer back to its own case in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 23;
    /**
     * Gates creation of the LocationManager in getLastKnownLocation.
     */
    private boolean mLocationPermissionGranted = false;
    private LocationManager locationManager;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        loadView = findViewById(R.id.lv_load);
        // The loader runs until a heartbeat reply or failure stops it.
        loadView.start();
        // The READ_PHONE_STATE request comes back to its case in onRequestPermissionsResult.
        if (checkPermission(READ_PHONE_STATE)) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted
                mLocationPermissionGranted = true;
                setPhoneAttributes();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * Returns the cached location if it is set. Otherwise it walks the enabled providers in the
     * order getProviders lists them and returns the first non-null last known fix. Without the
     * permission flag no manager is created and the result is null, which setPhoneAttributes
     * treats as no coordinates.
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {

        if (location == null) {
            if (locationManager ==null && mLocationPermissionGranted) {
                locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            }
            List<String> providers = null;
            if (locationManager != null) {
                providers = locationManager.getProviders(true);
            }
            if (providers != null) {
                for (String provider : providers) {
                    if (locationManager != null) {
                        Location l = locationManager.getLastKnownLocation(provider);
                        if (l != null) {
                            return l;
                        }
                    }

                }
            }
        } else return location;
        return null;
    }


    void setPhoneAttributes() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The IMEI and serial are stored on ImeiApp and read back from there into the heartbeat.
        ImeiApp.setImei(tm.getDeviceId());
        String serial = Factory.getSerialNumber();
        ImeiApp.setSerial(serial);
        Location lastKnownLocation = getLastKnownLocation();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String wifiMac = wifiManager.getConnectionInfo().getMacAddress();

        Heartbeat heartbeat = new Heartbeat();
        heartbeat.imei = ImeiApp.getImei();
        heartbeat.serial = ImeiApp.getSerial();
        heartbeat.device_name = Factory.getDeviceName();
        heartbeat.wifi_mac = wifiMac;

        // Without a location, latitude and longitude keep whatever values the Heartbeat model
        // starts with.
        if (lastKnownLocation != null){
            heartbeat.latitude = lastKnownLocation.getLatitude();
            heartbeat.longitude = lastKnownLocation.getLongitude();
        }
        // The time is sent in seconds, not milliseconds: integer division drops the remainder, so
        // 5,500 ms becomes 5.
        heartbeat.local_time = System.currentTimeMillis() / 1000L;

        ImeiApp
                .getApi()
                .heartbeat(heartbeat)
                .enqueue(new Callback<HeartbeatResponse>() {
                    @Override
                    public void onResponse(Call<HeartbeatResponse> call, Response<HeartbeatResponse> response) {
                        loadView.stop();
                        if (response.isSuccessful()) {
                            HeartbeatResponse data = response.body();
                            String token = Remember.getString(ImeiApp.PREFS_ACCESS_TOKEN, null);
                            // Login is shown when no token is stored, when the reply has no body, or
                            // when the server flags the device as a guest.
                            if (token == null || data == null || data.is_guest) {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                            // finish on both branches keeps Back from returning to the splash.
                            finish();
                        } else {
                            // An unsuccessful reply keeps the splash open with the loader stopped,
                            // and nothing in this class sends the heartbeat again.
                            Feedback.makeToast(SplashActivity.this, "An error occurred");
                        }
                    }

                    @Override
                    public void onFailure(Call<HeartbeatResponse> call, Throwable t) {
                        loadView.stop();
                        Toast.makeText(SplashActivity.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        t.printStackTrace();
                        // A network failure shows the error message and then closes the splash.
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_STATE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting READ_PHONE_STATE goes on to the location request, whose result calls
                    // setPhoneAttributes, as onCreate does.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                } else {
                    // Denying phone state closes the screen without asking for location.
                    finish();
                }
                return;
            }
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // The flag is reset first so that a denial or an empty result leaves location
                // access off.
                mLocationPermissionGranted = false;
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted,
                    mLocationPermissionGranted = true;
                    setPhoneAttributes();
                } else {
                    // permission denied
                    Feedback.makeToast(this, "Location permission is required to use this app.");
                    finish();
                }
            }
        }
    }
}
