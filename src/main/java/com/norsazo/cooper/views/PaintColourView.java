package com.norsazo.cooper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A view to display a colour chip.
 */
public class PaintColourView extends RelativeLayout {
    /**
     * Determines a chip size.
     */
    public enum ChipSize {
        SMALL, MEDIUM, LARGE
    }

    /**
     * The first capture group holds the two digits read as the LRV. For example, "30YY 45/678"
     * gives "45".
     */
    private static Pattern lrvFromMpnPattern = Pattern.compile("\\d{2}\\w{2}\\s?(\\d{2})/\\d{3}");

    private Colour colour = Colour.NONE;
    private InterfaceStyle overrideStyle;
    private ChipSize chipSize;
    /**
     * Kept at black until a colour with RGB values is set. Colour.NONE leaves the previous values
     * in place.
     */
    private int[] rgb = new int[]{0, 0, 0};
    private String title = "";
    private String code = "";
    private TextView chipLabel;

    public PaintColourView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        chipLabel = new TextView(context);

        // Attempt to get the additional attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaintColourView);
        // The XML size is an ordinal into ChipSize and defaults to LARGE, so the enum order must
        // match the attribute values.
        int size = typedArray.getInt(R.styleable.PaintColourView_size, ChipSize.LARGE.ordinal());
        setSize(ChipSize.values()[size]);
        typedArray.recycle();

