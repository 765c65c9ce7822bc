package com.norsazo.cooper.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Draws a list of colours as equal-height horizontal stripes inside a rounded rectangle. Its
 * colour queries take pixel positions.
 */
public class StripeCardView extends View {
    private List<Colour> colours;
    private List<String> localizedColourNames;
    /**
     * The colour stripe is a buffered image of the current stripe view. This is needed because clipping the rounded
     * rectangle corners uses a non-hardware accelerated method and this lead to terrible performance on lower end devices.
     * By supplying a buffered view the clip is necessary only once on the buffered image, as the buffered image is
     * then drawn on the canvas.
     */
    private Bitmap colourStripe;
    /**
     * Configuration item, set to True if you want to show colour names on the colour stripe,
     * when this happen, the contrast of the text is enforced to the colour of the font
     */
    private boolean addColourNames = false;


    public StripeCardView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setColours has been called.
        if (colours != null) {
            canvas.drawBitmap(getClippedColourStripe(), 0, 0, null);
        }
    }

    public void setColours(final DataLocalization localization, final List<Colour> colours) {
        // The list is kept by reference, while the names are copied once. Names must stay aligned
        // with colours by index.
        this.colours = colours;
        ImmutableList.Builder<String> names = ImmutableList.builder();
        for (Colour c : colours) {
            names.add(localization.getLocalizedColourName(c));
        }
        this.localizedColourNames = names.build();
        // Clears the cached bitmap so the next draw rebuilds it with the new content.
        colourStripe = null;
        invalidate();
    }

    public void setAddColourNames(boolean state) {
        this.addColourNames = state;
        colourStripe = null;
        invalidate();
    }

    /**
     * Converts DIP to pixels
     *
     * @param dip The value in DIP
     * @return returns DIP value in pixels
     */
    private int convertDipToPixels(int dip) {
        return Math.round(dip * this.getResources().getDisplayMetrics().density);
    }

    /**
     * Get the full colour stripe bitmap. Clipping is done by drawing the colour stripe onto a bitmap
     * and this is returned. Clipping is not done in the draw method because this uses a non-hardware
     * accelerated operation that is very slow on lower resolution mobile devices
     *
     * @return The buffered colour stripe view
     */
    private Bitmap getClippedColourStripe() {
        if (colourStripe == null || colourStripe.getWidth() != getWidth() || colourStripe.getHeight() != getHeight()) {
            // The bitmap uses the current size and is rebuilt when the size changes. A zero
            // width or height makes createBitmap throw.
            colourStripe = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(colourStripe);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Only the alpha of this rounded rectangle matters: SRC_IN keeps chip pixels only
            // where the mask is opaque.
            paint.setColor(Color.RED);
            RectF rectF = new RectF(0, 0, getWidth(), getHeight());
            // The corner radius is a tenth of the shorter side. For example, a 300x80 view gives
            // 8px.
            final float roundPx = Math.min(canvas.getWidth(), canvas.getHeight()) / 10f;
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.saveLayer(rectF, paint, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            drawChips(canvas);

            // Restoring merges the layer through the SRC_IN paint, which clips the chips to the
            // rounded mask.
            canvas.restore();
        }

        return colourStripe;
    }

    /**
     * Draws the chips onto the given canvas. The canvas is best clipped after drawing the chips is carried out
     * to achieve an even clipping over all the chips and rectangular edges of each chip can also be shown.
     *
     * @param canvas The canvas to draw the chips onto
     */
    private void drawChips(final Canvas canvas) {
        final Paint chipPaint = new Paint();
        for (int i = 0; i < colours.size(); i++) {
            Colour colour = colours.get(i);
            // Draw chip
            chipPaint.setARGB(255, colour.getRed(), colour.getGreen(), colour.getBlue());
            Rect recOfChip = getRectOfChipAtIndex(i);
            canvas.drawRect(recOfChip, chipPaint);

            if (addColourNames) {
                // Draw label

                int[] rgb = new int[3];
                rgb[0] = colour.getRed();
                rgb[1] = colour.getGreen();
                rgb[2] = colour.getBlue();

                TextPaint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);
                textPaint.setColor(PaintColourView.complementaryTextColour(rgb));
                textPaint.setTextSize(convertDipToPixels(11));

                String name = localizedColourNames.get(i);
                String labelForChip = PaintColourView.formatChipLabel(getContext().getString(R.string.chipLabelStripe), getContext().getString(R.string.lrvTemplate), name, colour.getCode());

                canvas.save();
                int padding = convertDipToPixels(4);
                // Label coordinates are relative to the chip's top-left corner plus padding, so
                // the clip rectangle can start at 0,0.
                canvas.translate(recOfChip.left + padding, recOfChip.top + padding);
                canvas.clipRect(getRectOfChipLabel(padding));
                StaticLayout sl = new StaticLayout(labelForChip, textPaint, getRectOfChipLabel(padding).width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                sl.draw(canvas);
                canvas.restore();
            }
        }

        // Draw separating lines
        chipPaint.setColor(Color.WHITE);
        // Lines are drawn after all chips so each line covers the boundary on both sides. There is
        // no line above the first chip.
        for (int i = 1; i < colours.size(); i++) {
            canvas.drawRect(getRectOfLineAboveChipAtIndex(i), chipPaint);
        }
    }

    private float getChipHeight() {
        // With an empty list this divides by zero and gives infinity or NaN.
        return (float) getHeight() / colours.size();
    }

    private int getIndexOfChipAt(final float x, final float y) {
        if (getChipHeight() > 0f) {
            // x is ignored because the stripes span the full width. y past the bottom gives an
            // index beyond the list.
            return (int) Math.floor(y / getChipHeight());
        }
        else {
            return -1;
        }
    }

    private Rect getRectOfChipLabel(final int padding) {
        return new Rect(0, 0, getWidth() - (padding * 2), Math.round(getChipHeight() - (padding * 2)));
    }

    private Rect getRectOfLineAboveChipAtIndex(final int i) {
        int y = Math.round(getChipHeight() * i);
        // The line half-thickness is 1/250 of the height, with a minimum of 1px. For example, a
        // 1000px view gives 4px, so the line is 8px thick.
        int h = Math.max(getHeight() / 250, 1);
        return new Rect(0, y - h, getWidth(), y + h);
    }

    public Rect getRectOfChipAtIndex(final int i) {
        // Both edges are rounded from the same float product, so neighbouring chips share an edge
        // without gaps.
        return new Rect(0, Math.round(getChipHeight() * i), getWidth(), Math.round(getChipHeight() * (i + 1)));
    }

    public Rect getRectOfChipAt(final float x, final float y) {
        int chipNr = getIndexOfChipAt(x, y);
        if (chipNr >= 0) {
            return getRectOfChipAtIndex(chipNr);
        } else {
            return null;
        }
    }

    public Colour getColourOfChipAt(final float x, final float y) {
        int chipNr = getIndexOfChipAt(x, y);
        if (chipNr >= 0 && chipNr < colours.size()) {
            return colours.get(chipNr);
        } else {
            return null;
        }
    }

    public boolean contains(Colour colour) {
        return colours.contains(colour);
    }

    public int getIndexOfColour(Colour colour) {
        return colours.indexOf(colour);
    }
}
