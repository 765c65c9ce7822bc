/*
 * Renders the palette-choice row: a fixed title above one tile per palette id, in list order. Each
 * tile reports its id to the listener when tapped. A tile's icon comes from an asset path built
 * from the id. The icon is sized to a fixed height keeping its aspect ratio, then loaded and
 * masked through Picasso.
 */
package com.norsazo.cooper.colour.chooser;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.infrastructure.BitmapMasker;
import com.norsazo.cooper.infrastructure.LocalBitmapLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChooseColourSectionPalettes extends ChooseColourSection {

    /**
     * An empty list leaves the strip empty while the title still shows.
     */
    private final List<String> paletteIds;

    public ChooseColourSectionPalettes(Context ctx, List<String> paletteIds, ChooseColourSectionListener listener) {
		super(ctx, listener);
        this.paletteIds = paletteIds;
	}

	@Override
	View getView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_choose_colour_item, parent, false);
		}
		
		TextView titleView = (TextView) convertView.findViewById(R.id.header_title);
		titleView.setText(R.string.title_choose_palette);
		
		LinearLayout coloursLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
		// Clears tiles left from a reused convertView before adding fresh ones.
		coloursLayout.removeAllViews();

        for (final String paletteId : paletteIds) {
            View paletteView = new PaletteView(getContext(), paletteId);
            paletteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onPalettePickedWithId(paletteId);
                }
            });
            coloursLayout.addView(paletteView);
        }
		
		return convertView;
	}

    private static class PaletteView extends FrameLayout {

        public PaletteView(Context context, String paletteId) {
            super(context, null);
            View view = LayoutInflater.from(context).inflate(R.layout.choose_colour_palette, this, true);

            // E.g. id "abc" gives "palette/abc_palette_icon.png"; the same path feeds both the
            // size lookup and the image URI.
            String paletteIconPath = String.format("palette/%s_palette_icon.png", paletteId);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);

            int[] imageDimens = LocalBitmapLoader.getBitmapDimensionsFromAssets(getContext(), paletteIconPath);
            int desiredHeight = getContext().getResources().getDimensionPixelSize(R.dimen.choose_colour_palette_icon_height);
            // Same scaling as collection image tiles, e.g. a 300×150 icon at a height of 75 px
            // becomes 150 px wide.
            float scaleRatio = (float) desiredHeight / (float) imageDimens[1];
            int desiredWidth = Math.round(imageDimens[0] * scaleRatio);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = desiredWidth;
            params.height = desiredHeight;
            imageView.setLayoutParams(params);

            Uri imageUri = LocalBitmapLoader.getUriForBitmapFromAssets(getContext(), paletteIconPath);
            Picasso.with(getContext())
                    .load(imageUri)
                    .transform(new BitmapMasker(context))
                    .into(imageView);
        }
    }
}
