/*
 * Credentials posted to auth/login; both fields are linked to the loginUsername and loginPassword
 * views and are marked Required.
 */
package com.zalveto.android.model;

import com.velneno.bindshotx.Model;
import com.velneno.bindshotx.annotation.Link;
import com.velneno.bindshotx.annotation.Required;

public class Login extends Model {
    @Link(idName = "loginUsername") @Required public String username;
    @Link(idName = "loginPassword") @Required public String password;
}
