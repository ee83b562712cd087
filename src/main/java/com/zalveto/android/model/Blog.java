/*
 * Blog or news post returned by getBlog and getRecentNews, with its date kept as the server's
 * string.
 */
package com.zalveto.android.model;

import com.velneno.bindshotx.Model;

public class Blog extends Model {
    public long id;
    public String image;
    public String title;
    public String description;
    public String content;
    public String date;
}
