/*
 * Plain holder of hardware identifiers; unlike Metadata it has no location fields and no bindshotx
 * annotations.
 */
package com.zalveto.android.model;

public class Device {
    public String wifi_mac;
    public String bluetooth_mac;
    public String make;
    public String imei;
    public String serial;
    public String model;
}
