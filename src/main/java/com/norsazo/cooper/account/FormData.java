/*
 * Collects trimmed text values for account form fields and checks them against a caller-supplied
 * set of required fields. The validate method first marks each stored required field whose value
 * is null or empty, then checks that email and password each match their confirmation field, and
 * gathers the outcome in a ValidationResult. Only FormData can build or change a ValidationResult,
 * because its constructor and mutators are private. Callers read the state, the failed fields and
 * a localised message from it.
 */
package com.norsazo.cooper.account;

import android.content.res.Resources;

import com.norsazo.cooper.R;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class FormData {

    /**
     * Keys are held in the enum's declaration order, and each field holds at most one value, so a
     * second put replaces the first.
     */
    private final EnumMap<AccountController.AccountField, String> values = Maps.newEnumMap(AccountController.AccountField.class);

    public void put(AccountController.AccountField field, String value) {
        values.put(field, value == null ? null : value.trim());
    }

    public String get(AccountController.AccountField field) {
        return values.get(field);
    }

    /**
     * Reports a mismatch only when both fields are required; otherwise the pair counts as
     * matching. When both are required, field1's value is dereferenced, so it must have been put
     * and not be null.
     */
    private boolean doValuesMatch(AccountController.AccountField field1, AccountController.AccountField field2, EnumSet<AccountController.AccountField> requiredFields) {

        boolean matchResult = true;

        if (requiredFields.contains(field1) && requiredFields.contains(field2))
            matchResult = values.get(field1).equals(values.get(field2));

        return matchResult;
    }

    public ValidationResult validate(EnumSet<AccountController.AccountField> requiredFields) {

        ValidationResult result = new ValidationResult();

        // Only fields that have been put are visited, so the check covers stored values rather
        // than every member of requiredFields.
        for (Map.Entry<AccountController.AccountField, String> valueEntry : values.entrySet()) {
            AccountController.AccountField field = valueEntry.getKey();
            String value = valueEntry.getValue();

            if (requiredFields.contains(field) && (value == null || value.isEmpty())) {
                result.addFailedField(field);
            }
        }

        // The empty-field message is set first. Each mismatch message below is set only while the
        // state is still SUCCESS, so the earliest failure decides the message. For example, with
        // an empty password and differing emails, the message is the invalid-fields one, and
        // EMAIL, CONFIRM_EMAIL and PASSWORD are all marked failed.
        if (result.getState() == ValidationResult.State.FAILURE) {
            result.setFailureMessage(R.string.registration_invalid_fields_message);
        }

        if (!doValuesMatch(AccountController.AccountField.EMAIL, AccountController.AccountField.CONFIRM_EMAIL, requiredFields)) {
            if (result.getState() == ValidationResult.State.SUCCESS) {
                result.setFailureMessage(R.string.registration_emails_dont_match);
            }

            result.addFailedField(AccountController.AccountField.EMAIL);
            result.addFailedField(AccountController.AccountField.CONFIRM_EMAIL);
        }

        if (!doValuesMatch(AccountController.AccountField.PASSWORD, AccountController.AccountField.CONFIRM_PASSWORD, requiredFields)) {
            if (result.getState() == ValidationResult.State.SUCCESS) {
                result.setFailureMessage(R.string.registration_passwords_dont_match);
            }

            result.addFailedField(AccountController.AccountField.PASSWORD);
            result.addFailedField(AccountController.AccountField.CONFIRM_PASSWORD);
        }

        return result;
    }

    public static class ValidationResult {

        public enum State {
            SUCCESS,
            FAILURE
        }

        private State state;
        private EnumSet<AccountController.AccountField> failedFields;
        private int failureMessageRes;

        private ValidationResult() {
            this.state = State.SUCCESS;
            this.failedFields = EnumSet.noneOf(AccountController.AccountField.class);
        }

        private void addFailedField(AccountController.AccountField failedField) {
            failedFields.add(failedField);
            state = State.FAILURE;
        }

        private void setFailureMessage(int failureMessageRes) {
            this.failureMessageRes = failureMessageRes;
            this.state = State.FAILURE;
        }

        public State getState() {
            return state;
        }

        public Set<AccountController.AccountField> getFailedFields() {
            // Returns an immutable set, so callers cannot change the result's failed fields
            // through it.
            return Sets.immutableEnumSet(failedFields);
        }

        /**
         * The resource id is set only on failure. Call this only when the state is FAILURE.
         */
        public String getFailureMessage(Resources res) {
            return res.getString(failureMessageRes);
        }

    }

}
