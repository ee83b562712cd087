/*
 * Body of auth/change-password; both fields are linked to views but, unlike Login, neither is
 * marked Required.
 */
package com.zalveto.android.model;

import com.velneno.bindshotx.Model;
import com.velneno.bindshotx.annotation.Link;

public class Password extends Model {
    @Link(idName = "oldPassword") public String old_password;
    @Link(idName = "newPassword") public String new_password;
}
