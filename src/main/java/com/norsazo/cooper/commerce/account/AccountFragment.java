/*
 * Shows either a log-in form or the logged-in account details, and drives AccountController to
 * switch between them. On view creation it restores a stored session, showing empty account
 * details while the controller logs in again, then fills the fields or falls back to the form. A
 * successful log-in notifies the hosting checkout flow through checkoutControlListener, and both
 * log-in and log-out refresh basket prices. Errors are posted to the Bus as ErrorEvents. Progress
 * dialogs come from a ProgressDialogManager that exists only between onAttach and onDetach, so
 * every show and hide first checks it for null.
 */
package com.norsazo.cooper.commerce.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.ProgressDialogManager;
import com.norsazo.cooper.R;
import com.norsazo.cooper.account.errors.AccountError;
import com.norsazo.cooper.account.errors.ServerSpecifiedError;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.commerce.CheckoutFragment;
import com.norsazo.cooper.commerce.OnlineBasketController;
import com.norsazo.cooper.commerce.account.errors.CommerceNetworkError;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Lets users enter their commerce account details.
 */
public class AccountFragment extends CheckoutFragment {

    /**
     * Argument key for whether the skip-log-in button is offered; it is read once in onCreate.
     */
    private static final String SHOW_SKIP_LOG_IN_ARG = "com.norsazo.cooper.SHOW_SKIP_LOG_IN";

    @Inject
    Bus bus;
    @Inject
    AccountController accountController;
    @Inject
    OnlineBasketController basketController;

    private ViewGroup logInLayout;
    private ViewGroup logOutLayout;
    private TextView loggedInEmail;
    private TextView loggedInName;
    private TextView loggedInNumber;
    private EditText usernameBox;
    private EditText passwordBox;
    /**
     * False unless newInstance was called with YES. A fragment built with the public constructor
     * has no arguments and keeps false.
     */
    private boolean showSkipLogIn;
    private ProgressDialogManager progressManager;

