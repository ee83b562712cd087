/*
 * Member profile returned by getProfile and, through Registration, sent to auth/register. Each
 * annotated field names a view id in its Link annotation, and the bindshotx Required and Email
 * annotations mark which fields carry those constraints.
 */
package com.zalveto.android.model;

import com.velneno.bindshotx.Model;
import com.velneno.bindshotx.annotation.Email;
import com.velneno.bindshotx.annotation.Link;
import com.velneno.bindshotx.annotation.Required;

public class Client extends Model {
    @Link(idName = "clientMemberId") public String member_id;
    @Link(idName = "clientFirstName") @Required public String first_name;
    @Link(idName = "clientLastName") @Required public String last_name;
    @Link(idName = "clientName") public String name;
    @Link(idName = "clientGender") public String gender;
    @Link(idName = "clientPhone") @Required public String mobile_no;
    @Link(idName = "clientEmail") @Email @Required public String email;
    @Link(idName = "clientPassword") @Required public String password;
    /**
     * picture has no Link annotation, so no view id is declared for it.
     */
    public String picture;
}
