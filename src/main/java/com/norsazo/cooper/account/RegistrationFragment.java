/*
 * Account registration screen. newInstance stores an AccountType in the fragment arguments, and
 * the injected factory later turns it into the AccountController that decides which fields are
 * required, optional or hidden. onViewCreated maps each AccountField to its FormView, hides unused
 * fields, wires focus movement and the register button, and builds linked checkbox descriptions
 * from tagged strings. Submitting collects the visible values and validates them locally, then
 * either marks the failed fields and posts an ErrorEvent on the bus, or calls the controller to
 * register behind a progress indicator and shows a success dialog or an error.
 */
package com.norsazo.cooper.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.account.errors.AccountError;
import com.norsazo.cooper.account.errors.RegistrationEntitiesError;
import com.norsazo.cooper.account.errors.UserDisplayableError;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.base.Keyboard;
import com.norsazo.cooper.infrastructure.AlertDialogs;
import com.norsazo.cooper.views.FormCheckBoxView;
import com.norsazo.cooper.views.FormView;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.squareup.otto.Bus;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import javax.inject.Inject;

public class RegistrationFragment extends ProgressFragment
{
    @Inject
    Bus bus;
    @Inject
    DataLocalization dataLocalization;
    @Inject
    AccountControllerFactory accountControllerFactory;

    /**
     * Bundle key holding the serializable AccountType that getAccountController reads back.
     */
    private static final String ACCOUNT_CONTROLLER_TYPE_ARG = "com.norsazo.cooper.ACCOUNT_CONTROLLER_TYPE";

    /**
     * Resolved lazily by getAccountController and cached for the fragment's lifetime.
     */
    private AccountController accountController;

    /**
     * Filled in onViewCreated; the setup loop there dereferences the entry for every AccountField
     * value, so each enum constant needs a view put into this map.
     */
    private EnumMap<AccountController.AccountField, FormView> formViewsByField = Maps.newEnumMap(AccountController.AccountField.class);

    /**
     * Lazily cached union of the required and optional fields; only these fields are shown and
     * submitted.
     */
    private EnumSet<AccountController.AccountField> allFields;
    private EnumSet<AccountController.AccountField> optionalFields;

    @Override
    public String getAnalyticsName()
    {
        return "AccountRegistration";
    }

    @Override
    public String getTitle()
    {
        return getString(getAccountController().getRegistrationFragmentTitleRes());
    }