    public static AccountFragment newInstance(ShowSkipLogIn skip) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        // Only YES stores true; NO and null both store false.
        args.putBoolean(SHOW_SKIP_LOG_IN_ARG, skip == ShowSkipLogIn.YES);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getAnalyticsName() {
        return "YourAccount";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_fragment_account);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            showSkipLogIn = args.getBoolean(SHOW_SKIP_LOG_IN_ARG, false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on each attach and dropped on detach. Log-in and log-out callbacks that arrive
        // after detach then skip the dialog instead of using a manager built for a departed
        // activity.
        progressManager = new ProgressDialogManager(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        progressManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's inflater rather than the one passed in, so the layout is
        // inflated with the activity's context and theme.
        LayoutInflater themedInflater = LayoutInflater.from(getActivity());
        return themedInflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logInLayout = (ViewGroup) view.findViewById(R.id.layout_log_in_controls);
        usernameBox = (EditText) view.findViewById(R.id.edit_text_username);
        passwordBox = (EditText) view.findViewById(R.id.edit_text_password);
        logOutLayout = (ViewGroup) view.findViewById(R.id.layout_log_out_controls);
        loggedInEmail = (TextView) view.findViewById(R.id.text_view_email);
        loggedInName = (TextView) view.findViewById(R.id.text_view_account_name);
        loggedInNumber = (TextView) view.findViewById(R.id.text_view_account_number);

        // The keyboard's Go action submits the form the same way as the log-in button. Any other
        // action returns false and falls through to default handling.
        passwordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    startLogIn();
                    return true;
                }
                return false;
            }
        });

        view.findViewById(R.id.action_button_log_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLogIn();
            }
        });

        view.findViewById(R.id.button_create_account)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createAccount();
                    }
                });

        if (showSkipLogIn) {
            view.findViewById(R.id.button_skip_log_in)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            skipLogIn();
                        }
                    });
        } else {
            // Without the skip option, the whole skip section is removed from the layout, not just
            // the button.
            view.findViewById(R.id.skip_log_in_controls).setVisibility(View.GONE);
        }

        view.findViewById(R.id.action_button_log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLogOut();
            }
        });

        // With stored credentials, the form is hidden at once behind empty account details while
        // the stored log-in runs.
        if (accountController.hasStoredCredentials()) {
            showLogOutControls(new UserAccount("", "", "", "", true, ""));
            // If the controller already holds an account, it calls onFinish straight away without
            // onPreLogIn, so no progress dialog appears in that case.
            accountController.logInWithStoredCredentials(new BasicLogInHandler() {
                @Override
                protected String getLoggingInMessage() {
                    return getString(R.string.commerce_getting_account_details);
                }

                @Override
                public void onFinish(UserAccount userAccount, AccountError error) {
                    // Unlike startLogIn, this path neither notifies the checkout listener nor
                    // refreshes basket prices.
                    if (userAccount != null && error == null) {
                        usernameBox.setText(userAccount.username);
                        passwordBox.setText(userAccount.password);
                        showLogOutControls(userAccount);
                        hideProgress();
                        if (!userAccount.pricingLive) {
                            showPricingNotLiveMessage(userAccount.pricingNotLiveMessage);
                        }
                    } else if(error != null) {
                        // A null account paired with a null error falls through both branches. The
                        // controller sends that pair when nothing is stored, and by then
                        // onPreLogIn(false) has already shown the form.
                        handleLogInError(error);
                        showLogInControls();
                    }
                }
            });
        } else {
            showLogInControls();
        }
    }

    private void hideProgress() {
        if (progressManager != null) {
            progressManager.hide();
        }
    }

    private void showProgress(String message) {
        if (progressManager != null) {
            progressManager.show(message);
        }
    }

    private void startLogIn() {
        String username = usernameBox.getText().toString();
        String password = passwordBox.getText().toString();
        // An empty username or password is ignored without feedback. The keyboard is hidden only
        // when a request is actually sent.
        if (username.length() > 0 && password.length() > 0) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getActivity().getWindow().getDecorView().getWindowToken(), 0);
            accountController.logInWithCredentials(username, password, new BasicLogInHandler() {
                @Override
                public String getLoggingInMessage() {
                    return getString(R.string.commerce_logging_in);
                }

                @Override
                public void onFinish(UserAccount userAccount, AccountError error) {
                    // On success the controls switch first, then the dialog closes, then the
                    // listener and basket are told. The pricing warning comes last, and only when
                    // pricing is not live.
                    if (userAccount != null && error == null) {
                        getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "LogInSuccess", null);
                        showLogOutControls(userAccount);
                        hideProgress();
                        checkoutControlListener.onLogInSuccess();
                        basketController.updateLocalPrices();
                        if (!userAccount.pricingLive) {
                            showPricingNotLiveMessage(userAccount.pricingNotLiveMessage);
                        }
                    } else {
                        // DDCAccountController always pairs a null account with a non-null error
                        // here, so handleLogInError receives an error to report.
                        handleLogInError(error);
                    }
                }
            });
        }
    }

    /**
     * Shows a modal warning with the server's message and a single OK button that only dismisses
     * it.
     */
    private void showPricingNotLiveMessage(String message) {
        AlertDialog.Builder builder = AlertDialogs.newCustomTitleBuilder(getActivity(),
                getString(R.string.commerce_user_pricing_warning),
                android.R.drawable.ic_dialog_alert);
        builder.setMessage(message);
        builder.setNegativeButton(getString(android.R.string.ok), null);
        builder.show();
    }

    private void createAccount() {
        // Opens the account-creation page outside the app through an ACTION_VIEW intent on the
        // controller's URI.
        startActivity(new Intent(Intent.ACTION_VIEW, accountController.uriForCreatingAccount()));
    }

    private void skipLogIn() {
        checkoutControlListener.onSkipLogIn();
    }

    private void startLogOut() {
        // Progress is shown here because LogOutHandler has no pre-call hook, unlike the log-in
        // handler.
        showProgress(getString(R.string.commerce_logging_out));

        accountController.logOut(new AccountController.LogOutHandler() {
            @Override
            public void onFinish() {
                getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "LogOutSuccess", null);
                showLogInControls();
                hideProgress();
                basketController.updateLocalPrices();
            }
        });
    }

    private void handleLogInError(AccountError error) {
        hideProgress();
        // The internal log message goes to analytics. The user sees the error's own localised text
        // for server and network errors, and a generic log-in failure string for every other error
        // type.
        getAnalytics().trackEvent(Analytics.EventCategory.COMMERCE, "LogInError",
                error.getInternalLogMessage(getResources()));
        if (error instanceof ServerSpecifiedError || error instanceof CommerceNetworkError) {
            bus.post(new ErrorEvent(getActivity(),
                    error.getLocalisedErrorDescription(getResources())));
        } else {
            bus.post(new ErrorEvent(getActivity(), getString(R.string.general_log_in_error)));
        }
    }

    private void showLogInControls() {
        // INVISIBLE, unlike GONE, keeps the hidden layout's space reserved in its parent.
        logOutLayout.setVisibility(View.INVISIBLE);
        logInLayout.setVisibility(View.VISIBLE);
    }

    private void showLogOutControls(UserAccount userDetails) {
        loggedInEmail.setText(userDetails.username);
        loggedInName.setText(userDetails.accountName);
        loggedInNumber.setText(userDetails.accountNumber);

        logInLayout.setVisibility(View.INVISIBLE);
        logOutLayout.setVisibility(View.VISIBLE);
    }

    public enum ShowSkipLogIn {YES, NO}

    /**
     * Shared pre-log-in behaviour. A real attempt shows progress with a message supplied by the
     * subclass, while onPreLogIn(false), sent when nothing is stored, shows the log-in form.
     */
    private abstract class BasicLogInHandler implements AccountController.LogInHandler {
        @Override
        public void onPreLogIn(boolean loggingIn) {
            if (loggingIn) {
                showProgress(getLoggingInMessage());
            } else {
                showLogInControls();
            }
        }

        protected abstract String getLoggingInMessage();
    }

}
