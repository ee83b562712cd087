/*
 * Reply to auth/login: the Status fields plus an access token, a URL, a user status and the
 * member's profile fields.
 */
package com.zalveto.android.model;

public class LoginStatus extends Status {
    public String access_token;
    public String url;
    public int user_status;
    public String first_name;
    public String last_name;
    public String email;
    public String gender;
    public String mobile_no;
}
