package com.norsazo.cooper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsazo.cooper.R;

/**
 * FormView is the base for a titled form field.
 */
public abstract class FormView extends RelativeLayout {

    /**
     * No-op listener used whenever none is set, so subclasses can call listener without a null
     * check.
     */
    private FormViewListener DUMMY_LISTENER = new FormViewListener() {

        @Override
        public void formViewFinishedEntry(FormView formView) {
            // Do nothing
        }

    };

    /**
     * The listener.
     */
    protected FormViewListener listener = DUMMY_LISTENER;

    /**
     * Optional fields get their title wrapped in the registration_optional_field format string.
     */
    protected boolean isOptional = false;

    /**
     * Starts valid, so a new field shows no error icon or error colour until setIsValid(false).
     */
    private boolean isValid = true;

    /**
     * The listener interface for receiving formView events. The class that is interested in processing a formView event implements this interface,
     * and the object created with that class is registered with a component using the component's
     * {@link FormView#setFormViewListener(FormView.FormViewListener)} method. When the formView event occurs, that object's appropriate
     * method is invoked.
     */
    public interface FormViewListener {

        /**
         * Form view finished entry.
         *
         * @param formView the form view
         */
        void formViewFinishedEntry(FormView formView);
    }

    private String titleText;

    public FormView(final Context context) {
        super(context);
        initView(context, null);
    }

    public FormView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FormView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * The title is stored upper-cased; null clears the title text. Every setter that affects the
     * title rebuilds it in full.
     */
    public void setTitle(final String title) {
        titleText = title == null ? null : title.toUpperCase();
        updateTitle();
    }

    public void setIsOptional(final boolean isOptional) {
        this.isOptional = isOptional;
        updateTitle();
    }

    public void setIsValid(final boolean isValid) {
        this.isValid = isValid;
        updateTitle();
    }

    /**
     * Rebuilds the whole title from titleText, isOptional and isValid, so the three setters can be
     * called in any order.
     */
    private void updateTitle() {
        if (titleText == null) {
            getTitleView().setText(null);
        }
        else {
            final SpannableStringBuilder title = new SpannableStringBuilder();

            if (!isValid) {
                // Append an icon at the start
                final Drawable fieldErrorIcon = getResources().getDrawable(R.drawable.ic_field_error);
                // If the icon is missing, the two leading spaces are never added, yet the colour
                // span below still starts at index 2.
                if (fieldErrorIcon != null) {
                    // Set the bounds of the drawable to be height x height square
                    final int imageSize = getTitleView().getLineHeight();
                    fieldErrorIcon.setBounds(0, 0, imageSize, imageSize);

                    // Append two spaces and then an image span
                    title.append("  ");
                    // The image replaces only the first of the two spaces; the second stays as a
                    // gap before the text.
                    title.setSpan(new ImageSpan(fieldErrorIcon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Append the base title
            if (isOptional) {
                title.append(getResources().getString(R.string.registration_optional_field, titleText));
            }
            else {
                title.append(titleText);
            }

            // After appending the field title, set the foreground colour to the error colour if the field isn't valid
            if (!isValid) {
                final ForegroundColorSpan errorColourSpan = new ForegroundColorSpan(getResources().getColor(R.color.registration_invalid_color));
                // Starts at 2 to skip the icon and space, so only the text is coloured.
                title.setSpan(errorColourSpan, 2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            getTitleView().setText(title);
        }
    }

    private void initView(final Context context, final AttributeSet attrs) {
        // Subclasses must create their title view here, because setTitle below calls getTitleView
        // right away.
        inflateView(context);
        if (attrs != null) {
            // With no XML attributes the view starts with no title.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormView);
            setTitle(typedArray.getString(R.styleable.FormView_fieldTitle));
            typedArray.recycle();
        }
    }

    protected abstract void inflateView(Context context);

    /**
     * Sets the form view listener.
     * <p/>
     * Supply a listener to this form to observe when the form has finished filling out and their is information available
     *
     * @param listener the new form view listener
     */
    public void setFormViewListener(final FormViewListener listener) {
        // Null restores the no-op listener, so listener is never null.
        if (listener == null) {
            this.listener = DUMMY_LISTENER;
        }
        else {
            this.listener = listener;
        }
    }

    /**
     * Gets the value.
     * <p/>
     * Retrieve the information that has been entered into this form.
     *
     * @return the value
     */
    public abstract String getValue();

    public abstract void clear();

    /**
     * Retrieves the title view
     */
    protected abstract TextView getTitleView();
}
