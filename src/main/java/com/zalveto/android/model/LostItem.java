/*
 * Lost-item report wrapping the Item it concerns, with its place, a stolen flag and a lost date
 * that getLostDate formats.
 */
package com.zalveto.android.model;

import com.velneno.bindshotx.Model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LostItem extends Model {
    public long id;
    public String report_id;
    public String region;
    public String country;
    public long lost_date;
    public int is_stolen;
    public Item item;

    /**
     * lost_date is read as seconds since the epoch and multiplied as a long. For example, 86400
     * becomes 86400000 ms and prints as 02/01/1970 when the default time zone is UTC.
     */
    public String getLostDate() {
        Date date = new Date(lost_date * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        return formatter.format(date);
    }
}
