/*
 * Drives the login and registration screens under Robolectric against a backend that setUp starts
 * before each test. Tests type into fields by id and click buttons. They then read the next
 * started activity and the values Remember holds. Success must store a session and open
 * MainActivity, while empty fields, a wrong password or a bad email keep the screen open.
 */
package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.zalveto.android.activity.LoginActivity;
import com.zalveto.android.activity.MainActivity;
import com.zalveto.android.activity.RegisterActivity;
import com.zalveto.android.activity.WebActivity;
import com.zalveto.android.util.Remember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the next intent the activity started and returns its target class name. Each call
     * consumes one intent, so calls follow click order.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginStoresSessionAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginUsername, "+359888000101");
        type(login, R.id.loginPassword, "ana-secret-1");
        login.findViewById(R.id.bt_login).performClick();
        // The login finishes only once the reply arrives, so Backend.waitFor gets the activity's
        // finishing state before stored values are read.
        Backend.waitFor(login::isFinishing);

        // A phone number as username is expected to log in and also store the account's email.
        assertNotNull(Remember.getString(ImeiApp.PREFS_ACCESS_TOKEN, null));
        assertEquals("ana@example.com", Remember.getString(ImeiApp.PREFS_EMAIL, null));
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields fail at once. The username gets an error and the progress view stays GONE.
        login.findViewById(R.id.bt_login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.loginUsername)).getError());
        assertEquals(View.GONE, login.findViewById(R.id.lv_progress).getVisibility());

        type(login, R.id.loginUsername, "ana@example.com");
        type(login, R.id.loginPassword, "wrong");
        login.findViewById(R.id.bt_login).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // A server refusal shows only a toast. The earlier field error is expected to be cleared,
        // and no token stored.
        assertNull(((EditText) login.findViewById(R.id.loginUsername)).getError());
        assertEquals("Login failed, invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(Remember.getString(ImeiApp.PREFS_ACCESS_TOKEN, null));
    }

    @Test
    public void eyeTogglesPasswordAndLinksLeadOn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.loginPassword);
        // The eye toggles the password between plain and masked text, which is checked through the
        // transformation method.
        login.findViewById(R.id.iv_eye).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.iv_eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Forgot opens WebActivity and Register opens RegisterActivity, each read right after its
        // click.
        login.findViewById(R.id.bt_forgot).performClick();
        assertEquals(WebActivity.class.getName(), next(login));
        login.findViewById(R.id.bt_register).performClick();
        assertEquals(RegisterActivity.class.getName(), next(login));
    }

    private static RegisterActivity fillRegistration(String email) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.clientFirstName, "Cleo");
        type(register, R.id.clientLastName, "Marin");
        type(register, R.id.clientPhone, "+40700000303");
        type(register, R.id.clientEmail, email);
        type(register, R.id.clientPassword, "cleo-secret-3");
        return register;
    }

    @Test
    public void registrationStoresSessionAndOpensMainWithUrl() throws Exception {
        // The nanosecond time makes the email new on every run, so the registration is never
        // refused as a repeat.
        RegisterActivity register = fillRegistration("cleo." + System.nanoTime() + "@example.com");
        register.findViewById(R.id.bt_register).performClick();
        Backend.waitFor(register::isFinishing);

        assertNotNull(Remember.getString(ImeiApp.PREFS_ACCESS_TOKEN, null));
        Intent main = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Registration also hands MainActivity a url extra, which MainActivity then forwards to
        // WebActivity.
        assertNotNull(main.getStringExtra("url"));
    }

    @Test
    public void registrationShowsBadEmailOnItsField() {
        RegisterActivity register = fillRegistration("not-an-address");
        register.findViewById(R.id.bt_register).performClick();

        // The bad email is flagged on its own field while the valid password stays free of errors,
        // and the screen stays open.
        assertEquals("Invalid e-mail address", ((EditText) register.findViewById(R.id.clientEmail)).getError());
        assertNull(((EditText) register.findViewById(R.id.clientPassword)).getError());
        assertFalse(register.isFinishing());
        register.findViewById(R.id.bt_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(register));
    }
}
