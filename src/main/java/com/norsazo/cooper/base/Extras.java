/*
 * Holds the intent extra keys shared between activities, plus paired helpers for returning one
 * value from a picking activity. Each finishWithResultFrom method puts the value in a new Intent
 * under its key, sets RESULT_OK and finishes the activity; the matching FromResult method reads it
 * back from the data Intent the caller receives. Writer and reader rely on the same constant, so a
 * value changed here changes what both sides use.
 */
package com.norsazo.cooper.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.view.View;

import com.norsazo.cooper.R;
import com.norsazo.cooper.stockist.Stockist;
import com.norsazo.cooper.views.ColourSansTextView;

import java.util.ArrayList;

public final class Extras
{
    public static final String ADDRESS = "com.norsazo.cooper.ADDRESS";
    public static final String CATEGORY = "com.norsazo.cooper.CATEGORY";
    public static final String COLLECTION_NAME = "com.azkonobel.cooper.COLLECTION_NAME";
    public static final String COLOUR_ID = "com.norsazo.cooper.COLOUR_ID";
    public static final String COLOUR_IDS = "com.norsazo.cooper.COLOUR_IDS";
    public static final String COLOUR_SCHEME = "com.norsazo.cooper.COLOUR_SCHEME";
    public static final String COLOUR_SELECTION = "com.norsazo.cooper.COLOUR_SELECTION";
    public static final String COORDINATING_STRIPES = "com.azkonobel.cooper.COORDINATING_STRIPES";
    public static final String HEADER_STRING = "com.norsazo.cooper.HEADER_STRING";
    public static final String LAUNCH_INFO = "com.norsazo.cooper.LAUNCH_INFO";
    public static final String NEWS_ID = "com.norsazo.cooper.NEWS_ID";
    public static final String PALETTE_ID = "com.norsazo.cooper.PALETTE_ID";
    public static final String PALETTE_IDS = "com.norsazo.cooper.PALETTE_IDS";
    public static final String PHOTO_URI = "com.norsazo.cooper.PHOTO_URI";
    public static final String PRODUCT_CODE = "com.norsazo.cooper.PRODUCT_CODE";
    public static final String PRODUCT_CODES = "com.norsazo.cooper.PRODUCT_CODES";
    public static final String SHOW_PRODUCT_FILTERS = "com.norsazo.cooper.SHOW_PRODUCT_FILTERS";
    public static final String SKU_ID = "com.norsazo.cooper.SKU_ID";
    public static final String STOCKIST = "com.norsazo.cooper.STOCKIST";
    public static final String VIDEO_ID = "com.norsazo.cooper.VIDEO_ID";

    private Extras()
    {
    }

    /**
     * Returns -1 when the extra is missing, so callers must treat -1 as no colour picked.
     */
    public static int colourIdFromResult(Intent data)
    {
        return data.getIntExtra(COLOUR_ID, -1);
    }

    public static void finishWithResultFromColourId(Activity activity, int colourId)
    {
        Intent result = new Intent();

        result.putExtra(COLOUR_ID, colourId);
        // The result has to be set before finish(), because it is handed to the caller as the
        // activity finishes.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Yields null rather than an empty list when the extra is absent.
     */
    public static ArrayList<Integer> colourIdsFromResult(Intent data)
    {
        return data.getIntegerArrayListExtra(COLOUR_IDS);
    }

    public static void finishWithResultFromColourIds(Activity activity, ArrayList<Integer> colourIds)
    {
        Intent result = new Intent();

        result.putIntegerArrayListExtra(COLOUR_IDS, colourIds);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public static String productCodeFromResult(Intent data)
    {
        return data.getStringExtra(PRODUCT_CODE);
    }

    public static void finishWithResultFromProductCode(Activity activity, String productCode)
    {
        Intent result = new Intent();

        // A null productCode is stored as is, so productCodeFromResult then returns null, the same
        // as for a missing extra.
        result.putExtra(PRODUCT_CODE, productCode);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * getParcelableExtra returns null when absent; the cast throws ClassCastException if some
     * other Parcelable was stored under STOCKIST.
     */
    public static Stockist stockistFromResult(Intent data)
    {
        return (Stockist) data.getParcelableExtra(STOCKIST);
    }

    public static void finishWithResultFromAddress(Activity activity, Address address)
    {
        Intent result = new Intent();

        // Address is Parcelable, so it travels whole and addressFromResult reads it back with
        // getParcelableExtra.
        result.putExtra(ADDRESS, address);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public static Address addressFromResult(Intent data)
    {
        return (Address) data.getParcelableExtra(ADDRESS);
    }

    public static void finishWithResultFromStockist(Activity activity, Stockist stockist)
    {
        Intent result = new Intent();

        result.putExtra(STOCKIST, stockist);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public static View getHeaderView(final Context ctx, final String text)
    {
        // Built in code with a null attribute set and R.attr.headerViewTextStyle as the third
        // constructor argument.
        final ColourSansTextView headerView = new ColourSansTextView(ctx, null, R.attr.headerViewTextStyle);

        headerView.setText(text);
        return headerView;
    }
}
