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
import org.robolectric.annotation.Config;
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
@Config(qualifiers = "w360dp-h900dp")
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


    @Test
    public void createTwoProjectsThenEditOne() throws Exception {
        HomeActivity home = projectsTab();
        ChooseProjectFragment projects = (ChooseProjectFragment) current(home);
        logIn(projects, register());

        createProject(home, "Kitchen");
        createProject(home, "Hall");
        assertEquals(2, projects.projectItemsRepository.getAllProjects().size());

        select(home, "Kitchen");
        clickText(home, "Edit");
        assertTrue(current(home) instanceof ProjectDetailsFragment);
        assertEquals("Kitchen", text(home, R.id.new_project_title_text));
        ((TextView) home.findViewById(R.id.new_project_title_text)).setText("Kitchen and diner");
        saveButton(home).performClick();
        AppStart.idle();

        assertTrue(current(home) instanceof ChooseProjectFragment);
        assertTrue(AppStart.texts(home).toString(), AppStart.texts(home).contains("Kitchen and diner"));
        assertFalse(AppStart.texts(home).contains("Kitchen"));
        AppStart.screenshot(home, "projects-list");
    }

    /**
     * Adds a project from the list: Save shows only once the title is filled in, and saving opens
     * the new project's overview; back returns to the list.
     */
    private static void createProject(HomeActivity home, String title) {
        clickText(home, home.getString(R.string.add_new_project_button));
        assertTrue(current(home) instanceof ProjectDetailsFragment);
        assertEquals(null, saveButton(home));
        ((TextView) home.findViewById(R.id.new_project_title_text)).setText(title);
        ((TextView) home.findViewById(R.id.new_project_code_text)).setText("C-" + title);
        AppStart.idle();
        saveButton(home).performClick();
        AppStart.idle();
        assertEquals(title, ((com.norsazo.cooper.project.overview.ProjectOverviewFragment) current(home))
                .getTitle().replaceAll(".*: ", ""));
        home.onBackPressed();
        waitForSync(home);
    }

    /**
     * Waits until no synchronization runs or waits (the sync manager's own counter and queue) and
     * the screen's progress bar is gone.
     */
    private static void waitForSync(final HomeActivity home) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Object sync = null;
                for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ChooseProjectFragment) {
                        sync = ((ChooseProjectFragment) fragment).projectSyncManager;
                    }
                }
                java.lang.reflect.Field count = sync.getClass().getDeclaredField("syncCount");
                java.lang.reflect.Field queued = sync.getClass().getDeclaredField("queuedSyncCall");
                count.setAccessible(true);
                queued.setAccessible(true);
                return count.getInt(sync) == 0 && queued.get(sync) == null
                        && home.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE;
            }
        });
    }

    private static android.view.View saveButton(HomeActivity home) {
        AppStart.idle();
        return home.getWindow().getDecorView().findViewById(R.id.menu_new_project_button_save_layout);
    }

    /** Ticks the selection box of the list item with this title. */
    private static void select(HomeActivity home, String title) {
        android.view.View view = find(home.getWindow().getDecorView(), title);
        while (view.findViewById(R.id.checkbox) == null) {
            view = (android.view.View) view.getParent();
        }
        view.findViewById(R.id.checkbox).performClick();
        AppStart.idle();
    }

    /** Clicks the view showing this text, or the nearest clickable view holding it. */
    private static void clickText(Activity activity, String text) {
        android.view.View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text + " not in " + AppStart.texts(activity), view != null);
        while (!view.isClickable()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        AppStart.idle();
    }

    private static android.view.View find(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in through the session handler the screens use, as the log-in screen does. */
    private static void logIn(ChooseProjectFragment projects, String user) {
        final boolean[] done = new boolean[1];
        projects.sessionManager.tryLogin(user, PASSWORD, new com.norsazo.cooper.infrastructure.network.SessionHandler.SessionCallback() {
            @Override
            public void handleCallback(boolean loggedIn) {
                assertTrue(loggedIn);
                done[0] = true;
            }
        });
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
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
