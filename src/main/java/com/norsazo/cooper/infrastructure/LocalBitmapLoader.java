/*
 * Static helpers for images bundled in the app's assets. doesBitmapExistInAssets checks whether an
 * asset can be opened. getUriForBitmapFromAssets uses that check to prefer a variant named with
 * the default locale's language code. getBitmapDimensionsFromAssets reads an image's size without
 * decoding its pixels.
 */
package com.norsazo.cooper.infrastructure;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public abstract class LocalBitmapLoader {
	
	private static final String TAG = LocalBitmapLoader.class.getSimpleName();
	
	/**
	 * Existence is tested by opening and immediately closing the asset. Any IOException, including
	 * a missing file, gives false.
	 */
	public static boolean doesBitmapExistInAssets(Context ctx, String imagePath) {

        AssetManager assetManager = ctx.getAssets();

        try {
            InputStream stream = assetManager.open(imagePath); 
            stream.close();
            return true;
        }
        catch (IOException ioE) {

            return false;
        }
    }
	
	/**
	 * The path is split into parent, base name and extension, and the language code is inserted.
	 * For example, "images/logo.png" with language "fr" becomes "images/logo-fr.png". That
	 * variant's URI is returned if the asset exists; otherwise the URI of imagePath is returned.
	 */
	public static Uri getUriForBitmapFromAssets(Context ctx, String imagePath) {

        File imageFile = new File(imagePath);
        String outputParent = imageFile.getParent();
        String outputFileName = imageFile.getName();

        String outputFileCore = Files.getNameWithoutExtension(outputFileName);
        String outputFileExtension = Files.getFileExtension(outputFileName);
        String languageCode = Locale.getDefault().getLanguage();

        String countryCodePath = outputParent + File.separator + outputFileCore + "-" + 
                                 languageCode + "." + outputFileExtension;

        Uri uriFromUrl = null;
        Log.d(TAG, "Trying to open country coded bitmap path:  " + countryCodePath);
        if (doesBitmapExistInAssets(ctx, countryCodePath)) {
            uriFromUrl = Uris.getUriFromUrl(countryCodePath);
        }
        else {
            Log.d(TAG, "Failed to open country coded bitmap path: reverting to normal path:  " + imagePath);
            uriFromUrl = Uris.getUriFromUrl(imagePath);
        }

        return uriFromUrl;
    }
	
	 /**
     * Return the width and height of a local bitmap.
     *
     * @param imagePath the name of the image in assets. Must be non-null.
     * @return A int array of length 2 (element 0 is width, element 1 is height).
     */
    public static int[] getBitmapDimensionsFromAssets(Context ctx, String imagePath) {

        Preconditions.checkNotNull(imagePath);

        AssetManager assetManager = ctx.getAssets();

        int[] dimensions = { 0, 0 };

        try {
            InputStream stream = assetManager.open(imagePath);

            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeStream reads only the image header and fills
                // outWidth and outHeight without allocating a bitmap.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, opts);
                dimensions[0] = opts.outWidth;
                dimensions[1] = opts.outHeight;
                return dimensions;
            } finally {
                stream.close();
            }
        }
        catch (IOException e) {
            // Unlike doesBitmapExistInAssets, a missing or unreadable asset is an error here and
            // surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException("There was a problem decoding the image file '" + imagePath + "'", e);
        }
    }
	
}
