/*
 * Tests the profile and password screens against the local backend. Two tests log in as Ana: one
 * checks the shown client details and the buttons that lead on or back; the other logs out and
 * expects the stored token and e-mail to be cleared and the login screen to open. The password
 * test logs in as Ben, fails once with a wrong old password, then succeeds and proves the change
 * by logging in with the new password.
 */
package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveto.android.activity.LoginActivity;
import com.zalveto.android.activity.PasswordActivity;
import com.zalveto.android.activity.ProfileActivity;
import com.zalveto.android.activity.WebActivity;
import com.zalveto.android.util.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void profileShowsClientAndLeadsOn() throws Exception {
        Backend.logInAna();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView email = profile.findViewById(R.id.clientEmail);
        // The e-mail is filled in only when the profile reply arrives, so its becoming non-empty
        // is the wait condition.
        Backend.waitFor(() -> email.getText().length() > 0);
        assertEquals("ana@example.com", email.getText().toString());
        assertEquals("M-1001", ((TextView) profile.findViewById(R.id.clientMemberId)).getText().toString());
        assertEquals("Ana Petrova", ((TextView) profile.findViewById(R.id.clientName)).getText().toString());

        profile.findViewById(R.id.bt_password).performClick();
        assertEquals(PasswordActivity.class.getName(), AccountTest.next(profile));
        profile.findViewById(R.id.bt_about).performClick();
        assertEquals(WebActivity.class.getName(), AccountTest.next(profile));
        profile.findViewById(R.id.bt_back).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void logoutEndsSessionAndOpensLogin() throws Exception {
        Backend.logInAna();
        // The e-mail is stored as well so the test can show that logout clears both preferences.
        Remember.putString(ImeiApp.PREFS_EMAIL, "ana@example.com");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.tv_logout).performClick();
        // The container is expected to hide right on the click, before the logout reply, while
        // finishing waits for the reply.
        assertEquals(View.GONE, profile.findViewById(R.id.layout_container).getVisibility());
        Backend.waitFor(profile::isFinishing);

        assertNull(Remember.getString(ImeiApp.PREFS_ACCESS_TOKEN, null));
        assertNull(Remember.getString(ImeiApp.PREFS_EMAIL, null));
        assertEquals(LoginActivity.class.getName(), AccountTest.next(profile));
    }

    @Test
    public void passwordChangeRefusesWrongOldPasswordThenSucceeds() throws Exception {
        // Changing Ben's password leaves Ana's, which the other tests log in with, unchanged.
        Backend.logIn("ben@example.com", "ben-secret-2");
        PasswordActivity form = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        EditText old = form.findViewById(R.id.oldPassword);
        // The eye button is expected to reveal the old password by dropping the password
        // transformation.
        form.findViewById(R.id.bt_old_view).performClick();
        assertFalse(old.getTransformationMethod() instanceof PasswordTransformationMethod);

        old.setText("not-it");
        ((EditText) form.findViewById(R.id.newPassword)).setText("ben-secret-new");
        form.findViewById(R.id.bt_submit).performClick();
        // The failure arrives asynchronously, so the test polls for the toast text rather than
        // reading it once.
        Backend.waitFor(() -> "Failed to change password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_container).getVisibility());
        assertFalse(form.isFinishing());

        old.setText("ben-secret-2");
        form.findViewById(R.id.bt_submit).performClick();
        Backend.waitFor(form::isFinishing);
        assertEquals("Password change success", ShadowToast.getTextOfLatestToast());
        // A token returned for the new password is the proof that the change reached the backend.
        assertNotNull(Backend.logIn("ben@example.com", "ben-secret-new"));
    }
}
