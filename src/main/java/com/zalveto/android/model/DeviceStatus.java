/*
 * Reply to getDeviceStatus, carrying only the inherited Status fields and checks.
 */
package com.zalveto.android.model;

public class DeviceStatus extends Status {
}
