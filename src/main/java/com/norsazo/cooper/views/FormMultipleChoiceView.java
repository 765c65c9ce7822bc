/*
 * Registration form field showing a spinner whose choices come from a pipe-delimited XML
 * attribute. A placeholder meaning no choice is always inserted first, so getValue returns null
 * while it is selected and clear resets the spinner to it. Child views are found on first use and
 * cached.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Spinner used in the registration screen.
 */
public class FormMultipleChoiceView extends FormView {
    private Spinner spinner;
    private TextView titleView;

    /**
     * Without attributes no adapter is set, so the spinner starts with no items.
     */
    public FormMultipleChoiceView(Context context) {
        super(context);
    }

    public FormMultipleChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public FormMultipleChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FormMultipleChoiceView);

            this.setValues(attributes.getString(R.styleable.FormMultipleChoiceView_multipleChoiceValues));

            attributes.recycle();
        }
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_multiple_choice, this);
    }

    @Override
    public TextView getTitleView() {
        if (titleView == null) {
            this.titleView = (TextView) this.findViewById(R.id.title);
        }

        return titleView;
    }

    private Spinner getSpinner() {
        if (spinner == null) {
            this.spinner = (Spinner) this.findViewById(R.id.spinner);
        }
        return spinner;
    }

    private void setValues(String pipeDelimitedValues) {
        if (pipeDelimitedValues != null) {
            // "Red|Blue" becomes [Red, Blue]; empty parts between pipes are kept as empty choices.
            this.setValues(Splitter.on("|").splitToList(pipeDelimitedValues));
        }
    }

    private void setValues(List<String> values) {
        // Copied because the split list is unmodifiable and the placeholder must be inserted into
        // it.
        List<String> multipleChoiceValues = Lists.newArrayList(values);
        //Insert a placeholder first value that stands for no choice
        multipleChoiceValues.add(0, getContext().getString(R.string.registration_first_multiple_choice));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this.getContext(),
                R.layout.spinner_multiple_choice_item,
                multipleChoiceValues);

        // The closed spinner uses the custom item layout, while the open list uses the platform
        // dropdown row.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        this.getSpinner().setAdapter(adapter);
    }

    @Override
    public String getValue() {
        // Position 0 is the placeholder; with choices "Red|Blue", picking Blue selects position 2
        // and returns "Blue".
        return this.getSpinner().getSelectedItemPosition() == 0 ? null : this.getSpinner().getSelectedItem().toString();
    }

    @Override
    public void clear() {
        // Selecting the placeholder makes getValue return null again.
        this.getSpinner().setSelection(0);
    }
}
