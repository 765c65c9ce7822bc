/*
 * A fragment that logs a user in through an AccountController. The controller is chosen lazily
 * from the account type stored in the fragment's arguments. Email and password entries are put
 * into a FormData and validated by the controller. On success the controller logs in, and the
 * outcome comes back through a handler that shows and hides a progress dialog and then tells a
 * listener or posts an error event on the bus. The listener is the attached activity or the target
 * fragment. It falls back to a no-op listener when neither implements the interface or after
 * detach.
 */
package com.norsazo.cooper.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.account.errors.AccountError;
import com.norsazo.cooper.account.errors.UserDisplayableError;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.Keyboard;
import com.norsazo.cooper.views.FormView;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class LogInFragment extends ProgressFragment {

    private static final String ACCOUNT_CONTROLLER_TYPE_ARG = "com.norsazo.ACCOUNT_CONTROLLER_TYPE";

    @Inject
    AccountControllerFactory accountControllerFactory;
    @Inject
    Bus bus;

    private AccountController accountController;

    private FormView emailFormView;
    private FormView passwordFormView;

    public interface LogInFragmentListener {
        public void onLogInSuccess();
    }

    private LogInFragmentListener DUMMY_LISTENER = new LogInFragmentListener() {
        @Override
        public void onLogInSuccess() {
        }
    };
    /**
     * Starting from the no-op listener means onLogInSuccess can always be called, even when
     * nothing is listening.
     */
    private LogInFragmentListener logInListener = DUMMY_LISTENER;

    @Override
    public String getAnalyticsName() {
        return "AccountLogIn";
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * The account type is put in the arguments bundle, which the platform keeps when it recreates
     * the fragment, rather than in a field that would be lost.
     */
    public static LogInFragment newInstance(AccountType accountType) {
        LogInFragment fragment = new LogInFragment();

        Bundle args = new Bundle();
        args.putSerializable(ACCOUNT_CONTROLLER_TYPE_ARG, accountType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The controller is created on first use and cached. If no arguments were set, it stays null
     * and the next call tries again.
     */
    private AccountController getAccountController() {
        if (accountController == null) {
            Bundle args = getArguments();
            if (args != null) {
                accountController = accountControllerFactory
                        .getAccountControllerWithType((AccountType) args.getSerializable(ACCOUNT_CONTROLLER_TYPE_ARG));
            }
        }
        return accountController;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // An activity that implements the listener is chosen over a target fragment. If neither
        // implements it, the no-op listener set at construction or at detach stays in place.
        if (activity instanceof LogInFragmentListener)
            logInListener = (LogInFragmentListener) activity;
        else if (getTargetFragment() instanceof LogInFragmentListener)
            logInListener = (LogInFragmentListener) getTargetFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting to the no-op listener stops a late login result from calling back into an
        // activity that is gone.
        logInListener = DUMMY_LISTENER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_log_in, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        TextView logInPrompt = ((TextView) view.findViewById(R.id.login_prompt_text));
        logInPrompt.setText(getAccountController().getLogInPromptRes());

        emailFormView = (FormView) view.findViewById(R.id.email_field);
        passwordFormView = (FormView) view.findViewById(R.id.password_field);

        emailFormView.setIsOptional(false);
        // Finishing the email entry moves focus to the password field. Finishing the password
        // entry hides the keyboard and submits, just as the log-in button does.
        emailFormView.setFormViewListener(new FormView.FormViewListener() {
            @Override
            public void formViewFinishedEntry(FormView formView) {
                passwordFormView.requestFocus();
            }
        });

        passwordFormView.setIsOptional(false);
        passwordFormView.setFormViewListener(new FormView.FormViewListener() {
            @Override
            public void formViewFinishedEntry(FormView formView) {
                Keyboard.hideKeyboard(formView);
                formView.clearFocus();

                startSignIn();
            }
        });

        view.findViewById(R.id.log_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSignIn();
            }
        });

        view.findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration is opened for the same account type as this log-in screen.
                startActivity(RegistrationActivity.getIntent(getActivity(), getAccountController().getAccountType()));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so stored credentials trigger an automatic login each time
        // the fragment returns to the foreground.
        if (getAccountController().hasStoredCredentials()) {
            getAccountController().logInWithStoredCredentials(getLogInHandler());
        }

    }

    private void startSignIn() {

        getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "AccountLogIn", null);

        FormData formData = new FormData();
        // Only email and password are put. The controller's validateLogin chooses which fields are
        // required.
        formData.put(AccountController.AccountField.EMAIL, emailFormView.getValue());
        formData.put(AccountController.AccountField.PASSWORD, passwordFormView.getValue());

        FormData.ValidationResult result = getAccountController().validateLogin(formData);

        if (result.getState() == FormData.ValidationResult.State.SUCCESS)
            attemptLogin(formData);
        else {

            // One event records how many fields failed, then one event is sent per failed field.
            getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "LogInFailedLocalValidation", result.getFailedFields().size());

            for (AccountController.AccountField failedField : result.getFailedFields()) {
                getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "LogInFailedLocalValidationField", failedField.toString());
            }

            // Each form view is marked valid or invalid on its own, so a correct email is cleared
            // of an earlier error mark.
            emailFormView.setIsValid(!result.getFailedFields().contains(AccountController.AccountField.EMAIL));
            passwordFormView.setIsValid(!result.getFailedFields().contains(AccountController.AccountField.PASSWORD));

            bus.post(new ErrorEvent(getActivity(), result.getFailureMessage(getResources())));
        }
    }

    private void attemptLogin(FormData formData) {
        // The keyboard is hidden through the window's root view because no single form view may
        // hold focus at this point.
        Keyboard.hideKeyboard(getActivity().getWindow().getDecorView());
        getAccountController().logInWithCredentials(formData, getLogInHandler());
    }

    /**
     * A new handler is built for each login attempt. A null error in onFinish means success.
     */
    private AccountController.LogInHandler getLogInHandler() {
        return new BasicLogInHandler() {
            @Override
            public String getLoggingInMessage() {
                return getString(R.string.log_in_progress_message);
            }

            @Override
            public void onFinish(AccountError error) {
                if (error == null) {
                    getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "LogInSuccess", null);

                    // Progress is hidden before the listener is told of the success.
                    hideProgress();
                    logInListener.onLogInSuccess();
                } else {
                    handleLogInError(error);
                }
            }
        };
    }

    private void handleLogInError(AccountError error) {

        // Progress is hidden before the isAdded check. After detach the progress manager is null
        // and this call does nothing.
        hideProgress();
        // A login that fails after the fragment has left its activity is ignored.
        if (!isAdded()) return;

        getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "LogInError", error.getInternalLogMessage(getResources()));

        // Errors marked as user-displayable show their own localised text. Every other error shows
        // a general log-in message.
        if (error instanceof UserDisplayableError) {
            bus.post(new ErrorEvent(getActivity(), error.getLocalisedErrorDescription(getResources())));
        } else {
            bus.post(new ErrorEvent(getActivity(), getString(R.string.general_log_in_error)));
        }

    }

    private abstract class BasicLogInHandler implements AccountController.LogInHandler {
        @Override
        public void onPreLogIn(boolean hasCredentials) {
            // The progress dialog appears only when the controller reports that it has credentials
            // to log in with.
            if (hasCredentials)
                showProgress(getLoggingInMessage());
        }

        protected abstract String getLoggingInMessage();
    }

}
