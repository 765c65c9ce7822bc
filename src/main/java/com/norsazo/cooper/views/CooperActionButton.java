/*
 * Footer action button that inflates an icon and a title into itself and sets them from XML
 * attributes. Titles pass through a custom Spannable factory that renders text inside braces large
 * and the rest small. The background drawable is rebuilt whenever the colour or shape changes and
 * after every measure, since the styled shape depends on the measured size. The title colour is
 * chosen from the brightness of the background colour.
 */
package com.norsazo.cooper.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.R;

/**
 * The action button used and displayed in the footer at the bottom of some screens.
 */
public class CooperActionButton extends FrameLayout {

    /**
     * The shape XML attribute is read as an integer and used as an ordinal, so the attribute
     * values must follow this order.
     */
    public enum BackgroundShape {
        /**
         * Rectangular.
         */
        RECTANGLE,
        /**
         * Styled and probably slightly curved.
         */
        STYLED
    }

    private final TextView titleTextView;
    private final ImageView iconView;
    private BackgroundShape backgroundShape = BackgroundShape.RECTANGLE;
    /**
     * Kept so that updateBackground can repaint a new drawable after a shape change or re-measure.
     */
    private int backgroundColor;

    /**
     * The TextView calls this factory when setTitle passes BufferType.SPANNABLE, turning the plain
     * title into sized spans.
     */
    private Spannable.Factory buttonTitleFactory = new Spannable.Factory() {
        @Override
        public Spannable newSpannable(CharSequence source) {
            String sourceTitle = source.toString();

            SpannableStringBuilder title = new SpannableStringBuilder();

            // Parsing happens only when the first opening brace comes before the first closing
            // one; "Save", "a}b{c" or a title with no closing brace are shown whole in large text.
            if (sourceTitle.contains("{") && sourceTitle.indexOf("{") < sourceTitle.indexOf("}")) {
                int pos = 0;

                // Example: "Buy {3} now" gives "Buy " small, "3" large, then, with no brace left,
                // " now" small.
                while (pos < sourceTitle.length()) {
                    int nextOpeningBrace = sourceTitle.indexOf("{", pos);
                    // The closing brace is searched only after the opening one, so a stray earlier
                    // "}" is kept as text.
                    int nextClosingBrace = nextOpeningBrace >= 0
                            ? sourceTitle.indexOf("}", nextOpeningBrace)
                            : -1;

                    if (nextClosingBrace >= 0) {
                        // Skipped when the brace sits at pos, so no empty small span is added.
                        if (nextOpeningBrace > pos) {
                            String textToAdd = sourceTitle.substring(pos, nextOpeningBrace);
                            addSmallText(title, textToAdd);
                        }
                        // The braces themselves are dropped; only their contents are appended.
                        String textToAdd = sourceTitle.substring(nextOpeningBrace + 1, nextClosingBrace);
                        addLargeText(title, textToAdd);
                        pos = nextClosingBrace + 1;
                    }
                    else { //no more closing braces - put the rest of this string in the title as small text and end
                        // An unmatched opening brace stays in this remainder as literal small
                        // text.
                        String textToAdd = sourceTitle.substring(pos, sourceTitle.length());
                        addSmallText(title, textToAdd);

                        pos = sourceTitle.length();
                    }
                }
            }
            else { //no small text at all - just put this in the title and end
                addLargeText(title, source.toString());
            }

            return title;
        }

        private void addSmallText(SpannableStringBuilder builder, String text) {
            AbsoluteSizeSpan sizeSpan =
                    new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.cooper_button_small_textsize));

            addTextWithSpan(builder, sizeSpan, text);
        }

        private void addLargeText(SpannableStringBuilder builder, String text) {
            AbsoluteSizeSpan sizeSpan =
                    new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.cooper_button_large_textsize));
            addTextWithSpan(builder, sizeSpan, text);
        }

        private void addTextWithSpan(SpannableStringBuilder builder, Object span, String text) {
            if (text != null) {
                // Spans cover exactly the appended text, from the old builder length to the new
                // one.
                int start = builder.length();
                int end = start + text.length();
                builder.append(text);
                builder.setSpan(span, start, end, 0);
            }
        }
    };

    public CooperActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's children to the button itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_button, this);

        iconView = (ImageView) view.findViewById(R.id.icon_view);

        titleTextView = (TextView) view.findViewById(R.id.title_text_view);
        // The factory must be installed before setTitle below so the XML title is parsed too.
        titleTextView.setSpannableFactory(buttonTitleFactory);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CooperActionButton);

        setIconDrawable(attributes.getDrawable(R.styleable.CooperActionButton_iconDrawable));
        setTitle(attributes.getString(R.styleable.CooperActionButton_titleText));
        setBackgroundColor(attributes.getColor(R.styleable.CooperActionButton_backgroundColour, getResources().getColor(R.color.cooper_button_bg)));

        int shapeIndex = attributes.getInt(
                R.styleable.CooperActionButton_shape, BackgroundShape.RECTANGLE.ordinal());

        // An out-of-range integer would fall outside values(), so only the declared shape values
        // are valid.
        setBackgroundShape(BackgroundShape.values()[shapeIndex]);

        attributes.recycle();
    }

    /**
     * Set the icon to use in the button.
     *
     * @param drawable The drawable for the icon.
     */
    public void setIconDrawable(Drawable drawable) {
        this.iconView.setImageDrawable(drawable);
    }

    /**
     * Set the title text to display in the button.
     *
     * @param title The title text to use.
     */
    public void setTitle(CharSequence title) {
        titleTextView.setText(title, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Stored before updateBackground, which reads this field to paint the new drawable.
        this.backgroundColor = backgroundColor;
        this.titleTextView.setTextColor(this.complementaryTextColour(backgroundColor));
        updateBackground();
    }

    /**
     * Used to switch between the button shapes supported by this control.
     *
     * @param backgroundShape Whether or not the button background should be styled or not.
     */
    public void setBackgroundShape(BackgroundShape backgroundShape) {
        this.backgroundShape = backgroundShape;
        updateBackground();
    }

    private Rect getBackgroundBounds() {
        // Before the first measure the measured size is zero, which is why onMeasure rebuilds the
        // background.
        return new Rect(0,0, this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    private void updateBackground() {
        ShapeDrawable backgroundDrawable = null;
        switch (this.backgroundShape) {
            case RECTANGLE:
                backgroundDrawable = new ShapeDrawable(new RectShape());
                break;
            case STYLED:
                InterfaceStyle interfaceStyle = InterfaceStyle.from(getContext());
                backgroundDrawable = interfaceStyle.getShapeDrawableForBounds(getBackgroundBounds());
                break;
        }
        // Both shapes are filled solid with the stored colour.
        backgroundDrawable.getPaint().setStyle(Paint.Style.FILL);
        backgroundDrawable.getPaint().setColor(this.backgroundColor);
        this.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilding here gives the styled shape the real measured bounds, at the cost of a new
        // drawable on every measure.
        this.updateBackground();
    }

    private ColorStateList complementaryTextColour(int backgroundColor) {
        // The channel sum ranges from 0 to 765: white (765) and (200,200,100) at 500 reach 493 and
        // get dark text, while pure red (255) gets light text.
        int colorScale =
                Color.red(backgroundColor) + Color.green(backgroundColor) + Color.blue(backgroundColor);
        if (colorScale >= 493) { // light background gets dark text
            return getResources().getColorStateList(R.color.action_button_title_dark);
        }
        else {
            return getResources().getColorStateList(R.color.action_button_title_light);
        }

    }
}
