/*
 * Base reply carrying status, code, name and message; both checks read only status.
 */
package com.zalveto.android.model;

public class Status {
    public int status;
    public int code;
    public String name;
    public String message;

    public boolean isSuccess() {
        return status == 0;
    }

    /**
     * A status of 3 is the value taken to mean the login data was rejected.
     */
    public boolean failLoginData() {
        return status == 3;
    }
}
