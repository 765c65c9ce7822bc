/*
 * Builds the drawable shapes used for colour chips, choosing between plain rectangles and a shape
 * with two opposite rounded corners. The choice comes from a string resource that from reads once.
 * The corner radius scales with the chip's bounds, and the spacing between chips depends on the
 * same choice.
 */
package com.norsazo.cooper;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Locale;

public class InterfaceStyle {

    public static enum ColourChipShape {
        RECTANGLE, DULUX
    }

    private Context ctx;
    private ColourChipShape chipShape = ColourChipShape.RECTANGLE;

    public static InterfaceStyle from(Context ctx) {
        InterfaceStyle style = new InterfaceStyle();
        style.ctx = ctx;

        // Lowercasing with Locale.US plus trim means a value such as " DULUX " also selects DULUX;
        // any other value falls back to RECTANGLE.
        if (ctx.getResources().getString(R.string.colourChipShape).toLowerCase(Locale.US).trim().equals("dulux")) {
            style.chipShape = ColourChipShape.DULUX;
        } else {
            style.chipShape = ColourChipShape.RECTANGLE;
        }

        return style;
    }

    public static float getShapeDrawableCornerRadius(Rect bounds) {
        int shortestDimension = Math.min(bounds.height(), bounds.width());
        // One eighth of the shorter side: bounds of 200 by 84 give 84 / 8f = 10.5.
        return shortestDimension / 8f;
    }

    public ShapeDrawable getShapeDrawableForBounds(Rect bounds) {
        ShapeDrawable shapeDrawable = getShapeDrawableForCornerRadius(getShapeDrawableCornerRadius(bounds));
        shapeDrawable.setBounds(bounds);
        return shapeDrawable;
    }

    public ShapeDrawable getShapeDrawableForCornerRadius(float cornerRadius) {
        Shape shape;
        switch (chipShape) {
            case DULUX:
                shape = getDuluxShapeForColourChip(cornerRadius);
                break;
            default:
                shape = getRectangleShapeForColourChip();
                break;
        }

        return new ShapeDrawable(shape);
    }

    private Shape getDuluxShapeForColourChip(float cornerRadius) {
        // RoundRectShape reads x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top-right and bottom-left corners are rounded.
        float[] radii = {
                0, 0,
                cornerRadius, cornerRadius,
                0, 0,
                cornerRadius, cornerRadius };

        return new RoundRectShape(radii, null, null);
    }

    private Shape getRectangleShapeForColourChip() {
        return new RectShape();
    }

    public int getColourSchemeChipSpacing() {
        int pixels = 0;
        // ctx is null only for an instance built with new rather than from, and such an instance
        // reports zero spacing; with DULUX, a padding of 11 pixels gives 11 / 2 = 5.
        if (ctx != null) {
            switch (chipShape) {
                case DULUX:
                    pixels = ctx.getResources()
                            .getDimensionPixelSize(R.dimen.chip_preview_padding_left_right) / 2;
                    break;
                default:
                    break;
            }
        }
        return pixels;
    }
}