    public static RegistrationFragment newInstance(AccountType accountType)
    {
        RegistrationFragment fragment = new RegistrationFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable(ACCOUNT_CONTROLLER_TYPE_ARG, accountType);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Needs the injected factory, so it only works after injection; it returns null when the
     * fragment has no arguments, and it resolves the controller once.
     */
    private AccountController getAccountController()
    {
        if (accountController == null)
        {
            Bundle arguments = getArguments();
            if (arguments != null)
            {
                AccountType accountControllerType = (AccountType) arguments.getSerializable(ACCOUNT_CONTROLLER_TYPE_ARG);
                accountController = accountControllerFactory.getAccountControllerWithType(accountControllerType);
            }
        }
        return accountController;
    }

    public EnumSet<AccountController.AccountField> getOptionalFields()
    {
        if (optionalFields == null)
        {
            optionalFields = getAccountController().getOptionalRegistrationFields();
        }
        return optionalFields;
    }

    /**
     * Adds the optional fields into the set returned for the required fields and caches the
     * result, so the controller is asked only once.
     */
    private EnumSet<AccountController.AccountField> getAllFields()
    {
        if (allFields == null)
        {
            allFields = getAccountController().getRequiredRegistrationFields();
            allFields.addAll(getOptionalFields());
        }
        return allFields;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflates through the activity's inflater rather than the one passed in, without
        // attaching to the container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        formViewsByField.put(AccountController.AccountField.TITLE, (FormView)view.findViewById(R.id.title_field));
        formViewsByField.put(AccountController.AccountField.FIRST_NAME, (FormView)view.findViewById(R.id.first_name_field));
        formViewsByField.put(AccountController.AccountField.LAST_NAME, (FormView)view.findViewById(R.id.last_name_field));
        formViewsByField.put(AccountController.AccountField.EMAIL, (FormView)view.findViewById(R.id.email_field));
        formViewsByField.put(AccountController.AccountField.CONFIRM_EMAIL, (FormView)view.findViewById(R.id.confirm_email_field));
        formViewsByField.put(AccountController.AccountField.PASSWORD, (FormView)view.findViewById(R.id.password_field));
        formViewsByField.put(AccountController.AccountField.CONFIRM_PASSWORD, (FormView)view.findViewById(R.id.confirm_password_field));
        formViewsByField.put(AccountController.AccountField.MARKETING, (FormView)view.findViewById(R.id.marketing_field));
        formViewsByField.put(AccountController.AccountField.TERMS_CONDITIONS, (FormView)view.findViewById(R.id.term_conditions_field));

        ((FormCheckBoxView)formViewsByField.get(AccountController.AccountField.MARKETING)).setDescription(getMarketingDescription());
        ((FormCheckBoxView)formViewsByField.get(AccountController.AccountField.TERMS_CONDITIONS)).setDescription(getTermsConditionsDescription());

        for (AccountController.AccountField accountField: AccountController.AccountField.values())
        {
            FormView formView = formViewsByField.get(accountField);
            // Hidden fields get the listener too, but the focus walk below never stops on them.
            formView.setFormViewListener(formViewListener);

            // A visible field is flagged optional or required from the controller's sets, and a
            // field the controller does not use is removed from the layout.
            if (getAllFields().contains(accountField))
            {
                formView.setIsOptional(getOptionalFields().contains(accountField));
            }
            else
            {
                formView.setVisibility(View.GONE);
            }
        }

        view.findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "RegisterButtonTapped", null);
                submitRegistration();
            }
        });
    }

    /**
     * Moves focus along the nextFocusRight chain and skips views whose field is not in
     * getAllFields. For example, if the chain runs EMAIL, CONFIRM_EMAIL, PASSWORD and
     * CONFIRM_EMAIL is hidden, focus moves from EMAIL to PASSWORD. When the chain ends, the
     * keyboard is hidden and focus is cleared.
     */
    private FormView.FormViewListener formViewListener = new FormView.FormViewListener() {
        @Override
        public void formViewFinishedEntry(FormView formView) {
            // Move focus to next field
            FormView nextFocusView = null;
            FormView view = formView;
            while (nextFocusView == null)
            {
                int nextFocusId = view.getNextFocusRightId();
                if (nextFocusId == View.NO_ID) {
                    Keyboard.hideKeyboard(formView);
                    formView.clearFocus();
                    return;
                }
                // Each nextFocusRight target in the chain must be a FormView for this cast to
                // hold.
                view = (FormView) view.getRootView().findViewById(nextFocusId);

                for (AccountController.AccountField accountField : getAllFields()) {
                    if (formViewsByField.get(accountField) == view) {
                        nextFocusView = view;
                        break;
                    }
                }
            }

            nextFocusView.requestFocus();
        }
    };

    /**
     * A delimited span of text: the contents exclude the delimiters, while the two locations are
     * the indices of the opening and closing delimiter characters.
     */
    private class Tag
    {
        public final String tagContents;
        public final int startLocation;
        public final int endLocation;

        private Tag(String tagContents, int startLocation, int endLocation) {
            this.tagContents = tagContents;
            this.startLocation = startLocation;
            this.endLocation = endLocation;
        }
    }

    /**
     * Finds the first opening symbol and the first closing symbol after it, and returns null if
     * either is missing. Example: for "Accept {terms} now", start is 7, end is 13 and the contents
     * are "terms". The substring skips exactly one character, so the opening symbol must be a
     * single character.
     */
    private Tag findTag(String source, String startingTagSymbol, String endingTagSymbol)
    {
        int startLocation = source.indexOf(startingTagSymbol, 0);
        int endLocation   = source.indexOf(endingTagSymbol,   startLocation);
        boolean tagFormatIsWrong = (((startLocation == -1) || (endLocation == -1)) || (startLocation > endLocation));
        return (tagFormatIsWrong) ? null : new Tag(source.substring((startLocation+1), endLocation), startLocation, endLocation);
    }

    private Tag findCurlyBraceTag(String source)
    {
        return findTag(source, "{", "}");
    }

    private Tag findSquareBracketTag(String source)
    {
        return findTag(source, "[", "]");
    }

    /**
     * Appends the text and covers exactly that appended range with a URLSpan; a null description
     * appends nothing.
     */
    private void appendHyperlink(SpannableStringBuilder builder, String hyperlinkDescription, String hyperlinkUrlForSpan)
    {
        if (hyperlinkDescription != null)
        {
            int startLocation = builder.length();
            int endLocation   = startLocation + hyperlinkDescription.length();
            builder.append(hyperlinkDescription);
            URLSpan urlSpan = new URLSpan(hyperlinkUrlForSpan);
            builder.setSpan(urlSpan, startLocation, endLocation, 0);
        }
    }

    /**
     * Only the first curly-brace tag becomes a link. Example: "Accept {terms} now" builds "Accept
     * ", then "terms" linked to the terms URL, then " now". Without a tag, the text is used as is.
     */
    private Spannable getTermsConditionsDescription()
    {
        final String description = getString(R.string.registration_terms_conditions_field_text);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        Tag tag = findCurlyBraceTag(description);
        if (tag == null)
        {
            builder.append(description);
        }
        else
        {
            if (tag.startLocation > 0)
            {
                builder.append(description.substring(0, tag.startLocation));
            }

            appendHyperlink(builder, tag.tagContents, getString(R.string.registrationTermsConditionsURL));

            if (tag.endLocation < description.length())
            {
                // Skips the closing brace; the remaining text may be empty.
                builder.append(description.substring((tag.endLocation+1), description.length()));
            }
        }

        return builder;
    }

    /**
     * Replaces each square-bracket tag in turn. Known tag names become localized link texts with
     * their URLs, and unknown names are copied back with their brackets. Example: "See
     * [privacy_policy] and [x]." builds "See ", the privacy policy link, " and ", "[x]" and ".".
     */
    private Spannable getMarketingDescription() {
        final String description = getString(R.string.registration_marketing_field_text);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        String remainingDescription = description;
        Tag tag;
        while ((tag = findSquareBracketTag(remainingDescription)) != null)
        {
            if (tag.startLocation > 0)
            {
                builder.append(remainingDescription.substring(0, tag.startLocation));
            }

            if ("norsazo_companies".equals(tag.tagContents))
            {
                appendHyperlink(builder, getString(R.string.registration_marketing_norsazo_group_text), getString(R.string.norsazoGroupUrl));
            }
            else if ("privacy_policy".equals(tag.tagContents))
            {
                appendHyperlink(builder, getString(R.string.registration_marketing_privacy_policy_text), getString(R.string.privacyPolicyUrl));
            }
            else
            {
                // Add the tag to the output, but keep the surrounding square brackets
                builder.append(String.format("[%s]", tag.tagContents));
            }

            // Drops everything up to the closing bracket, so the next search, and its indices, are
            // relative to the text that remains.
            remainingDescription = remainingDescription.substring(tag.endLocation + 1);
        }
        // Text after the last tag, or the whole string when there is no tag.
        builder.append(remainingDescription);

        return builder;
    }

    /**
     * Collects values only for the fields in getAllFields, so hidden fields are never put into the
     * FormData sent to the controller.
     */
    private void submitRegistration()
    {
        getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "RegistrationSubmitted", null);

        FormData formData = new FormData();
        for (AccountController.AccountField accountField: getAllFields()) {
            FormView formView = formViewsByField.get(accountField);
            formData.put(accountField, formView.getValue());
        }

        FormData.ValidationResult validationResult = getAccountController().validateRegistration(formData);
        if (validationResult.getState() == FormData.ValidationResult.State.SUCCESS) {
            // On success every mapped view is marked valid, including hidden ones, which clears
            // earlier error states.
            for (Map.Entry<AccountController.AccountField, FormView> pair : formViewsByField.entrySet()) {
                FormView formView = pair.getValue();
                formView.setIsValid(true);
            }

            attemptRegistration(formData);
        }
        else {
            // Records how many fields failed, then records each failed field separately.
            getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "RegistrationFailedLocalValidation", validationResult.getFailedFields().size());

            for (AccountController.AccountField failedField: validationResult.getFailedFields()) {
                getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "RegistrationFailedLocalValidationField", failedField.toString());
            }

            // Each view is valid unless its field appears in the failed set.
            for (Map.Entry<AccountController.AccountField, FormView> pair : formViewsByField.entrySet()) {
                boolean isValid = !validationResult.getFailedFields().contains(pair.getKey());
                FormView formView = pair.getValue();
                formView.setIsValid(isValid);
            }

            // Clear the password fields if the validation failed
            if (validationResult.getFailedFields().contains(AccountController.AccountField.PASSWORD) ||
                validationResult.getFailedFields().contains(AccountController.AccountField.CONFIRM_PASSWORD)) {
                // Both password fields are cleared together when either one fails, so the user
                // re-enters the matching pair.
                formViewsByField.get(AccountController.AccountField.PASSWORD).clear();
                formViewsByField.get(AccountController.AccountField.CONFIRM_PASSWORD).clear();
            }

            // The controller's failure message is shown through an ErrorEvent on the bus rather
            // than directly by this fragment.
            bus.post(new ErrorEvent(getActivity(), validationResult.getFailureMessage(getResources())));
        }
    }

    /**
     * Hides the keyboard and shows progress before the asynchronous register call; the handler
     * hides progress first, whatever the outcome.
     */
    private void attemptRegistration(FormData formData)
    {
        Keyboard.hideKeyboard(getActivity().getWindow().getDecorView());

        showProgress(getString(R.string.registration_registering_status));

        getAccountController().register(formData, new AccountController.RegistrationHandler() {
            @Override
            public void onFinish(AccountError error) {
                hideProgress();

                // A null error means success: the dialog's OK button finishes the hosting
                // activity.
                if (error == null) {
                    getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "RegistrationSuccess", null);

                    AlertDialogs.newCustomTitleBuilder(getActivity(), getString(getAccountController().getRegistrationSuccessTitleRes()), android.R.drawable.ic_dialog_info)
                            .setMessage(getString(getAccountController().getRegistrationSuccessMessageRes()))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            })
                            .create()
                            .show();
                } else {
                    // Any error that is not a UserDisplayableError makes checkArgument throw
                    // IllegalArgumentException.
                    Preconditions.checkArgument(error instanceof UserDisplayableError, "Error must be user displayable");
                    if (error instanceof RegistrationEntitiesError) {
                        RegistrationEntitiesError ree = (RegistrationEntitiesError) error;
                        // A RegistrationEntitiesError gets the localization and analytics it uses
                        // before its description is requested below; any other error is tracked as
                        // an invalid response, labelled with the site code string.
                        ree.setDataLocalization(dataLocalization);
                        ree.setAnalytics(getAnalytics());
                    } else {
                        getAnalytics().trackEvent(Analytics.EventCategory.ACCOUNT, "RegistrationResponseInvalid", getString(R.string.santaMariaSiteCode));
                    }

                    bus.post(new ErrorEvent(getActivity(), error.getLocalisedErrorDescription(getResources())));
                }
            }
        });
    }
}
