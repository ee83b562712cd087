/*
 * Heartbeat reply holding two URLs, a status number and a guest flag.
 */
package com.zalveto.android.model;

public class HeartbeatResponse {
    public String login_url;
    public String ads_url;
    public int status;
    /**
     * Starts as true whenever the no-argument constructor runs, so it stays true unless a parser
     * sets it.
     */
    public boolean is_guest = true;
}
