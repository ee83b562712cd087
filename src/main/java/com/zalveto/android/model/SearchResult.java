/*
 * Single result of the lookup call, with the owner, item and place as strings, plus an is_lost
 * number and a numeric lost date.
 */
package com.zalveto.android.model;

public class SearchResult {
    public String client;
    public String type;
    public String make;
    public String model;
    public String location;
    public String region;
    public String country;
    public String member_id;
    public int is_lost;
    public long lost_date;
}
