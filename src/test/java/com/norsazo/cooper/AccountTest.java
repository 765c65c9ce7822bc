package com.norsazo.cooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.norsazo.cooper.account.RegistrationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SantaMariaService;
import standin.StandInServer;

/**
 * Jobs 18 and 19: the scrapbook tab's log-in and list, and registration from it and from the
 * Connect tab, against the account service stand-in; with the refused log-in and the form rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @BeforeClass
    public static void startServers() {
        // Runs once, before any test in the class opens the app.
        StandInServer.start();
    }

    @Test
    public void logInShowsScrapbookColoursAndProductsThenLogsOut() {
        SantaMariaService.addUser("ann@example.com", "secret1");
        SantaMariaService.addColourToScrapbook("ann@example.com", "4");
        SantaMariaService.addProductToScrapbook("ann@example.com", "P-INT-MATT", "8");
        final HomeActivity home = openTab("SCRAPBOOK");

        type(home, R.id.email_field, "ann@example.com");
        type(home, R.id.password_field, "secret1");
        home.findViewById(R.id.log_in_button).performClick();
        final ListView list = (ListView) home.findViewById(R.id.list_view);
        // The list gets its adapter only after the log-in answer arrives, so the test polls until
        // then rather than reading it at once.
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Sections: account (log out), colours, products.
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Each row is inflated with a null convertView, and its texts are appended in position
        // order. This keeps "next text after X" meaningful for the indexOf checks below.
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.addAll(AppStart.texts(adapter.getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Colours", "Products", "Interior Matt Emulsion")));
        // The text right after the "Colours" heading is the first colour entry of that section.
        assertTrue(rows.toString(), rows.get(rows.indexOf("Colours") + 1).startsWith("Terracotta Clay"));
        assertTrue(rows.toString(), rows.get(rows.indexOf("Interior Matt Emulsion") + 1).startsWith("Ocean Blue"));

        home.findViewById(R.id.log_out_button).performClick();
        // Log-out also finishes in the background, so the test waits for the logged-out view
        // rather than checking it at once.
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.not_logged_in_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, home.findViewById(R.id.logged_in_view).getVisibility());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        SantaMariaService.addUser("dan@example.com", "secret4");
        HomeActivity home = openTab("SCRAPBOOK");

        type(home, R.id.email_field, "dan@example.com");
        type(home, R.id.password_field, "secret5");
        home.findViewById(R.id.log_in_button).performClick();

        // awaitAlertMessage dismisses the alert. That stops a later wait from matching this same,
        // still-latest dialog.
        assertEquals("The email address or password is not correct.", awaitAlertMessage());
        assertEquals(View.GONE, home.findViewById(R.id.logged_in_view).getVisibility());

        // Left while a second try is under way, the screen ignores the refusal that comes later.
        home.findViewById(R.id.log_in_button).performClick();
        // Pause, stop and destroy run by hand while the second try is pending. runFor then lets
        // the refusal arrive, and a crash handed to the main thread's handler fails the test;
        // there is no other assertion.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);
        AppStart.runFor(1000);
    }

    @Test
    public void registeringFromLogInLogsTheNewUserIn() {
        HomeActivity home = openTab("SCRAPBOOK");
        Activity registration = openRegistration(home, R.id.register_button);

        fillRegistration(registration, "bea@example.com", "bea@example.com");
        registration.findViewById(R.id.register_button).performClick();

        // awaitAlert leaves the dialog open, so its positive button can still be clicked.
        AlertDialog success = awaitAlert();
        assertEquals("Your account has been created. You are now logged in.", shadowOf(success).getMessage().toString());
        assertTrue(SantaMariaService.registeredEmails().contains("bea@example.com"));
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        // Clicking OK is what finishes the registration screen.
        assertTrue(registration.isFinishing());

        // Robolectric does not resume the covered screen by itself. The wait below relies on this
        // resume to make home show the logged-in view.
        new Instrumentation().callActivityOnResume(home);
        final View loggedIn = home.findViewById(R.id.logged_in_view);
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loggedIn.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(AppStart.texts(home).contains("Log out"));
    }

    @Test
    public void newsletterSignUpFromConnectTab() {
        HomeActivity home = openTab("CONNECT");
        Activity registration = openRegistration(home, R.id.newsletter_signup_button);
        // texts collects only visible views, so this shows that the password section is hidden.
        // fillRegistration still finds and fills those fields.
        assertFalse(AppStart.texts(registration).contains("PASSWORD"));

        fillRegistration(registration, "cy@example.com", "cy@example.com");
        registration.findViewById(R.id.register_button).performClick();

        assertEquals("You have signed up for the newsletter.", awaitAlertMessage());
        assertTrue(SantaMariaService.registeredEmails().contains("cy@example.com"));
    }

    @Test
    public void registrationRefusesEmptyFieldsMismatchedEmailsAndATakenAddress() {
        SantaMariaService.addUser("eve@example.com", "secret6");
        Activity registration = openRegistration(openTab("SCRAPBOOK"), R.id.register_button);
        View lastName = registration.findViewById(R.id.last_name_field);

        fillRegistration(registration, "fay@example.com", "fay@example.com");
        // Every other field stays valid, so only the blank last name can cause the refusal.
        type(registration, R.id.last_name_field, "");
        registration.findViewById(R.id.register_button).performClick();
        assertEquals("Please correct the highlighted fields.", awaitAlertMessage());
        // An invalid field's title starts with its error icon.
        assertEquals("  LAST NAME", AppStart.texts(lastName).get(0));

        // Refilling restores the last name, so only the email mismatch is left to refuse.
        fillRegistration(registration, "fay@example.com", "fey@example.com");
        registration.findViewById(R.id.register_button).performClick();
        assertEquals("The email addresses do not match.", awaitAlertMessage());
        assertFalse(SantaMariaService.registeredEmails().contains("fay@example.com"));

        fillRegistration(registration, "eve@example.com", "eve@example.com");
        registration.findViewById(R.id.register_button).performClick();
        assertEquals("Please check the following:\n\nEmail:  This email address is already registered",
                awaitAlertMessage());
    }

    /** Launches the app and selects the tab with that key of R.array.globalTabOrder. */
    private static HomeActivity openTab(String key) {
        // Each call launches the app afresh through the splash screen and its updates.
        HomeActivity home = (HomeActivity) AppStart.launch();
        String[] keys = home.getResources().getStringArray(R.array.globalTabOrder);
        // indexOf gives -1 for a key that is not in the array.
        home.getActionBar().setSelectedNavigationItem(Arrays.asList(keys).indexOf(key));
        AppStart.idle();
        return home;
    }

    /** Clicks the button that opens the registration screen, which then covers the home screen. */
    private static Activity openRegistration(HomeActivity home, int buttonId) {
        View button = home.findViewById(buttonId);
        assertTrue(button.isShown());
        button.performClick();
        // getNextStartedActivity removes the intent it returns. A second call would not see this
        // launch.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing home by hand stands for the new screen covering it. The later resume in
        // registeringFromLogInLogsTheNewUserIn pairs with this pause.
        new Instrumentation().callActivityOnPause(home);
        return AppStart.start(intent);
    }

    /** Fills every field a registration form can show, passwords aside, and accepts the terms. */
    private static void fillRegistration(Activity registration, String email, String confirmEmail) {
        ((Spinner) registration.findViewById(R.id.title_field).findViewById(R.id.spinner)).setSelection(2);
        type(registration, R.id.first_name_field, "Pat");
        type(registration, R.id.last_name_field, "Lee");
        type(registration, R.id.email_field, email);
        type(registration, R.id.confirm_email_field, confirmEmail);
        // Typed even on forms that hide the password fields. The fields still exist there, so
        // findViewById does not return null.
        type(registration, R.id.password_field, "secret3");
        type(registration, R.id.confirm_password_field, "secret3");
        ((CheckBox) registration.findViewById(R.id.term_conditions_field).findViewById(R.id.check_box)).setChecked(true);
    }

    /**
     * formViewId names the wrapping form view, and the EditText inside it always has the id field.
     */
    private static void type(Activity activity, int formViewId, String text) {
        ((EditText) activity.findViewById(formViewId).findViewById(R.id.field)).setText(text);
    }

    /** Waits for an alert (not a progress dialog) to show, closes it and returns its message. */
    private static String awaitAlertMessage() {
        AlertDialog alert = awaitAlert();
        // Dismissed before the message is read. The shadow keeps the message after the dialog
        // closes.
        alert.dismiss();
        return shadowOf(alert).getMessage().toString();
    }

    private static AlertDialog awaitAlert() {
        // A one-element array lets the anonymous Callable hand back the dialog it found.
        final AlertDialog[] alert = new AlertDialog[1];
        AppStart.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                alert[0] = ShadowAlertDialog.getLatestAlertDialog();
                // ProgressDialog is a subclass of AlertDialog. While a request runs, the latest
                // alert is often the progress dialog, so it is excluded here.
                return alert[0] != null && alert[0].isShowing() && !(alert[0] instanceof ProgressDialog);
            }
        });
        return alert[0];
    }
}
