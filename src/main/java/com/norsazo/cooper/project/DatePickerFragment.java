/*
 * Dialog fragment that builds a DatePickerDialog preset to the current date and hands it the
 * listener given at construction.
 */
package com.norsazo.cooper.project;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Shows a date picker set to today and hands the chosen date to the listener.
 */
public class DatePickerFragment extends DialogFragment {

    private final DatePickerDialog.OnDateSetListener listener;

    public DatePickerFragment() {
        // The framework uses this no-argument form when it recreates the fragment, and then
        // listener is null, so the recreated dialog reports no date.
        this(null);
    }

    public DatePickerFragment(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog also expects.
        return new DatePickerDialog(getActivity(), listener, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }
}
