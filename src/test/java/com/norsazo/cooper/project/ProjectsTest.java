package com.norsazo.cooper.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norsazo.cooper.AppStart;
import com.norsazo.cooper.HomeActivity;
import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.network.LoginHandlerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Jobs 25 to 29 from the app's start on the Projects tab, against the specification server
 * stand-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectsTest {
    private static final String PASSWORD = "secret";

    @BeforeClass
    public static void startServers() {
        StandInServer.start();
    }

    @Test
    public void logInOnceWithWrongPasswordThenRight() throws Exception {
        String user = register();
        HomeActivity home = projectsTab();
        final ChooseProjectFragment projects = (ChooseProjectFragment) current(home);

        home.findViewById(R.id.button_login).performClick();
        AppStart.idle();
        final LoginHandlerActivity login = (LoginHandlerActivity) AppStart.start(
                shadowOf(home).getNextStartedActivity());
        final TextView status = (TextView) login.findViewById(R.id.authentication_login_status);
        logIn(login, user, "wrong");
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.getText().toString().equals(login.getString(R.string.login_handler_failed));
            }
        });
        assertFalse(login.isFinishing());
        assertFalse(projects.sessionManager.hasValidAccount());
        AppStart.screenshot(login, "projects-login-failed");

        logIn(login, user, PASSWORD);
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertTrue(login.isFinishing());
        assertEquals(user, projects.sessionManager.getUsername());
        assertEquals(home.getString(R.string.alert_message_logged_in),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    private static void logIn(Activity login, String user, String password) {
        ((TextView) login.findViewById(R.id.authentication_login_username)).setText(user);
        ((TextView) login.findViewById(R.id.authentication_login_password)).setText(password);
        login.findViewById(R.id.authentication_login_button_ok).performClick();
    }

    private static HomeActivity projectsTab() {
        HomeActivity home = (HomeActivity) AppStart.launch();
        home.getActionBar().setSelectedNavigationItem(4);
        AppStart.idle();
        return home;
    }

    private static android.support.v4.app.Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    /** Registers a new user on the specification server, as its register page does. */
    private static String register() throws IOException {
        String user = "specifier-" + UUID.randomUUID() + "@example.com";
        post("/account/register", null, "username", user, "password", PASSWORD);
        return user;
    }

    /**
     * Posts a form to the specification server stand-in with the given cookie and returns the
     * answer; the session cookie it sets, if any, is the first line.
     */
    private static String post(String path, String cookie, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        connection.setDoOutput(true);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
        }
        String setCookie = connection.getHeaderField("Set-Cookie");
        return (setCookie == null ? "" : setCookie.split(";")[0]) + "\n" + body.toString("UTF-8");
    }
}
