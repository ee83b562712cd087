/*
 * Static helpers that describe the device. The IMEI and phone type come from TelephonyManager, and
 * the manufacturer, model and name come from Build and pass through capitalize. The serial number
 * comes from a chain of system properties read by reflection.
 */
package com.zalveto.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class Factory {

    /**
     * getDeviceId needs the READ_PHONE_STATE permission; without it the platform throws
     * SecurityException.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getDeviceId();
    }
    
    public static int getPhoneType(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getPhoneType();
    }

    /**
     * Uppercases the first letter at the start and after each whitespace, and leaves every other
     * character as is; null or empty input is returned unchanged. A non-letter does not clear the
     * flag, so "a 1b" becomes "A 1B".
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    public static String getDeviceManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return capitalize(manufacturer);
    }

    public static String getDeviceModel()
    {
        String model = Build.MODEL;
        return capitalize(model);
    }

    /**
     * If the model already starts with the manufacturer string, the model alone is used, e.g.
     * "Google" and "Google Pixel" give "Google Pixel". Otherwise the capitalized manufacturer is
     * prefixed, e.g. "samsung" and "SM-G960F" give "Samsung SM-G960F".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * SystemProperties is a hidden class, so its static get method is reached by reflection and
     * the receiver c is ignored. The properties are tried in order and the first non-empty value
     * wins, with Build.SERIAL last; if all are empty or any step throws, null is returned.
     */
    public static String getSerialNumber() {
        String serialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            String value = (String) get.invoke(c, "gsm.sn1");
            if (value.equals(""))
                value = (String) get.invoke(c, "ril.serialnumber");
            if (value.equals(""))
                value = (String) get.invoke(c, "ro.serialno");
            if (value.equals(""))
                value = (String) get.invoke(c, "sys.serialnumber");
            if (value.equals(""))
                value = Build.SERIAL;

            if (!value.equals(""))
                serialNumber = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }
}