        // init this layout laying out the text label above
        RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(chipLabel, labelLayoutParams);
    }

    /*
     * Overwrites the interface style in this view
     * @param interfaceStyle
     */
    public void setOverrideInterfaceStyle(final InterfaceStyle interfaceStyle) {
        overrideStyle = interfaceStyle;
    }

    /**
     * Sets the size of the chip and the corresponding label size.
     *
     * @param size
     */
    public void setSize(ChipSize size) {
        this.chipSize = size;
        int padding = 0;
        // Text size and padding are set together for each size. The label format is chosen later,
        // in updateLabelText.
        switch (size) {
            case SMALL:
                chipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_chip_text_size));
                padding = (int) getResources().getDimension(R.dimen.small_chip_padding);
                break;
            case MEDIUM:
                chipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_chip_text_size));
                padding = (int) getResources().getDimension(R.dimen.medium_chip_padding);
                break;
            case LARGE:
                chipLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large_chip_text_size));
                padding = (int) getResources().getDimension(R.dimen.large_chip_padding);
                break;
        }
        chipLabel.setPadding(padding, padding, padding, padding);
        // The label is refreshed because SMALL uses a shorter format string.
        updateLabelText();
    }

    /**
     * Gets the bounds of the chip given the size of this view
     *
     * @return The bounds of the chip
     */
    private Rect getBackgroundBounds() {
        // Uses the measured size, so the background is only correct after measuring. This is why
        // onMeasure redraws it.
        return new Rect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    private void updateBackground() {
        if (this.colour != Colour.NONE) {
            // The override style, if set, wins over the style taken from the context.
            InterfaceStyle style = overrideStyle == null ? InterfaceStyle.from(getContext()) : overrideStyle;

            final ShapeDrawable backgroundDrawable = style.getShapeDrawableForBounds(getBackgroundBounds());
            backgroundDrawable.getPaint().setStyle(Paint.Style.FILL);
            backgroundDrawable.getPaint().setARGB(255, rgb[0], rgb[1], rgb[2]);

            setBackgroundDrawable(backgroundDrawable);

            // The text colour follows the chip's brightness so the label stays readable.
            chipLabel.setTextColor(PaintColourView.complementaryTextColour(rgb));
        }
        else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The background shape depends on the measured size, so it is rebuilt after every measure
     * pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBackground();
    }

    public void setColour(final DataLocalization dataLocalization, final Colour newColour) {
        // Null throws here. NONE is accepted but keeps the old rgb and hides the background and
        // label.
        this.colour = Preconditions.checkNotNull(newColour);
        if (newColour != Colour.NONE) {
            this.rgb[0] = newColour.getRed();
            this.rgb[1] = newColour.getGreen();
            this.rgb[2] = newColour.getBlue();
        }
        this.title = dataLocalization.getLocalizedColourName(newColour);
        this.code = newColour.getCode();
        updateBackground();
        updateLabelText();
    }

    public void setColour(final int[] newRgb, final String newTitle) {
        Preconditions.checkArgument(newRgb.length == 3, "RGB must be three integers");
        Preconditions.checkArgument(newRgb[0] >= 0 && newRgb[0] <= 255, "Red must be between 0 and 255");
        Preconditions.checkArgument(newRgb[1] >= 0 && newRgb[1] <= 255, "Green must be between 0 and 255");
        Preconditions.checkArgument(newRgb[2] >= 0 && newRgb[2] <= 255, "Blue must be between 0 and 255");
        this.colour = Colour.CUSTOM;
        // The caller's array is kept without copying, so later changes to it show on the next
        // redraw.
        this.rgb = newRgb;
        this.title = Preconditions.checkNotNull(newTitle, "Title cannot be null");
        // Custom colours have no code, so no LRV can be found and the {lrv} placeholder becomes
        // empty.
        this.code = "";
        updateBackground();
        updateLabelText();
    }

    /**
     * Gets the colour that the chip represents
     *
     * @return The colour
     */
    public Colour getColour() {
        return this.colour;
    }

    private void updateLabelText() {
        if (this.colour != Colour.NONE) {
            int labelFormatId = 0;
            switch (chipSize) {
                case SMALL:
                    labelFormatId = R.string.chipLabelSingleSmall;
                    break;
                case MEDIUM:
                case LARGE:
                    labelFormatId = R.string.chipLabelSingle;
                    break;
            }
            chipLabel.setText(PaintColourView.formatChipLabel(getContext().getString(labelFormatId), getContext().getString(R.string.lrvTemplate),
                    title, code));
        }
        else {
            chipLabel.setText("");
        }
    }

    private static String lrvFromCode(final String code) {
        Matcher m = lrvFromMpnPattern.matcher(code);
        // Returns null when the code holds no LRV. The match may be anywhere in the code.
        return m.find() ? m.group(1) : null;
    }

    /**
     * Formats chip label according to the requested format.
     *
     * @param localization
     *            The localization for translation
     * @param stringFormat
     *            The base format for the label
     * @param lrvFormat
     *            The base format for the LRV
     * @param colour
     *            The colour contains both the title and the code
     * @return A formatted string for the chip
     */
    public static String formatChipLabel(final DataLocalization localization, final String stringFormat, final String lrvFormat,
            final Colour colour) {
        return formatChipLabel(stringFormat, lrvFormat, localization.getLocalizedColourName(colour), colour.getCode());
    }

    /**
     * Formats chip label according to the requested format.
     *
     * @param lrvFormat
     *            The base format for the LRV
     * @param colourName
     *            The name of the colour
     * @param code
     *            The code of the colour
     * @return A formatted string for the chip
     */
    public static String formatChipLabel(final String stringFormat, final String lrvFormat, final String colourName, final String code) {
        final String lrv = lrvFromCode(code);
        // A missing LRV removes {lrv} entirely instead of leaving an empty template.
        final String formattedLrv = lrv == null ? "" : String.format(lrvFormat, lrv);

        // When the template contains {code} and {name}, supress the code in the output when it is identical to the name
        boolean suppressIdenticalCode = stringFormat.contains("{name}") && stringFormat.contains("{code}");
        // Compared case-insensitively, so a code "Red" and a name "RED" count as identical.
        boolean codeEqualsName = code.toUpperCase(Locale.getDefault()).equals(colourName.toUpperCase(Locale.getDefault()));
        String outputCode = (suppressIdenticalCode && codeEqualsName) ? "" : code;

        // Placeholders are filled by plain text replacement, and a placeholder missing from the
        // template is simply skipped.
        return stringFormat.replace("{name}", colourName).replace("{code}", outputCode).replace("{lrv}", formattedLrv);
    }

    /**
     * Returns a high contrast complementary colour to the provided RGB values.
     * Can be used to create contrasting text or icons.
     *
     * @param rgb The RGB values of the colour where: 0 <= rgb_i <= 255.
     * @return An integer representing the chosen colour.
     */
    public static int complementaryTextColour(final int[] rgb) {
        // A channel sum above 450 (average about 150 of 255) counts as light and gets dark grey
        // text. For example, 200+200+100=500 gives DKGRAY.
        return (rgb[0] + rgb[1] + rgb[2]) > 450 ? Color.DKGRAY : Color.WHITE;
    }
}
