package com.norsazo.cooper.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norsazo.cooper.R;

/**
 * Builds full-width menu buttons of fixed height with a bitmap icon on the left, sized and spaced
 * from dimension resources, and loads such bitmaps from drawable resources.
 */
public final class LandingScreens
{
    private LandingScreens()
    {
    }

    public static Button createIconButton(Context ctx, String buttonText, Bitmap buttonImage)
    {
        Button headerButton = new Button(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ctx.getResources().getDimensionPixelSize(R.dimen.menu_button_height));

        headerButton.setLayoutParams(params);

        Drawable headerDrawable = new BitmapDrawable(ctx.getResources(), buttonImage);
        final int padding = ctx.getResources().getDimensionPixelSize(R.dimen.menu_button_padding);
        final int size = ctx.getResources().getDimensionPixelSize(R.dimen.menu_button_icon_size);
        // setCompoundDrawables uses the drawable's bounds as given, so they must be set first;
        // padding 8 and size 32 give (8,0,40,32), a 32x32 icon shifted 8 px right.
        headerDrawable.setBounds(padding, 0, size + padding, size);
        headerButton.setCompoundDrawables(headerDrawable, null, null, null);
        headerButton.setCompoundDrawablePadding(padding);
        headerButton.setText(buttonText);
        return headerButton;
    }

    public static Bitmap loadImageAtLowDensity(Resources res, int resourceDrawable)
    {
        Bitmap headerImage = BitmapFactory.decodeResource(res, resourceDrawable);

        if (headerImage != null)
        {
            // Tags the bitmap as 160 dpi so density-aware drawing scales it as medium-density
            // pixels; null is returned unchanged when decoding fails.
            headerImage.setDensity(DisplayMetrics.DENSITY_MEDIUM);
        }

        return headerImage;
    }
}
