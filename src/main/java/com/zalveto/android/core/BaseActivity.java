/*
 * Gives activities a shared way to check and request runtime permissions by small integer codes,
 * and to read the device id once phone-state access is granted. GetPermissionName maps each code
 * to a manifest permission. checkPermission and requestPermission each either show a rationale
 * dialog whose OK button issues the request, or request at once, using the same code as the
 * request code. Because checking also starts a request, callers such as getIMEI get false or null
 * first and have to call again after the user answers.
 */
package com.zalveto.android.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalveto.android.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These values double as the request codes passed to requestPermissions and seen again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_LOCATION = 1;
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 2;
    public static final int READ_PHONE_STATE = 3;


    /**
     * The lint check is suppressed because the permission test happens through checkPermission
     * rather than directly around getDeviceId.
     */
    @SuppressLint("MissingPermission")
    public String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without the permission, the request is started and null is returned until it is granted.
        if (!checkPermission(READ_PHONE_STATE)) {
            return null;
        }
        return telephonyManager.getDeviceId();
    }

    /**
     * @param code code of permission request
     * @return true if the permission is not granted
     */
    public boolean hasPermission(int code) {
        // Only reads the state; unlike checkPermission it never shows a dialog or starts a
        // request.
        return ContextCompat.checkSelfPermission(this, GetPermissionName(code)) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param code code of permission request
     * @return false if a rationale dialog is shown instead of requesting directly
     */
    public boolean requestPermission(int code) {
        final String permission = GetPermissionName(code);
        // The rationale path returns false at once; the request itself only happens if the user
        // taps OK, and dismissing the dialog requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission")
                    .setMessage("Request permission")
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, code);
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, code);
            return true;
        }
        return false;
    }

    /**
     * @param code code of permission request
     * @return true if the permission is already granted
     */
    public boolean checkPermission(int code) {
        final String permission = GetPermissionName(code);
        // Codes with no mapping, such as PERMISSIONS_REQUEST_READ_CONTACTS, count as not granted
        // and start no request.
        if (null == permission) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission")
                        .setMessage("Request permission")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, code);
                            }
                        })
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, code);
            }
            // False here means a request or rationale is pending, not that access was refused.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
        }
    }

    /**
     * Only the location and phone-state codes map to a permission; any other code gives null.
     */
    public static String GetPermissionName(int code) {
        switch (code) {
            case PERMISSIONS_REQUEST_LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case READ_PHONE_STATE:
                return Manifest.permission.READ_PHONE_STATE;
            default:
                return null;
        }
    }

}
