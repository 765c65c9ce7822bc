package com.norsazo.cooper.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.InterfaceStyle;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.views.PaintColourView;
import com.google.common.base.Preconditions;

/**
 * Displays a colour that will be used as the base colour for decoration, together with its
 * localized name. The whole content is rotated according to the button's orientation.
 */
public class DecorationColourButton extends View implements Rotatable {
    private final Paint clippingPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint backgroundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint selectionStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final TextPaint textPaint;
    private final InterfaceStyle interfaceStyle;
    private final ShapeDrawable darkModeDrawable = new ShapeDrawable();
    private String localizedColourName;
    private int backgroundFillColour = Color.WHITE;
    private int orientation = 0;
    private Colour colour = Colour.NONE;
    private boolean isDarkModeEnabled = false;
    private Rect renderBounds;
    private float renderScaleX;
    private float renderScaleY;

    public DecorationColourButton(Context context) {
        this(context, new InterfaceStyle());
    }

    public DecorationColourButton(Context context, InterfaceStyle interfaceStyle) {
        super(context);

        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.localizedColourName = "";
        this.interfaceStyle = interfaceStyle;

        clippingPaint.setStyle(Paint.Style.FILL);
        // DST_IN keeps what is already drawn only where this paint's shape covers it, so drawing
        // the background shape with it trims everything outside the rounded outline.
        clippingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        Paint darkModePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        darkModePaint.setStyle(Paint.Style.FILL);
        darkModeDrawable.getPaint().set(darkModePaint);


        float outerStrokeWidth = context.getResources().getDimension(R.dimen.decoration_colour_button_outer_stroke_width);
        backgroundStrokePaint.setStyle(Paint.Style.STROKE);
        backgroundStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
        backgroundStrokePaint.setStrokeWidth(outerStrokeWidth);

        float selectionStrokeWidth = context.getResources().getDimension(R.dimen.decoration_colour_button_selection_stroke_width);
        selectionStrokePaint.setStyle(Paint.Style.STROKE);
        selectionStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
        selectionStrokePaint.setStrokeWidth(selectionStrokeWidth);
    }

    // Sets the colour shown on the button, updating its fill, strokes and text label
    public void setColour(DataLocalization dataLocalization, Colour colour) {
        this.colour = Preconditions.checkNotNull(colour);

        // Colour.NONE shows an instruction label on white with a grey outline and no selection
        // stroke, and always turns dark mode off.
        if (this.colour == Colour.NONE) {
            localizedColourName = getResources().getString(R.string.button_ar_choose_colour);
            backgroundFillColour = Color.WHITE;
            backgroundStrokePaint.setColor(Color.DKGRAY);
            selectionStrokePaint.setColor(Color.TRANSPARENT);
            isDarkModeEnabled = false;
        } else {
            localizedColourName = PaintColourView.formatChipLabel(dataLocalization,
                    getContext().getString(R.string.chipLabelSingleSmall),
                    getContext().getString(R.string.lrvTemplate),
                    colour);
            backgroundFillColour = Color.rgb(this.colour.getRed(), this.colour.getGreen(), this.colour.getBlue());
            backgroundStrokePaint.setColor(Color.TRANSPARENT);
            selectionStrokePaint.setColor(complementaryStrokeColour(this.colour));
            // Dark mode is not reset here, so a toggled state carries over to the next real
            // colour.
            darkModeDrawable.getPaint().setColor(darkModeOverlayColour(this.colour));
        }

        updateTextPaint();
        invalidate();
    }

    public Colour getColour() {
        return colour;
    }

    // Bounds used for background fills and outlines; the measured size is used when none are set
    public void setRenderBounds(Rect renderBounds) {
        this.renderBounds = renderBounds;
        renderScaleX = renderBounds == null ? 1 : (float) getMeasuredWidth() / renderBounds.width();
        renderScaleY = renderBounds == null ? 1 : (float) getMeasuredHeight() / renderBounds.height();

        invalidate();
    }

