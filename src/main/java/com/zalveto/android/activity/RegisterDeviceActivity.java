/*
 * Collects this device's identifiers and submits them as a device registration. In onCreate,
 * Bindshot binds the model and the @Bind view fields. Each onResume and each swipe-to-refresh runs
 * refresh, which asks DeviceName for the device info asynchronously, copies names, serial, IMEI
 * and MAC addresses into the shared Metadata model, and lists them in a RecyclerView.
 * OnRegisterClick sends that model. OnSettingClick opens the system device-info screen, and
 * onResume reads the values again when the user comes back.
 */
package com.zalveto.android.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velneno.bindshotx.Bindshot;
import com.velneno.bindshotx.annotation.Bind;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;
import com.zalveto.android.adapter.ParamAdapter;
import com.zalveto.android.model.Metadata;
import com.zalveto.android.model.Status;
import com.zalveto.android.util.Factory;
import com.zalveto.android.util.Feedback;
import com.zalveto.android.view.LoadView;
import com.jaredrummler.android.device.DeviceName;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterDeviceActivity extends AppCompatActivity {


    /**
     * Shared by refresh, which fills it from the device, and OnRegisterClick, which validates and
     * sends it. Each later refresh overwrites the earlier values.
     */
    Metadata model;

    @Bind(id = R.id.rv_params)
    RecyclerView recyclerView;

    @Bind(id = R.id.lv_progress)
    LoadView loadView;

    @Bind(id = R.id.layout_container)
    LinearLayout layoutContainer;

    @Bind(id = R.id.layout_refresh)
    SwipeRefreshLayout refreshLayout;

    @Bind(id = R.id.btMac)
    EditText etBtMac;

    @Bind(id = R.id.wifiMac)
    EditText etWifiMac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_device);
        model = new Metadata();
        // The @Bind views, including refreshLayout, are not assigned elsewhere in this class, so
        // this call has to run before the listener below is set.
        Bindshot.bind(this, model);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running refresh here, not only in onCreate, reloads the values when the user returns
        // from the settings screen opened by OnSettingClick.
        refresh();
    }

    private void refresh() {
        // The content stays hidden and the loader runs until onFinished restores both.
        layoutContainer.setVisibility(View.GONE);
        loadView.start();
        DeviceName.with(RegisterDeviceActivity.this).request(new DeviceName.Callback() {
            @Override
            public void onFinished(DeviceName.DeviceInfo info, Exception error) {
                // A HashMap keeps no insertion order, so the rows reach the adapter in hash order,
                // not the order of the put calls below.
                Map<String, String> map = new HashMap<>();
                model.make = info.manufacturer;
                model.model = info.marketName;
                String manufacturer = info.manufacturer;
                String name = info.marketName;
                String modelCode = info.model;
                String codename = info.codename;
                String serial = Factory.getSerialNumber();
                String imei = Factory.getIMEI(RegisterDeviceActivity.this);
                // model.bluetooth_mac comes from the public adapter getter, while the value shown
                // in the field and in the list comes from getBluetoothMacAddress, so the two come
                // from different sources.
                String bt = getBtMac();

                model.model_code = info.model;
                model.bluetooth_mac = bt;
                String wifiMac = getWifiMacAddress();
                String btMac = getBluetoothMacAddress();

                etWifiMac.setText(wifiMac);
                etBtMac.setText(btMac);

                model.wifi_mac = wifiMac;

                model.serial = serial;
                model.imei = imei;

                map.put("Manufacturer", manufacturer);
                map.put("Model", modelCode);
                map.put("Name", name);
                map.put("Codename", codename);
                map.put("Bluetooth MAC", btMac);
                map.put("Wifi MAC", wifiMac);
                map.put("Imei", imei);
                map.put("Serial", serial);
                ParamAdapter adapter = new ParamAdapter(map);
                recyclerView.setAdapter(adapter);
                loadView.stop();
                layoutContainer.setVisibility(View.VISIBLE);
                // Ends the pull-to-refresh spinner.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    public String getBtMac() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Returns an empty string on a device with no Bluetooth adapter.
        return bluetooth != null ? bluetooth.getAddress() : "";
    }

    private String getWifiMac() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public void OnRegisterClick(View view) {
        // Only a valid model is sent; otherwise the else branch asks for the missing fields.
        if (model.validate()) {
            layoutContainer.setVisibility(View.GONE);
            loadView.start();
            ImeiApp.getApi().registerDevice(model).enqueue(new Callback<Status>() {
                @Override
                public void onResponse(Call<Status> call, Response<Status> response) {
                    // Every reply restores the loader and the content. Only a successful body with
                    // isSuccess true closes the screen, and its return skips the error toast
                    // below.
                    loadView.stop();
                    layoutContainer.setVisibility(View.VISIBLE);
                    if (response.isSuccessful()) {
                        Status data = response.body();
                        if (data != null && data.isSuccess()) {
                            Feedback.makeToast(RegisterDeviceActivity.this, "Registration success");
                            finish();
                            return;
                        }
                    }
                    Feedback.makeToast(RegisterDeviceActivity.this, "An error occurred");
                }

                @Override
                public void onFailure(Call<Status> call, Throwable t) {
                    Feedback.makeToast(RegisterDeviceActivity.this, "An error occurred");
                    loadView.stop();
                    layoutContainer.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Feedback.makeToast(this, "Please fill all the required field");
        }
    }

    public void OnSettingClick(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS);
        // This class does not handle the result of request code 0; onResume picks up any new
        // values on return.
        startActivityForResult(intent, 0);
        Feedback.makeToastLong(this,"Click on status to view WiFi and Bluetooth MAC address, Please turn on bluetooth is On if it is unavailable.");
    }

    /**
     * Reads the MAC from the network interface named wlan0 instead of from WifiManager. Each byte
     * becomes two uppercase hex digits plus a colon, and the last colon is dropped: bytes 0x0A and
     * 0x1B give "0A:1B:", then "0A:1B". A null hardware address gives an empty string. If there is
     * no wlan0 interface or any exception occurs, the fixed fallback at the end is returned.
     */
    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        builder.append(String.format("%02X:", b));
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    return builder.toString();
                }
            }
        } catch (Exception ignored) { }
        return "02:00:00:00:00:00";
    }

    private String getBluetoothMacAddress() {
        // Returned whenever the address can't be read.
        String macAddress = "02:00:00:00:00:00";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Devices without Bluetooth have no adapter
        if (bluetoothAdapter == null) {
            return macAddress;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = bluetoothAdapter.getAddress();
        } else {
            // The public getter is masked from Android 6, so read it through the hidden service
            try {
                Field mServiceField = bluetoothAdapter.getClass().getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object btManagerService = mServiceField.get(bluetoothAdapter);
                if (btManagerService != null) {
                    // The reflected getAddress result is cast to String. A null service, or any of
                    // the reflection errors caught below, leaves the fallback in place.
                    macAddress = (String) btManagerService.getClass().getMethod("getAddress").invoke(btManagerService);
                }
            } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        return macAddress;
    }
}
