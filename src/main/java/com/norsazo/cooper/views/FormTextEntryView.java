/*
 * Registration form text field whose keyboard input type follows the entryType XML attribute or
 * setEntryType. Every constructor runs setUpView, which also forwards editor actions to the
 * listener inherited from FormView. getValue returns the trimmed text, and clear empties the
 * field.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.norsazo.cooper.R;

/**
 * Text entry field used on the registration screen.
 */
public class FormTextEntryView extends FormView {
    private EditText fieldView;
    private TextView titleView;

    /**
     * The XML attribute is an ordinal into this enum, with 0 as NORMAL, so the attribute values
     * must follow this order.
     */
    public enum EntryType {
        NORMAL,
        NAME,
        EMAIL,
        PASSWORD
    }

    public FormTextEntryView(Context context) {
        super(context);

        // Called with null attributes so the editor listener is still installed.
        this.setUpView(context, null);
    }

    public FormTextEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setUpView(context, attrs);
    }

    public FormTextEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setUpView(context, attrs);
    }

    private void setUpView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormTextEntryView);

            // When the attribute is absent the index falls back to 0, which is NORMAL.
            this.setEntryType(EntryType.values()[typedArray.getInt(R.styleable.FormTextEntryView_entryType, 0)]);

            typedArray.recycle();
        }

        this.getFieldView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as Done, Next or the Enter key, is reported to the form
                // listener.
                FormTextEntryView.this.listener.formViewFinishedEntry(FormTextEntryView.this);
                // Returning true consumes the action, so the keyboard does not apply its default
                // handling.
                return true;
            }
        });
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_form_text_entry, this);
    }

    @Override
    public TextView getTitleView() {
        if (titleView == null) {
            this.titleView = (TextView) this.findViewById(R.id.title);
        }

        return titleView;
    }

    private EditText getFieldView() {
        if (fieldView == null) {
            this.fieldView = (EditText) this.findViewById(R.id.field);
        }

        return fieldView;
    }

    public void setEntryType(EntryType entryType) {
        // Each case replaces the whole input type, so earlier flags are not kept; every variant
        // includes the text class.
        switch (entryType) {
            case NORMAL:
                this.getFieldView().setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case NAME:
                this.getFieldView().setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
                break;
            case EMAIL:
                this.getFieldView().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                break;
            case PASSWORD:
                this.getFieldView().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                break;
            default:
                break;
        }
    }

    @Override
    public String getValue() {
        // "  Ann " gives "Ann", and an empty field gives an empty string, not null.
        return this.getFieldView().getText().toString().trim();
    }

    @Override
    public void clear() {
        // Set as EDITABLE so the field stays editable after clearing.
        this.getFieldView().setText("", TextView.BufferType.EDITABLE);
    }
}
