/*
 * Turns a downloaded product image into a tile for Picasso. The output is sized from the target
 * size times screen density and masked to a rounded rectangle. It is filled white and carries the
 * source scaled to fit inside an inset margin, optionally at low opacity. key builds Picasso's
 * cache key from the same inputs the constructor stores.
 */
package com.norsazo.cooper.infrastructure;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.norsazo.cooper.R;
import com.squareup.picasso.Transformation;

/**
 * A Picasso image transformer. The result will be an image scaled to the
 * display density, drawn inset on a white background with rounded corners,
 * optionally dimmed.
 */
public class ProductImageTransform implements Transformation {
    private final int targetWidth;
    private final int targetHeight;
    private final boolean dimImage;
    private final int imageInset;
    private final DisplayMetrics metrics;

    public ProductImageTransform(int targetWidth, int targetHeight, boolean dimImage, Resources resources) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.dimImage = dimImage;
        // Already in pixels, so unlike the target size it is not multiplied by density.
        imageInset = resources.getDimensionPixelOffset(R.dimen.productImageInset);
        metrics = resources.getDisplayMetrics();
    }

    @Override
    public String key() {
        // The cache key must cover every input that changes the output, including dimImage, so
        // dimmed and normal results get distinct keys.
        return "product-" + metrics.density + '-' + targetWidth + 'x' + targetHeight + 'i' + imageInset
                + (dimImage ? "-dim" : "");
    }

    @Override
    public Bitmap transform(Bitmap downloadedImage) {
        // Capped at the source size so the tile never upscales: target 100 at density 2.0 gives
        // 200, but a 150-pixel-wide source gives 150.
        int imageWidth = Math.min(Math.round(targetWidth * metrics.density), downloadedImage.getWidth());
        int imageHeight = Math.min(Math.round(targetHeight * metrics.density), downloadedImage.getHeight());

        RectF fullImageRect = new RectF(0, 0, imageWidth, imageHeight);

        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        bitmap.setDensity(metrics.densityDpi);
        Canvas canvas = new Canvas(bitmap);

        // A tenth of the longer side, e.g. 20 for a 200x160 tile.
        final float cornerRadius = Math.max(imageWidth, imageHeight) / 10.0f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffff0000);
        // This shape is only a mask: the layer saved next is composited onto it with SRC_IN, which
        // keeps the layer's pixels only inside the rounded rectangle.
        canvas.drawRoundRect(fullImageRect, cornerRadius, cornerRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.saveLayer(fullImageRect, paint, Canvas.ALL_SAVE_FLAG);

        // Render the image first onto a white background
        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(fullImageRect, cornerRadius, cornerRadius, backgroundPaint);

        RectF srcRect = new RectF(0, 0, downloadedImage.getWidth(), downloadedImage.getHeight());
        RectF destRect = new RectF(imageInset, imageInset, imageWidth - imageInset, imageHeight - imageInset);

        Matrix srcToDest = new Matrix();
        // CENTER keeps the aspect ratio: a 400x200 source drawn into a 180x140 area scales by 0.45
        // to 180x90, centred vertically.
        srcToDest.setRectToRect(srcRect, destRect, Matrix.ScaleToFit.CENTER);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAlpha(dimImage ? 64 : 255);
        canvas.drawBitmap(downloadedImage, srcToDest, bitmapPaint);

        canvas.restore();

        // Picasso requires the source to be recycled when a new bitmap is returned.
        downloadedImage.recycle();

        return bitmap;
    }
}
