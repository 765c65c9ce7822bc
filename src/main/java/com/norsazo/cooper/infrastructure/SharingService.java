/*
 * Renders a View into a fixed 560 by 314 image with a logo laid over its bottom-right corner, and
 * wraps such an image in a chooser intent for sending to other apps. The injected cache directory
 * holds the single file the image is written to before the intent refers to it by file Uri. The
 * drawing methods are static and need no instance.
 */
package com.norsazo.cooper.infrastructure;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.norsazo.cooper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

public class SharingService
{
    private static final String TAG = SharingService.class.getSimpleName();

    /**
     * Every share writes to this same name, so each call overwrites the previous image.
     */
    private static String sharedFilename = "Shared.png";

    private final File cacheDir;

    @Inject
    public SharingService(@Named("ExternalCacheDir") File cacheDir)
    {
        this.cacheDir = cacheDir;
    }

    private File getSharedFile()
    {
        return new File(cacheDir, sharedFilename);
    }

    public static Bitmap drawViewToSharingBitmap(Resources resources, View view)
    {
        // The view is drawn first and the logo second, which keeps the logo on top of the view's
        // content.
        Bitmap bitmap = Bitmap.createBitmap(sharedImageWidth, sharedImageHeight, Bitmap.Config.ARGB_8888);
        drawViewToBitmap(bitmap, resources, view);

        Canvas c = new Canvas(bitmap);
        drawShareLogo(resources, c);

        return bitmap;
    }

    private static int sharedImageWidth = 560;
    private static int sharedImageHeight = 314;

    public static void drawViewToBitmap(Bitmap bitmap, Resources resources, View view)
    {
        // EXACTLY measure specs force the view to the bitmap's size whatever its own layout
        // parameters ask for; layout must follow measure before the view can be drawn.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Canvas c = new Canvas(bitmap);
        view.draw(c);
    }

    public static void drawShareLogo(Resources resources, Canvas c)
    {

        int[] shareLogoInset = resources.getIntArray(R.array.shareLogoInset);
        // The shareLogoInset array must hold at least two values: the gap from the right edge,
        // then the gap from the bottom edge.
        int insetWidth = shareLogoInset[0];
        int insetHeight = shareLogoInset[1];

        Bitmap shareLogo = BitmapFactory.decodeResource(resources, R.drawable.share_logo);
        // Example: on a 560-wide canvas with a 100-pixel-wide logo and a horizontal inset of 10,
        // the logo's left edge lands at 560 - 100 - 10 = 450.
        c.drawBitmap(shareLogo, c.getWidth() - shareLogo.getWidth() - insetWidth, c.getHeight() - shareLogo.getHeight() - insetHeight, new Paint());
    }

    public Intent createIntentForSharing(Bitmap sharingImage, String sharingText, String titleText)
    {
        File file = getSharedFile();

        try
        {
            FileOutputStream stream = new FileOutputStream(file);
            try
            {
                sharingImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            finally
            {
                // Closed in finally, so the file is released even if compress throws.
                stream.close();
            }
        }
        catch (IOException e)
        {
            // A write failure is only logged; the intent is still built and points at whatever the
            // file then holds.
            Log.e(TAG, "Unable to write to the file '"+file.getName()+"'", e);
        }

        // share all the text and graphics to a 3rd party app, eg email/social media
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Text that is null or only whitespace is left out, so only the image is sent.
        if ((sharingText != null) && (sharingText.trim().length() > 0))
        {
            share.putExtra(android.content.Intent.EXTRA_TEXT, sharingText);
        }

        return Intent.createChooser(share, titleText);
    }
}
