/*
 * Shows a login screen that takes a username and password, tries a login through the injected
 * SessionHandler and closes on success. onCreate wires the buttons, text fields and help frame to
 * listeners, pre-fills stored credentials, shows any message passed in the launching intent and
 * stretches the window to full height. The login button is enabled only while both fields hold
 * non-blank text, and every edit rechecks this. A login attempt shows a modal progress dialog
 * until the SessionCallback answers: success finishes the activity and announces the login,
 * failure shows an error.
 */
package com.norsazo.cooper.infrastructure.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norsazo.cooper.NotificationEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.Keyboard;
import com.norsazo.cooper.base.LoginHelper;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class LoginHandlerActivity extends BaseActivity
        implements
            View.OnClickListener,
            TextWatcher {
    private TextView status = null;

    /**
     * Intent extra holding a string resource id; 0 means no message.
     */
    public static final String EXTERNAL_DISPLAY_MESSAGE = "ExternalDisplayMessage";

    @Inject Bus bus;

    private Button btnLogin;
    private Button btnRegister;
    private TextView btnForgotten;
    private TextView txtUsername;
    private TextView txtPassword;
    /**
     * Progress dialog of the current login attempt; replaced on each attempt and dismissed when
     * the callback answers.
     */
    private ProgressDialog pd;
    @Inject SessionHandler sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_login);
        setTitle(R.string.title_dulux_login);
        status = (TextView) findViewById(R.id.authentication_login_status);
        btnLogin = (Button) findViewById(R.id.authentication_login_button_ok);
        btnRegister = (Button) findViewById(R.id.authentication_login_button_register);
        btnForgotten = (TextView) findViewById(R.id.authentication_login_button_forgotten_password);

        txtUsername = (TextView) findViewById(R.id.authentication_login_username);
        txtPassword = (TextView) findViewById(R.id.authentication_login_password);

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForgotten.setOnClickListener(this);
        // Both fields use this activity as their TextWatcher, so editing either one rechecks the
        // login button.
        txtPassword.addTextChangedListener(this);
        txtUsername.addTextChangedListener(this);
        findViewById(R.id.authentication_login_hint_frame)
                .setOnClickListener(showHelpClickListener);
        findViewById(R.id.authentication_login_hint_button).setOnClickListener(
                showHelpClickListener);

        // Display a message to the user
        displayMessage(getString(R.string.login_handler_entry), DisplayType.Normal);

        // Populate entries with any stored data
        String username = sessionManager.getUsername();
        String password = sessionManager.getPassword();
        // Stored credentials found on entry are treated as ones that failed, so both are shown
        // along with the invalid-credentials error, which replaces the entry message.
        if (username != null && password != null) {
            txtUsername.setText(username);
            txtPassword.setText(password);

            // Display a new message, to notify that the username/password combo
            // is incorrect.
            displayMessage(getString(R.string.login_handler_invalid_credentials), DisplayType.Error);
        }

        // Render the external display message, if one exists
        int externalMessage = getIntent().getIntExtra(EXTERNAL_DISPLAY_MESSAGE, 0);
        // getIntExtra returns the default 0 when the extra is missing, and createIntent never
        // stores 0, so any other value is a string resource id; its message replaces any earlier
        // one.
        if (externalMessage != 0) {
            displayMessage(getString(externalMessage), DisplayType.Normal);
        }

        // Runs after pre-filling so the button matches the restored text; with both fields empty
        // it starts disabled.
        checkEnableLoginButton();

        // Expand the window to fill the screen
        Window window = getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

        // The current attributes are copied first so that only the height changes when they are
        // written back.
        wlp.copyFrom(window.getAttributes());
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(wlp);

        hideKeyboard();
    }

    private void hideKeyboard() {
        Keyboard.hideKeyboard(txtUsername);
    }

    private void checkEnableLoginButton() {
        // Whitespace-only text counts as empty: username "ann" with password "  " leaves the
        // button disabled.
        btnLogin.setEnabled(!isEmpty(txtUsername) && !isEmpty(txtPassword));
    }

    private boolean isEmpty(TextView view) {
        String value = view.getText().toString();
        return value.trim().length() == 0;
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

    private enum DisplayType {
        Normal,
        Error
    }

    private void displayMessage(String msg, DisplayType type) {
        // Messages requested before the status view is found are dropped.
        if (status != null) {

            switch (type) {
            case Normal:
                status.setTextColor(getResources().getColor(R.color.login_normal_color));
                break;
            case Error:
                status.setTextColor(getResources().getColor(R.color.login_error_color));
                break;
            }
            // The colour is set before the text so the new message shows in the matching colour.
            status.setText(msg);
        }
    }

    private void displayProgressMessage(boolean visible) {
        // Hiding before any dialog was created does nothing.
        if (!visible) {
            if (pd != null)
                pd.dismiss();
            return;
        }
        // Each show creates a new dialog that cannot be cancelled and has no progress value, so
        // the user cannot back out while a login is pending.
        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.login_progress_title));
        pd.setMessage(getString(R.string.login_progress_message));
        pd.setCancelable(false);
        pd.setIndeterminate(true);
        pd.show();
    }

    @Override
    public String getAnalyticsName() {
        return "LoginHandler";
    }

    public static Intent createIntent(Context ctx) {
        return createIntent(ctx, 0);
    }

    public static Intent createIntent(Context ctx, int messageToDisplay) {
        Intent intent = new Intent(ctx, LoginHandlerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A zero id is left out, so onCreate finds no extra and shows no external message;
        // createIntent(ctx) relies on this.
        if (messageToDisplay != 0) {
            intent.putExtra(EXTERNAL_DISPLAY_MESSAGE, messageToDisplay);
        }
        return intent;
    }

    @Override
    public void onClick(View v) {
        // Attempt login
        if (v == btnLogin) {
            // Connectivity is checked first so an offline attempt shows an error without opening
            // the progress dialog.
            if (!SessionManager.isNetworkConnected(this)) {
                displayMessage(getString(R.string.login_handler_no_internet), DisplayType.Error);
            } else {
                displayProgressMessage(true);
                SessionHandler.SessionCallback cb = new SessionHandler.SessionCallback() {
                    @Override
                    public void handleCallback(boolean value) {
                        // value is true when the login succeeded.
                        if (value) {
                            // The login has succeeded
                            finish();
                            displayProgressMessage(false);

                            // Notify that we have been logged in.
                            LoginHelper.checkAndNotifyLoggedIn(LoginHandlerActivity.this,
                                    sessionManager);
                        } else {
                            // Display an error message
                            displayMessage(getString(R.string.login_handler_failed),
                                    DisplayType.Error);
                            // On failure the activity stays open with the entered text so the user
                            // can try again.
                            displayProgressMessage(false);
                        }
                    }
                };

                // The callback above owns dismissing the progress dialog; tryLogin gets the field
                // text untrimmed.
                sessionManager.tryLogin(txtUsername.getText().toString(), txtPassword.getText()
                        .toString(), cb);
            }
        } else if (
        // We have selected to create a new profile
        v == btnRegister) {
            // Registration is started first and the login screen is closed afterwards.
            LoginHelper.startRegister(this, sessionManager);
            finish();
        } else if (v == btnForgotten) {
            // Unlike the register button, this leaves the login screen open beneath the web page.
            startForgottenPassword();
        }
    }

    /**
     * Initiates the forgotten password activity
     */
    private void startForgottenPassword() {
        String title = getString(R.string.title_tab_projects);
        // The relative path goes through resolveUrl before the web view receives it.
        String url = sessionManager.resolveUrl("/account/remember");
        Intent intent = MonitoredHTMLViewActivity.createIntent(this, title, url);
        startActivity(intent);
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // TextWatcher support for text fields
    // ////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // N/A
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkEnableLoginButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // N/A
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    // Event Handling
    // ////////////////////////////////////////////////////////////////////////////////////////
    private View.OnClickListener showHelpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Posts a NotificationEvent carrying the hint text on the bus; showing it is left to
            // whichever subscriber handles that event.
            bus.post(new NotificationEvent(LoginHandlerActivity.this, null,
                    LoginHandlerActivity.this.getString(R.string.authentication_login_hint_message)));
        }
    };
}
