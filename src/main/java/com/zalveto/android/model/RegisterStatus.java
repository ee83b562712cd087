/*
 * Reply to auth/register with the same extra fields as LoginStatus, declared separately because
 * neither class extends the other.
 */
package com.zalveto.android.model;

public class RegisterStatus extends Status {
    public String access_token;
    public String url;
    public int user_status;
    public String first_name;
    public String last_name;
    public String email;
    public String gender;
    public String mobile_no;
}
