package com.norsazo.cooper.infrastructure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;

import com.norsazo.cooper.InterfaceStyle;
import com.squareup.picasso.Transformation;

/**
 * Clips a bitmap to the shape drawable that the current interface style builds upon
 */
public class BitmapMasker implements Transformation {

    private Context context;

    public BitmapMasker(Context context){
        this.context = context;
    }

    private Rect getBitmapBounds(Bitmap bitmap){
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public String key() {
        // Picasso uses this key to cache the results, so it has to change if the masking changes.
        return "Dulux shape masker";
    }

    /**
     * Transforms the designated bitmap to have a shaped background
     * Note: The input bitmap will be recycled
     * @param bitmapToMask Bitmap to apply this transformation to - this will be recycled
     * @return The transformed bitmap
     */
    @Override
    public Bitmap transform(final Bitmap bitmapToMask) {
        InterfaceStyle interfaceStyle = InterfaceStyle.from(context);

        // Create canvas and draw interface style's mask shape onto it
        Bitmap maskedBitmap =
                Bitmap.createBitmap(bitmapToMask.getWidth(), bitmapToMask.getHeight(), bitmapToMask.getConfig());
        Canvas canvas = new Canvas(maskedBitmap);

        // The shape covers the full size of the bitmap, so the mask fits the source exactly.
        ShapeDrawable shapeMask = interfaceStyle.getShapeDrawableForBounds(getBitmapBounds(maskedBitmap));
        shapeMask.getPaint().setStyle(Paint.Style.FILL);
        // Only the alpha of the mask counts for SRC_IN; opaque black gives fully opaque pixels
        // inside the shape.
        shapeMask.getPaint().setARGB(255, 0, 0, 0);
        shapeMask.draw(canvas);

        // Now draw the source bitmap into the shape formed by the shape drawable
        Paint paint = new Paint();
        // SRC_IN keeps source pixels only where the shape was drawn, and leaves the rest
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmapToMask, 0, 0, paint);

        // Picasso requires a transformation that returns a new bitmap to recycle the input; the
        // input must not be used afterwards.
        bitmapToMask.recycle();

        return maskedBitmap;
    }

}
