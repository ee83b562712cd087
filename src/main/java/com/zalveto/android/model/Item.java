/*
 * Item as returned by the item endpoints, with its owner, pictures, key-value params and a numeric
 * status that getStatus turns into a label.
 */
package com.zalveto.android.model;

public class Item {
    public long id;
    public String report_id;
    public String identifier;
    public String make;
    public String model;
    public String image;
    public String[] images;
    public String region;
    public String country;
    public int status;
    public long created_at;
    public String category;
    public Client client;
    public Param[] params;

    /**
     * Only codes 1, 2 and 3 get their own label; 0, 4 and any other value, for example 7, return
     * "Unknown".
     */
    public String getStatus() {
        switch (status) {
            case STATUS_PRESENT:
                return "Present";
            case STATUS_LOST:
                return "Lost, searching on progress";
            case STATUS_STOLEN:
                return "Stolen, searching on progress";
            default:
                return "Unknown";
        }
    }

    /**
     * Numeric values of the status field; the switch above can use them because they are
     * compile-time constants.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_PRESENT = 1;
    public static final int STATUS_LOST = 2;
    public static final int STATUS_STOLEN = 3;
    public static final int STATUS_REPORTED_FOUND = 4;
}
