/*
 * Drives the app through Robolectric from launch on its projects tab, against a local
 * specification server started once for the class. The tests cover log-in, creating and editing
 * projects, adding surfaces through the wizard, two-way sync, PDF generation, offline use and date
 * parsing. Each test launches HomeActivity and takes the ChooseProjectFragment in the fragment
 * frame, then reads its sessionManager, projectItemsRepository and projectSyncManager to check
 * state the screen does not show. UI steps go through helpers that find views by their visible
 * text, click the nearest clickable ancestor and then run the main looper with settle(), so every
 * click must settle before the next lookup. Server state is checked directly: register() makes a
 * fresh random user per test, and onServer() logs in over HTTP, posts a form and returns the raw
 * answer, which tests search for JSON fragments.
 */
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
import com.norsazo.cooper.infrastructure.network.sync.ProjectSerializer;
import com.norsazo.cooper.infrastructure.network.sync.SurfaceSerializer;
import com.norsazo.cooper.project.overview.ProjectOverviewFragment;
import com.norsazo.cooper.project.overview.Surface;
import com.norsazo.cooper.project.overview.SurfaceProductGridFragment;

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
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
    /**
     * One password for every user register() creates; logIn and onServer both reuse it, so only
     * the deliberately wrong one is ever passed by hand.
     */
    private static final String PASSWORD = "secret";

    @BeforeClass
    public static void startServers() {
        // Must run before any test, since register(), logIn and every sync talk to this server;
        // syncFailureKeepsLocalProjectsAndPushesThemLater stops it and calls start() again.
        StandInServer.start();
    }

    @Test
    public void logInOnceWithWrongPasswordThenRight() throws Exception {
        // A fresh user per test keeps one test's projects and log-in state out of the next.
        String user = register();
        HomeActivity home = projectsTab();
        final ChooseProjectFragment projects = (ChooseProjectFragment) current(home);

        home.findViewById(R.id.button_login).performClick();
        settle();
        // The log-in button only records a started intent; AppStart.start is handed that intent,
        // and its result is used as the LoginHandlerActivity whose form is filled below.
        final LoginHandlerActivity login = (LoginHandlerActivity) AppStart.start(
                shadowOf(home).getNextStartedActivity());
        final TextView status = (TextView) login.findViewById(R.id.authentication_login_status);
        logIn(login, user, "wrong");
        // Sign-in answers asynchronously, so the test polls until the status line shows the
        // failure string instead of checking at once.
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.getText().toString().equals(login.getString(R.string.login_handler_failed));
            }
        });
        // A wrong password leaves the log-in screen open and the session with no valid account.
        assertFalse(login.isFinishing());
        assertFalse(projects.sessionManager.hasValidAccount());
        AppStart.screenshot(login, "projects-login-failed");

        // The same screen is reused with the right password; success shows as a toast, after which
        // the activity is finishing and the session holds this user.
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

        // Saving a project always ends on its overview, so back() is needed to return to the list
        // before the next createProject.
        createProject(home, "Kitchen");
        back(home);
        createProject(home, "Hall");
        back(home);
        assertEquals(2, projects.projectItemsRepository.getAllProjects().size());

        // Edit is clicked only after Kitchen's checkbox is ticked, so the edit applies to that
        // selection.
        select(home, "Kitchen");
        clickText(home, "Edit");
        assertTrue(current(home) instanceof ProjectDetailsFragment);
        assertEquals("Kitchen", text(home, R.id.new_project_title_text));
        ((TextView) home.findViewById(R.id.new_project_title_text)).setText("Kitchen and diner");
        // Save returns to the list; texts() gives whole strings and List.contains compares them
        // with equals, so "Kitchen" does not match "Kitchen and diner".
        saveButton(home).performClick();
        settle();

        assertTrue(current(home) instanceof ChooseProjectFragment);
        assertTrue(AppStart.texts(home).toString(), AppStart.texts(home).contains("Kitchen and diner"));
        assertFalse(AppStart.texts(home).contains("Kitchen"));
        AppStart.screenshot(home, "projects-list");
    }

    @Test
    public void addTwoSurfacesThroughTheWizard() throws Exception {
        HomeActivity home = projectsTab();
        ChooseProjectFragment projects = (ChooseProjectFragment) current(home);
        String user = register();
        logIn(projects, user);
        createProject(home, "Kitchen");

        // Each surface must have a server id before the next is added; waitForSurfacesOnServer
        // checks every surface of the first project.
        addSurface(home, "Walls", "Interior", "Plaster", "Interior Matt Emulsion");
        waitForSurfacesOnServer(projects);
        addSurface(home, "Door", "Interior", "Timber", "High Gloss Wood and Metal");
        waitForSurfacesOnServer(projects);
        waitForSync(home);
        AppStart.screenshot(home, "projects-overview");

        assertTrue(AppStart.texts(home).containsAll(java.util.Arrays.asList("Walls", "Door")));
        // get(0) is Kitchen, the only project this fresh user has.
        List<Surface> surfaces = projects.projectItemsRepository.getAllProjects().get(0).getSurfaces();
        assertEquals(2, surfaces.size());
        // readAll on the systems handler lists every surface; each local serverId must appear
        // there as a quoted id.
        String onServer = onServer(user, "/servlet/PaintSpecSystemsHandler", "action", "readAll");
        for (Surface surface : surfaces) {
            assertTrue(onServer, onServer.contains("\"id\":\"" + surface.getServerId() + "\""));
        }
        // Each name is paired with the system chosen by location, substrate and product: Interior,
        // Plaster and the matt emulsion give PS-INT-PLASTER-MATT.
        assertTrue(onServer, onServer.contains("\"systemName\":\"Walls\",\"systemId\":\"PS-INT-PLASTER-MATT\""));
        assertTrue(onServer, onServer.contains("\"systemName\":\"Door\",\"systemId\":\"PS-INT-TIMBER-GLOSS\""));
        // The wizard's answers, by their ids, as the path of the surface.
        assertTrue(onServer, onServer.contains("s:8:&quot;location&quot;;a:1:{i:0;s:8:&quot;interior&quot;;}"));
    }

    @Test
    public void syncPushesDeletesAndPullsServerChanges() throws Exception {
        HomeActivity home = projectsTab();
        ChooseProjectFragment projects = (ChooseProjectFragment) current(home);
        String user = register();
        logIn(projects, user);
        createProject(home, "Kitchen");
        back(home);
        createProject(home, "Hall");
        back(home);
        // Projects are pushed when created, and the server copy carries the code createProject
        // fills in as "C-" plus the title.
        String onServer = onServer(user, "/servlet/PaintSpecProjectHandler", "action", "readAll");
        assertTrue(onServer, onServer.contains("\"projectTitle\":\"Kitchen\",\"projectCode\":\"C-Kitchen\""));
        assertTrue(onServer, onServer.contains("\"projectTitle\":\"Hall\""));

        // Delete asks for confirmation first; the positive button of the latest alert dialog
        // confirms it.
        select(home, "Hall");
        clickText(home, "Delete");
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The local delete is immediate; the server delete happens in the sync awaited next.
        assertEquals(1, projects.projectItemsRepository.getAllProjects().size());
        waitForSync(home);
        onServer = onServer(user, "/servlet/PaintSpecProjectHandler", "action", "readAll");
        assertFalse(onServer, onServer.contains("Hall"));

        // Another device renames the kitchen and adds a project, over a second after the app's last
        // change: the server keeps whole seconds.
        Thread.sleep(1000);
        // After the delete, the kitchen is the only project left, so get(0) gives the server id
        // the update targets.
        long kitchen = projects.projectItemsRepository.getAllProjects().get(0).getServerId();
        onServer(user, "/servlet/PaintSpecProjectHandler", "action", "update", "id", String.valueOf(kitchen),
                "projectTitle", "Kitchen and diner");
        onServer(user, "/servlet/PaintSpecProjectHandler", "action", "create", "projectTitle", "Garage");
        // The refresh sync must bring in both the rename and the new project, with neither the old
        // title nor the deleted Hall coming back.
        pullToRefresh(home);
        waitForSync(home);
        List<String> texts = AppStart.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Kitchen and diner", "Garage")));
        assertFalse(texts.toString(), texts.contains("Hall") || texts.contains("Kitchen"));
    }

    @Test
    public void generateAndOpenSpecificationPdf() throws Exception {
        HomeActivity home = projectsTab();
        ChooseProjectFragment projects = (ChooseProjectFragment) current(home);
        logIn(projects, register());
        createProject(home, "Kitchen");
        addSurface(home, "Walls", "Interior", "Plaster", "Interior Matt Emulsion");
        waitForSync(home);

        clickText(home, "Generate specification");
        // A one-element array lets the anonymous Callable hand the intent it polls for back to the
        // test.
        final Intent[] chooser = new Intent[1];
        final HomeActivity activity = home;
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                chooser[0] = shadowOf(activity).getNextStartedActivity();
                return chooser[0] != null;
            }
        });
        // The started intent is a chooser; the view intent it wraps is its EXTRA_INTENT extra.
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched for its plain
        // text operators.
        String pdf = new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "ISO-8859-1");
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains("(Specification: Kitchen)")
                && pdf.contains("Surface Walls: painting system PS-INT-PLASTER-MATT"));
    }

    @Test
    public void withoutAccountOnlyOneProjectIsKept() throws Exception {
        HomeActivity home = projectsTab();
        ChooseProjectFragment projects = (ChooseProjectFragment) current(home);
        // With no account the project is kept only on the device, so it has no server id.
        createProject(home, "Solo");
        back(home);
        assertEquals(null, projects.projectItemsRepository.getAllProjects().get(0).getServerId());

        // A second add without an account does not open the details form; it starts
        // LoginHandlerActivity with the no-account message, and the list still holds one project.
        clickText(home, home.getString(R.string.add_new_project_button));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginHandlerActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(R.string.alert_no_account_message,
                login.getIntExtra(LoginHandlerActivity.EXTERNAL_DISPLAY_MESSAGE, 0));
        assertTrue(current(home) instanceof ChooseProjectFragment);
        assertEquals(1, projects.projectItemsRepository.getSavedItemsCount());
    }

    @Test
    public void syncFailureKeepsLocalProjectsAndPushesThemLater() throws Exception {
        HomeActivity home = projectsTab();
        ChooseProjectFragment projects = (ChooseProjectFragment) current(home);
        String user = register();
        logIn(projects, user);

        // start() returns the running server, which is stopped so the push fails; the finally
        // restarts it even when an assertion fails, so later tests still have a server.
        StandInServer.start().stop();
        try {
            createProject(home, "Kitchen");
            back(home);
            assertTrue(AppStart.texts(home).contains("Kitchen"));
            assertEquals(null, projects.projectItemsRepository.getAllProjects().get(0).getServerId());
        } finally {
            StandInServer.start();
        }
        // After the restart, a pull to refresh pushes the project kept locally while the server
        // was down.
        pullToRefresh(home);
        waitForSync(home);
        assertTrue(onServer(user, "/servlet/PaintSpecProjectHandler", "action", "readAll")
                .contains("\"projectTitle\":\"Kitchen\""));
    }

    @Test
    public void serverDatesAreReadAsTheServerWritesThem() throws Exception {
        // The server sends ids as strings, modification times as yyyy-MM-dd HH:mm:ss and start
        // dates as yyyy-MM-dd; a date-only start date is read as midnight of that day.
        Project project = ProjectSerializer.fromJson(new com.google.gson.stream.JsonReader(new StringReader(
                "{\"id\":\"7\",\"projectTitle\":\"Kitchen\",\"projectStartDate\":\"2020-01-05\","
                        + "\"dateModified\":\"2020-01-05 12:30:15\"}")));
        Surface surface = SurfaceSerializer.fromJson(new com.google.gson.stream.JsonReader(new StringReader(
                "{\"id\":\"8\",\"projectId\":\"7\",\"dateModified\":\"2020-01-05 00:30:15\"}")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        // Hours 12 and 00 both appear, so reading them with a 12-hour pattern would fail one of
        // these checks.
        assertEquals("2020-01-05 12:30:15", format.format(project.getServerLastModifiedDate()));
        assertEquals("2020-01-05 00:30:15", format.format(surface.getLastModifiedDate()));
        assertEquals("2020-01-05 00:00:00", format.format(project.getStartDate()));
        // toFormData writes the start date back in the date-only form the server sends.
        assertEquals("2020-01-05", ProjectSerializer.toFormData(project).get("projectStartDate"));

        // A start date in Date.toString form is read too; one in neither form is left out.
        Date written = new Date(project.getServerLastModifiedDate().getTime());
        Project fromToString = ProjectSerializer.fromJson(new com.google.gson.stream.JsonReader(new StringReader(
                "{\"projectStartDate\":\"" + written + "\"}")));
        // The server time has whole seconds, and Date.toString also keeps whole seconds, so the
        // parsed date equals it exactly.
        assertEquals(written, fromToString.getStartDate());
        Project unreadable = ProjectSerializer.fromJson(new com.google.gson.stream.JsonReader(new StringReader(
                "{\"projectStartDate\":\"5 January\"}")));
        assertEquals(null, unreadable.getStartDate());
    }

    /** Adds a surface from the overview through the wizard and the product grid it ends in. */
    private static void addSurface(HomeActivity home, String name, String location, String substrate, String product)
            throws IOException {
        clickText(home, home.getString(R.string.add_new_surface));
        // The wizard is a DialogFragment found by its tag; its views live in the dialog's own
        // window, so the clicks below search that decor view, not the activity's.
        android.app.Dialog wizard = ((android.support.v4.app.DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("SurfaceFilterDialogFragment")).getDialog();
        ((TextView) wizard.findViewById(R.id.text_surface_name)).setText(name);
        // find skips views that are not visible, so the looper runs before the dialog is searched.
        settle();
        clickText(wizard.getWindow().getDecorView(), location);
        clickText(wizard.getWindow().getDecorView(), substrate);
        // Choosing the substrate closes the wizard and puts the product grid in the frame.
        assertTrue(current(home) instanceof SurfaceProductGridFragment);
        AppStart.screenshot(home, "projects-surface-products");
        android.view.View cell = find(home.getWindow().getDecorView(), product);
        // The product name is a label inside a cell; the loop walks up until an ancestor holds
        // include_in_spec, whose click adds the product and returns to the overview.
        while (cell.findViewById(R.id.include_in_spec) == null) {
            cell = (android.view.View) cell.getParent();
        }
        cell.findViewById(R.id.include_in_spec).performClick();
        settle();
        assertTrue(current(home) instanceof ProjectOverviewFragment);
    }

    /** Drags the list down past the refresh header's height and lets go. */
    private static void pullToRefresh(HomeActivity home) {
        PullRefreshContainerView pull = (PullRefreshContainerView) home.findViewById(R.id.pull_refresh);
        // All events share one timestamp: a down at y=10, then thirteen moves from y=40 to y=400
        // in steps of 30, then an up at y=400, a drag of 390 pixels.
        long time = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
        // Half a second of looper time lets the release and the start of the refresh run; the sync
        // itself is awaited by the caller.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * Adds a project from the list: Save shows only once the title is filled in, and saving opens
     * the new project's overview; back returns to the list.
     */
    private static void createProject(HomeActivity home, String title) {
        clickText(home, home.getString(R.string.add_new_project_button));
        assertTrue(current(home) instanceof ProjectDetailsFragment);
        // Before a title is typed the save item is absent, so saveButton returns null.
        assertEquals(null, saveButton(home));
        ((TextView) home.findViewById(R.id.new_project_title_text)).setText(title);
        ((TextView) home.findViewById(R.id.new_project_code_text)).setText("C-" + title);
        // Settling redraws the menu so the Save item appears before it is clicked.
        settle();
        saveButton(home).performClick();
        settle();
        assertTrue(current(home) instanceof ProjectOverviewFragment);
        assertTrue(home.getTitle().toString(), home.getTitle().toString().contains(title));
    }

    private static void back(HomeActivity home) {
        // Always waits for sync to end, so callers can read the server right after returning to
        // the list.
        home.onBackPressed();
        waitForSync(home);
    }

    /**
     * Waits until no synchronization runs (the sync manager's own counter) and the screen's
     * progress bar is gone.
     */
    private static void waitForSync(final HomeActivity home) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Object sync = null;
                // The sync manager is taken from whichever fragment is the project list, even when
                // another screen fills the frame.
                for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ChooseProjectFragment) {
                        sync = ((ChooseProjectFragment) fragment).projectSyncManager;
                    }
                }
                // syncCount is private and read by reflection, which ties this helper to the
                // field's name; renaming it makes getDeclaredField throw NoSuchFieldException.
                java.lang.reflect.Field count = sync.getClass().getDeclaredField("syncCount");
                count.setAccessible(true);
                return count.getInt(sync) == 0
                        && home.findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE;
            }
        });
        settle();
    }

    /** Waits until the server has answered the creation of every surface added so far. */
    private static void waitForSurfacesOnServer(final ChooseProjectFragment projects) {
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the first project is checked; with no surfaces the loop finds nothing and
                // the wait ends at once.
                for (Surface surface : projects.projectItemsRepository.getAllProjects().get(0).getSurfaces()) {
                    if (surface.getServerId() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private static android.view.View saveButton(HomeActivity home) {
        // Settles first so an invalidated options menu is rebuilt; findViewById returns null when
        // the Save item is not shown.
        settle();
        return home.getWindow().getDecorView().findViewById(R.id.menu_new_project_button_save_layout);
    }

    /** Ticks the selection box of the list item with this title. */
    private static void select(HomeActivity home, String title) {
        android.view.View view = find(home.getWindow().getDecorView(), title);
        // The title is a label inside the list row; the loop walks up to the ancestor that holds
        // the row's checkbox.
        while (view.findViewById(R.id.checkbox) == null) {
            view = (android.view.View) view.getParent();
        }
        view.findViewById(R.id.checkbox).performClick();
        settle();
    }

    private static void clickText(Activity activity, String text) {
        // Searches the whole decor view, so action bar items are found by their text as well as
        // the fragment's views.
        clickText(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing this text, or the nearest clickable view holding it. */
    private static void clickText(android.view.View root, String text) {
        android.view.View view = find(root, text);
        // Fails naming the text when nothing visible shows it; otherwise walks up to the first
        // clickable ancestor, such as a list row around a label.
        assertTrue(text + " not shown", view != null);
        while (!view.isClickable()) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static android.view.View find(android.view.View view, String text) {
        // A view that is not visible hides its whole subtree from the search.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        // Matches the exact text of a TextView or the content description of any view, so
        // icon-only buttons are found by their description.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Depth-first in child order; the first match wins.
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
        // The callback sets a flag in a one-element array because an anonymous class can only
        // capture final locals; waitFor polls that flag.
        final boolean[] done = new boolean[1];
        projects.sessionManager.tryLogin(user, PASSWORD, new com.norsazo.cooper.infrastructure.network.SessionHandler.SessionCallback() {
            @Override
            public void handleCallback(boolean loggedIn) {
                // A refused log-in fails the test from inside the callback.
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
        // Only submits the form; callers wait for the result they expect.
        login.findViewById(R.id.authentication_login_button_ok).performClick();
    }

    private static HomeActivity projectsTab() {
        HomeActivity home = (HomeActivity) AppStart.launch();
        // Selecting the action bar's navigation item at index 4 opens the projects list these
        // tests drive.
        home.getActionBar().setSelectedNavigationItem(4);
        settle();
        return home;
    }

    private static android.support.v4.app.Fragment current(HomeActivity home) {
        // Tests use this fragment's type to tell which screen is showing.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    }

    /** Runs the main looper for a few frames, so views are laid out and menus redrawn. */
    private static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Logs in to the specification server as another client would and posts a form there. */
    private static String onServer(String user, String path, String... fields) throws IOException {
        // post puts the cookie's name=value pair on its first line, and that line is sent as the
        // Cookie of the real request; every call logs in anew.
        String cookie = post("/account/login", null, "username", user, "password", PASSWORD).split("\n")[0];
        return post(path, cookie, fields);
    }

    /** Registers a new user on the specification server, as its register page does. */
    private static String register() throws IOException {
        // A random UUID keeps each user new across tests and runs, so registering never meets an
        // existing account.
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
        // Fields are name/value pairs in order; only values are URL-encoded, so
        // ("action","update","id","7") becomes action=update&id=7.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws IOException when the server answers with an error status, so a
        // rejected form fails the test.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
        }
        String setCookie = connection.getHeaderField("Set-Cookie");
        // Only the part before the first ';' of Set-Cookie is kept, dropping attributes such as
        // Path; with no cookie the first line is empty, so callers can always split at the first
        // newline.
        return (setCookie == null ? "" : setCookie.split(";")[0]) + "\n" + body.toString("UTF-8");
    }
}
