/*
 * Collects per-field validation codes for a registration and turns them into one message for the
 * user. Callers add field and code pairs, then must set both the data localization and the
 * analytics before asking for the description, which checks for both. Each code is translated
 * through the localization. Codes with no translation are reported to analytics and skipped, and
 * if none translate, a generic registration message is returned instead.
 */
package com.norsazo.cooper.account.errors;

import android.content.res.Resources;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.DataLocalization;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Error to be displayed to the user when the registration web service reports validation errors
 * with the registration data supplied.
 */
public class RegistrationEntitiesError extends UserDisplayableError {
    /**
     * Kept in insertion order, so lines appear in the order errors were added; duplicate pairs are
     * kept and each produces its own line.
     */
    private final List<EntityErrorCode> entityErrorCodes = Lists.newArrayList();

    private Analytics analytics;
    private DataLocalization dataLocalization;

    public void addEntityError(int fieldRes, String entityErrorCode) {
        entityErrorCodes.add(new EntityErrorCode(fieldRes, entityErrorCode));
    }

    public void setDataLocalization(DataLocalization dataLocalization) {
        this.dataLocalization = dataLocalization;
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public String getLocalisedErrorDescription(Resources res) {
        Preconditions.checkNotNull(dataLocalization, "Data localization must be set before getting the localized error description");
        Preconditions.checkNotNull(analytics, "Analytics must be set before getting the localized error description");

        String baseMessage = res.getString(R.string.santamaria_scrapbook_registration_entities_bad);
        StringBuilder description = new StringBuilder(baseMessage);
        description.append("\n");
        boolean hasAddedErrors = false;
        // With two codes where only the second has a label, the result is the base message, a
        // blank line, then "FieldName:  label"; the first code only sends an analytics event.
        for (EntityErrorCode entityErrorCode : entityErrorCodes) {
            String localizedEntityError = dataLocalization.getLocalizedEntityErrorLabel(entityErrorCode.errorCode);
            if (localizedEntityError == null) {
                analytics.trackEvent(Analytics.EventCategory.ACCOUNT,
                        "RegistrationMissingErrorMessage", entityErrorCode.errorCode);
                continue;
            }
            description.append("\n");
            description.append(String.format("%s:  %s", res.getString(entityErrorCode.fieldRes), localizedEntityError));
            hasAddedErrors = true;
        }
        // Decided by the flag rather than the list size, so a non-empty list with no translated
        // codes still falls back to the generic message.
        return hasAddedErrors ? description.toString() : res.getString(R.string.santamaria_scrapbook_generic_registration_error);
    }

    @Override
    public String getInternalLogMessage(Resources resources) {
        // Builds the full description, so it has the same setter preconditions and also sends
        // analytics events for any untranslated codes.
        return String.format("Custom Error: %s", getLocalisedErrorDescription(resources));
    }

    private class EntityErrorCode {
        public final int fieldRes;
        public final String errorCode;

        public EntityErrorCode(int field, String code) {
            fieldRes = field;
            errorCode = code;
        }
    }
}
