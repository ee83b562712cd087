/*
 * Device description with location, posted to device/register and inherited by Heartbeat. Only the
 * two MAC fields are linked to views (btMac, wifiMac) and marked Required. The coordinates and
 * local_time stay 0.0 unless they are set.
 */
package com.zalveto.android.model;

import com.velneno.bindshotx.Model;
import com.velneno.bindshotx.annotation.Link;
import com.velneno.bindshotx.annotation.Required;

public class Metadata extends Model {
    public String make;
    public String model;
    public String serial;
    public String imei;
    @Link(idName = "btMac") @Required public String bluetooth_mac;
    @Link(idName = "wifiMac") @Required public String wifi_mac;
    public double longitude;
    public double latitude;
    public double local_time;
    public String device_name;
    public String model_code;
    public String token;
}