    private void updateTextPaint() {
        int textSizeResId = colour == Colour.NONE ? R.dimen.decoration_colour_button_instruct_text_size
                : R.dimen.decoration_colour_button_colour_text_size;
        float textSize = getResources().getDimension(textSizeResId);
        int textColour = colour == Colour.NONE ? Color.DKGRAY : complementaryTextColour(colour);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColour);
    }

    public void toggleDarkMode() {
        isDarkModeEnabled = !isDarkModeEnabled;
        invalidate();
    }

    public boolean isDarkModeEnabled() {
        return isDarkModeEnabled;
    }

    // Dark translucent overlay for light colours, light translucent overlay for dark colours
    private int darkModeOverlayColour(Colour newColour) {
        return newColour.isLightColour() ? Color.argb(38, 0, 0, 0) : Color.argb(38, 255, 255, 255);
    }

    private int complementaryTextColour(Colour colour) {
        return colour.isLightColour() ? Color.DKGRAY : Color.WHITE;
    }

    private int complementaryStrokeColour(Colour colour) {
        return colour.isLightColour() ? Color.BLACK : Color.LTGRAY;
    }

    // Scale the contents of the canvas when the view is resized
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With no render bounds the scale is 1; otherwise the render bounds are scaled to the
        // measured size. Render bounds set later recompute the scale in setRenderBounds.
        renderScaleX = renderBounds == null ? 1 : (float) getMeasuredWidth() / renderBounds.width();
        renderScaleY = renderBounds == null ? 1 : (float) getMeasuredHeight() / renderBounds.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        // Rotate around the centre of the canvas
        canvas.rotate(-orientation, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);

        // Render views in their predefined size then scale that render to actual size
        canvas.scale(renderScaleX, renderScaleY);

        super.onDraw(canvas);

        int layer = canvas.saveLayer(null, null);

        // Fill background
        canvas.drawColor(backgroundFillColour);

        if (isDarkModeEnabled()) {
            prepareDarkModeDrawable(getBackgroundBounds());
            darkModeDrawable.draw(canvas);
        }

        if (isSelected()) {
            ShapeDrawable selectionDrawable = interfaceStyle.getShapeDrawableForCornerRadius(getSelectionCornerRadius());
            selectionDrawable.setBounds(getSelectionBounds());
            selectionDrawable.getPaint().set(selectionStrokePaint);
            selectionDrawable.draw(canvas);
        }

        drawLocalisedName(canvas);

        // The shape is drawn twice: first with the clipping paint to cut the fill, overlay,
        // selection and text to the outline, then with the stroke paint so the outline sits on top
        // of the trimmed content.
        ShapeDrawable backgroundDrawable = interfaceStyle.getShapeDrawableForBounds(getBackgroundBounds());

        backgroundDrawable.getPaint().set(clippingPaint);
        backgroundDrawable.draw(canvas);
        canvas.restoreToCount(layer);

        backgroundDrawable.getPaint().set(backgroundStrokePaint);
        backgroundDrawable.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            invalidate();
        }
    }

    private int getBackgroundInset() {
        // Rounded up so an odd stroke width still keeps the whole outline inside the view; for a
        // 3px stroke the inset is 2, not 1.
        return (int) Math.ceil(backgroundStrokePaint.getStrokeWidth() / 2.0f);
    }

    // Inset the background by half the stroke width so the outline stays inside the drawing bounds
    private Rect getBackgroundBounds() {
        Rect backgroundBounds = renderBounds == null ? new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()) : new Rect(renderBounds);

        // Ceil the background inset to ensure it always remains smaller than the view
        backgroundBounds.inset(getBackgroundInset(), getBackgroundInset());

        return backgroundBounds;
    }

    private float getEdgeToSelectionInset() {
        return getResources().getDimensionPixelOffset(R.dimen.decoration_colour_button_selection_inset);

    }

    // We want the outer edge of the selection stroke to be inside the drawing bounds
    private int getSelectionInset() {
        // For a 4px selection inset and a 3px stroke this gives ceil(4 + 1.5) = 6, keeping the
        // stroke's outer edge inside the background.
        return (int) Math.ceil(getEdgeToSelectionInset() + selectionStrokePaint.getStrokeWidth() / 2.0f);
    }

    private Rect getSelectionBounds() {
        Rect selectionBounds = renderBounds == null ? new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()) : new Rect(renderBounds);

        // Ceil the selection inset to ensure it always remains smaller than the background
        selectionBounds.inset(getSelectionInset(), getSelectionInset());

        return selectionBounds;
    }

    private float getSelectionCornerRadius() {
        // Subtracting the selection inset keeps the selection corners concentric with the
        // background corners.
        return InterfaceStyle.getShapeDrawableCornerRadius(getBackgroundBounds()) - getSelectionInset();
    }

    // Shapes the dark mode overlay as a triangle covering the bottom-right half of the background
    private void prepareDarkModeDrawable(Rect bounds) {
        // Draw a triangle
        Path path = new Path();
        // The path is built in a box of the background's size; PathShape then scales it to
        // whatever bounds the drawable gets.
        path.moveTo(0, bounds.height());
        path.lineTo(bounds.width(), 0);
        path.lineTo(bounds.width(), bounds.height());
        path.close();

        darkModeDrawable.setShape(new PathShape(path, bounds.width(), bounds.height()));
        darkModeDrawable.setBounds(getBackgroundBounds());
    }

    // Draw the text label inside the text inset, clipped to the remaining area
    private void drawLocalisedName(Canvas canvas) {
        canvas.save();

        float insetPixels = getResources().getDimension(R.dimen.decoration_colour_button_text_inset);
        // The text inset has to clear the selection inset plus its full stroke width, or the label
        // would overlap the selection outline.
        Preconditions.checkState(insetPixels > getEdgeToSelectionInset() + selectionStrokePaint.getStrokeWidth(),
                "Decoration colour button text inset must be greater than selection inset + stroke width");

        canvas.translate(insetPixels, insetPixels);

        // The same inset is taken off both sides, so the text area is the render size minus twice
        // the inset.
        float width = (renderBounds == null ? getMeasuredWidth() : renderBounds.width()) - 2 * insetPixels;
        float height = (renderBounds == null ? getMeasuredHeight() : renderBounds.height()) - 2 * insetPixels;
        RectF textoffsetBounds = new RectF(0, 0, width, height);
        canvas.clipRect(textoffsetBounds);

        String colourNameText = isDarkModeEnabled()
                ? getResources().getString(R.string.visualizer_dark_mode_chip_name_template, this.localizedColourName)
                : this.localizedColourName;

        // The layout wraps to the clipped width; lines that overflow the clip height are cut off,
        // not shrunk.
        StaticLayout staticLayout = new StaticLayout(colourNameText, textPaint, (int) textoffsetBounds.width(),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        staticLayout.draw(canvas);

        canvas.restore();
    }
}
