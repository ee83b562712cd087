package com.zalveto.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalveto.android.model.Login;
import com.zalveto.android.model.Registration;
import com.zalveto.android.util.Remember;

import backend.BackendStub;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once, points the app at it, and waits for its replies. */
public final class Backend {

    private static BackendStub stub;

    public static void start() throws IOException {
        if (stub == null) {
            stub = new BackendStub(0);
            System.setProperty("api.base.url", stub.getBaseUrl());
            System.setProperty("site.base.url", stub.getBaseUrl() + "site/");
        }
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs the seeded client in through the app's own Api and stores the token as LoginActivity does. */
    public static String logIn(String username, String password) throws IOException {
        Login login = new Login();
        login.username = username;
        login.password = password;
        String token = ImeiApp.getApi().login(login).execute().body().access_token;
        Remember.putString("user-token", token);
        return token;
    }

    /** Registers a new client under a fresh e-mail address and stores its token as RegisterActivity does. */
    public static void signUp(String firstName, String lastName, String mobile, String password) throws IOException {
        Registration client = new Registration();
        client.first_name = firstName;
        client.last_name = lastName;
        client.mobile_no = mobile;
        client.email = firstName.toLowerCase() + "." + System.nanoTime() + "@example.com";
        client.password = password;
        Remember.putString("user-token", ImeiApp.getApi().register(client).execute().body().access_token);
    }

    public static String logInAna() throws IOException {
        return logIn("ana@example.com", "ana-secret-1");
    }
}
