/*
 * Renders one collection as a list row: a localized title, hidden when empty, above a strip with
 * one tile per sub-collection. The tile type follows the sub-collection's display style. Image
 * tiles show a masked asset scaled to a fixed height, icon tiles show the localized title with the
 * asset loaded asynchronously as a left drawable, and colour tiles show a paint swatch. Each tile
 * passes its sub-collection to the listener on tap. A square gap view follows each icon tile, but
 * only when another tile comes after it.
 */
package com.norsazo.cooper.colour.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.colour.collection.Collection;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.BitmapMasker;
import com.norsazo.cooper.infrastructure.LocalBitmapLoader;
import com.norsazo.cooper.views.PaintColourView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ChooseColourSectionCollection extends ChooseColourSection {

    private final Collection collection;
    private final DataLocalization dataLocalization;

    public ChooseColourSectionCollection(Context ctx, ChooseColourSectionListener listener, Collection collection, DataLocalization dataLocalization) {
        super(ctx, listener);
        this.collection = collection;
        this.dataLocalization = dataLocalization;
    }

    @Override
    View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_choose_colour_item, parent, false);
        }

        // The same menu-name localization is used for the row title here and for the icon and
        // colour tiles' labels.
        String collectionName = dataLocalization.getLocalizedCollectionNameForMenu(collection.getName());

        TextView titleView = (TextView) convertView.findViewById(R.id.header_title);
        if (collectionName.length() > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(collectionName);
        } else {
            titleView.setVisibility(View.GONE);
        }

        LinearLayout collectionLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
        // convertView may be a reused row still holding another collection's tiles; without
        // clearing, the tiles would pile up.
        collectionLayout.removeAllViews();

        // Set only after an ICON tile, so the gap goes between that tile and the next one added; a
        // final icon tile gets no trailing gap.
        boolean leaveGap = false;
        for (final Collection subcollection : collection.getSubCollections()) {
            if (leaveGap) {
                View gapView = new View(getContext());
                // The gap is a square whose side is the choose_colour_item_gap dimension.
                int gapSize = getContext().getResources().getDimensionPixelSize(R.dimen.choose_colour_item_gap);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gapSize, gapSize);
                collectionLayout.addView(gapView, params);
                leaveGap = false;
            }

            // Stays null for any display style the switch does not match; that sub-collection then
            // gets no tile and no click handler, and leaveGap is left as it was.
            View collectionView = null;
            switch (subcollection.getDisplayStyle()) {
                case IMAGE:
                    collectionView = new CollectionImageButtonView(getContext(), subcollection);
                    break;
                case ICON:
                    collectionView = new CollectionImageIconView(getContext(), subcollection, dataLocalization);
                    leaveGap = true;
                    break;
                case COLOUR:
                    collectionView = new CollectionColourIconView(getContext(), subcollection, dataLocalization);
                    break;
            }

            if (collectionView != null) {
                collectionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListener().onCollectionPicked(subcollection);
                    }
                });

                collectionLayout.addView(collectionView);
            }
        }

        return convertView;
    }

    /**
     * Tile whose width follows the image asset's aspect ratio at a fixed height.
     */
    private static class CollectionImageButtonView extends FrameLayout {

        public CollectionImageButtonView(Context context, Collection collection) {
            super(context, null);
            View view = LayoutInflater.from(context).inflate(R.layout.choose_colour_collection_image_button, this, true);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);

            // Index 0 is read as the width and index 1 as the height; e.g. a 400×200 asset with a
            // desired height of 100 px gives a ratio of 0.5 and a width of 200.
            int[] imageDimens = LocalBitmapLoader.getBitmapDimensionsFromAssets(getContext(), collection.getImagePath());
            int desiredHeight = getContext().getResources().getDimensionPixelSize(R.dimen.choose_colour_collection_image_height);
            float scaleRatio = (float) desiredHeight / (float) imageDimens[1];
            int desiredWidth = Math.round(imageDimens[0] * scaleRatio);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = desiredWidth;
            params.height = desiredHeight;
            imageView.setLayoutParams(params);

            Uri imageUri = LocalBitmapLoader.getUriForBitmapFromAssets(getContext(), collection.getImagePath());
            // Picasso loads asynchronously and runs the BitmapMasker transform before the bitmap
            // is set on the already-sized ImageView.
            Picasso.with(getContext())
                    .load(imageUri)
                    .transform(new BitmapMasker(context))
                    .into(imageView);
        }
    }

    private static class CollectionImageIconView extends FrameLayout {

        /**
         * Held in a field because Picasso keeps only a weak reference to a Target; without one,
         * the target could be garbage collected before the bitmap arrives and the icon would never
         * appear.
         */
        private Target compoundDrawableTarget;

        /**
         * Non-static, so onBitmapLoaded can use the enclosing view's getResources for the
         * BitmapDrawable.
         */
        private class CompoundDrawableTarget implements Target {

            private final TextView textView;

            public CompoundDrawableTarget(TextView textView) {
                this.textView = textView;
            }

            /**
             * Nothing is shown while loading or on failure; the title simply stays without an
             * icon.
             */
            @Override
            public void onPrepareLoad(Drawable drawable) {

            }

            @Override
            public void onBitmapFailed(Drawable drawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Set icon drawable to the left of the title text
                Drawable icon = new BitmapDrawable(getResources(), bitmap);
                // Intrinsic bounds size the icon to the bitmap's own dimensions, placed left of
                // the text.
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }

        public CollectionImageIconView(Context context, Collection collection, DataLocalization dataLocalization) {
            super(context, null);
            View view = LayoutInflater.from(context).inflate(R.layout.choose_colour_collection_image_icon, this, true);

            String title = dataLocalization.getLocalizedCollectionNameForMenu(collection.getName());
            TextView titleView = (TextView) view.findViewById(R.id.title_view);
            titleView.setText(title);

            Uri imageUri = LocalBitmapLoader.getUriForBitmapFromAssets(getContext(), collection.getImagePath());
            compoundDrawableTarget = new CompoundDrawableTarget(titleView);
            Picasso.with(getContext())
                    .load(imageUri)
                    .into(compoundDrawableTarget);
        }

    }

    /**
     * Colour-swatch tile whose swatch gets the collection's icon RGB and its localized name.
     */
    private static class CollectionColourIconView extends FrameLayout {

        public CollectionColourIconView(Context context, Collection collection, DataLocalization dataLocalization) {
            super(context, null);
            View view = LayoutInflater.from(context).inflate(R.layout.choose_colour_collection_colour_icon, this, true);
            PaintColourView paintColourView = (PaintColourView) view.findViewById(R.id.paint_colour_view);

            paintColourView.setColour(collection.getIconColourRGB(), dataLocalization.getLocalizedCollectionNameForMenu(collection.getName()));
        }
    }
}
