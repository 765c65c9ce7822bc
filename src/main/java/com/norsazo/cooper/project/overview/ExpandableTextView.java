/*
 * Every text set on the view, from code or from XML, passes through the overridden setText. There
 * it is stored whole in originalText and handed on to TextView in its displayable form.
 * toggleTextArea flips expanded and sets that form again through super.setText, so the stored text
 * is never replaced by the trimmed copy. The listener hears onShouldBeTrimmedChanged after each
 * setText, and onExpanded or onContracted after each toggle.
 */
package com.norsazo.cooper.project.overview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows long text trimmed to its first characters with an ellipsis, and the whole
 * text once expanded. The listener hears when the text is expanded or contracted, and whether the
 * current text is long enough to be trimmed at all.
 */
public class ExpandableTextView extends TextView {

    /**
     * Texts longer than this are trimmed to this many characters while contracted.
     */
    private static final int TRIM_LENGTH = 120;
    /**
     * A single character, so a trimmed text is TRIM_LENGTH + 1 characters long.
     */
    private static final String ELLIPSIS = "\u2026";

    public interface OnExpandedChangeListener {
        void onExpanded();

        void onContracted();

        void onShouldBeTrimmedChanged(boolean shouldBeTrimmed);
    }

    // No field initialisers: TextView's constructor already calls setText, which sets these.
    private CharSequence originalText;
    private boolean shouldBeTrimmed;
    private boolean expanded;
    private OnExpandedChangeListener listener;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChangeListener(OnExpandedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the whole text and shows it trimmed unless expanded; the expanded state is kept.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        // A text of exactly 120 characters is not trimmed and one of 121 is. A null text gives
        // false, so getDisplayableText returns the null untouched.
        shouldBeTrimmed = text != null && text.length() > TRIM_LENGTH;
        // Must come after both fields are set, because getDisplayableText reads them.
        super.setText(getDisplayableText(), type);
        if (listener != null) {
            // Fires on every setText, even when the value is unchanged. During TextView's
            // constructor listener is still null, so nothing is reported then.
            listener.onShouldBeTrimmedChanged(shouldBeTrimmed);
        }
    }

    /**
     * Switches between the whole text and the trimmed one.
     */
    public void toggleTextArea() {
        // A text too short to trim still flips expanded and notifies, although the shown text
        // stays the same.
        expanded = !expanded;
        // Goes to super.setText so that originalText and shouldBeTrimmed stay as they are.
        super.setText(getDisplayableText(), BufferType.NORMAL);
        if (listener != null) {
            if (expanded) {
                listener.onExpanded();
            } else {
                listener.onContracted();
            }
        }
    }

    private CharSequence getDisplayableText() {
        if (expanded || !shouldBeTrimmed) {
            return originalText;
        }
        // Concatenation turns the cut text into a plain String, so the spans of a styled text are
        // lost while it is trimmed. For example, a 200-character text shows characters 0 to 119
        // and then the ellipsis, 121 characters in all.
        return originalText.subSequence(0, TRIM_LENGTH) + ELLIPSIS;
    }
}
