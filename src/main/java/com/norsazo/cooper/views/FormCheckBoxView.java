/*
 * Registration form field showing a check box with a title and a description whose links can be
 * clicked. FormView calls inflateView for the layout, and the child views are looked up on first
 * use and cached. getValue reports "true" when checked and null otherwise, and clear unchecks the
 * box.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsazo.cooper.R;

/**
 * Checkbox used in registration screen.
 */
public class FormCheckBoxView extends FormView {
    private CheckBox checkBox;
    private TextView titleView;

    /**
     * This constructor has no attributes, so no description is set.
     */
    public FormCheckBoxView(Context context) {
        super(context);
    }

    public FormCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public FormCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Views built without XML attributes keep the layout's description text.
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FormCheckBoxView);

            this.setDescription(attributes.getString(R.styleable.FormCheckBoxView_checkBoxDescription));

            attributes.recycle();
        }
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_check_box, this);
    }

    @Override
    public TextView getTitleView() {
        // Cached after the first lookup so later calls skip the view search.
        if (titleView == null) {
            this.titleView = (TextView) this.findViewById(R.id.title);
        }

        return titleView;
    }

    public void setDescription(CharSequence description) {
        TextView descriptionView = (TextView)this.findViewById(R.id.description);

        descriptionView.setText(description);

        // LinkMovementMethod makes link spans in the description react to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CheckBox getCheckBox() {
        if (checkBox == null) {
            this.checkBox = (CheckBox) this.findViewById(R.id.check_box);
        }
        return checkBox;
    }

    @Override
    public String getValue() {
        // An unchecked box gives null rather than "false", matching the empty value of the other
        // form fields.
        return this.getCheckBox().isChecked() ? "true" : null;
    }

    @Override
    public void clear() {
        this.getCheckBox().setChecked(false);
    }
}
