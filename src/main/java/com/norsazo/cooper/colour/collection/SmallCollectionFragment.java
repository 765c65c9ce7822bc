/*
 * Shows one leaf colour collection as a grid of small paint chips and image tiles, and reacts when
 * a chip is tapped. newInstance stores the collection name in the arguments, onCreate looks the
 * collection up through the injected repository, and onViewCreated lays out its arrangement. The
 * injected fields must be set before onCreate, and onCreate must have set the collection before
 * getTitle or onViewCreated run. A tapped chip either returns its colour id to a picking caller
 * and records it as recent, or opens that colour's detail fragment.
 */
package com.norsazo.cooper.colour.collection;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.colour.collection.ColourArrangement;
import com.norsazo.colour.collection.Graphic;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.colour.ColourDetailFragment;
import com.norsazo.cooper.infrastructure.LocalBitmapLoader;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.views.CollectionLayoutView;
import com.norsazo.cooper.views.PaintColourView;
import com.google.common.base.Preconditions;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class SmallCollectionFragment extends BaseFragment implements View.OnClickListener {
    @Inject CollectionsRepository collectionsRepo;
    @Inject ColourDataRepository colourRepo;
    @Inject DataLocalization dataLocalization;
    @Inject SavedItemsRepository savedItemsRepository;
    /**
     * Set only in onCreate, and only when arguments exist; getTitle and onViewCreated rely on it
     * being set.
     */
    private Collection collection;

    public SmallCollectionFragment() {
        // empty constructor required for Fragments
    }

    @Override
    public String getAnalyticsName() {
        return "CollectionDetail";
    }

    @Override
    public String getTitle() {
        // Maps the stored collection name through the collection-names key/value array so the
        // title is shown localized.
        return dataLocalization.localizedValue(collection.getName(), R.array.keyvalue_collectionNames);
    }

    public static SmallCollectionFragment newInstance(final String collectionName) {
        SmallCollectionFragment fragment = new SmallCollectionFragment();
        Bundle args = new Bundle();
        // onCreate reads the name back with this same key string, so the two must match or its
        // null check throws.
        args.putString("com.azkonobel.cooper.COLLECTION_NAME", collectionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // checkNotNull throws NullPointerException with this message when the key is absent,
            // so a bundle without a name fails at creation rather than later.
            String collectionName = Preconditions.checkNotNull(args.getString("com.azkonobel.cooper.COLLECTION_NAME"),
                    "Collection name passed in via SmallCollectionFragment arguments must not be null");
            this.collection = collectionsRepo.findCollectionWithName(collectionName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_small_collection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        CollectionLayoutView collectionLayout = (CollectionLayoutView) view.findViewById(R.id.collectionLayout);
        ColourArrangement arrangement = collection.getColourArrangement();
        final int rows = arrangement.getRows();
        final int columns = arrangement.getColumns();
        // The layout is sized from the arrangement before any child is added, and each child's
        // params then give its cell within that grid.
        collectionLayout.setDimensions(rows, columns);
        // Dimensions come back as float pixels and are rounded to whole pixels, e.g. 4.5 becomes
        // 5.
        int marginX = Math.round(getResources().getDimension(R.dimen.small_collection_chip_margin_x));
        int marginY = Math.round(getResources().getDimension(R.dimen.small_collection_chip_margin_y));
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int colourId = arrangement.getColourId(row, column);
                Colour colour = colourRepo.getColourWithId(colourId);
                // A cell whose id maps to Colour.NONE gets no chip and stays free for a graphic or
                // blank space. The test compares identity against that one constant.
                if (colour != Colour.NONE) {
                    PaintColourView pcv = new PaintColourView(getActivity(), null);
                    pcv.setSize(PaintColourView.ChipSize.SMALL);
                    pcv.setColour(dataLocalization, colour);
                    // The fragment itself handles every chip's click in onClick.
                    pcv.setOnClickListener(this);
                    CollectionLayoutView.LayoutParams layoutParams =
                            new CollectionLayoutView.LayoutParams(row, column, 1, 1);
                    layoutParams.setMargins(marginX, marginY, marginX, marginY);
                    collectionLayout.addView(pcv, layoutParams);
                }
            }
        }
        // Graphics are added after the chips and may span several cells. For example, width 2 and
        // height 1 at row 0, column 1 covers columns 1 and 2 of row 0.
        for (Graphic graphic : arrangement.getGraphics()) {
            int row = graphic.getRow();
            int column = graphic.getColumn();
            int colSpan = graphic.getWidth();
            int rowSpan = graphic.getHeight();
            Uri imageUri = LocalBitmapLoader.getUriForBitmapFromAssets(getActivity(), graphic.getImagePath());
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Picasso loads the asset image asynchronously, so the tile is added to the layout
            // straight away and filled in when the load finishes.
            Picasso.with(getActivity()).load(imageUri).into(iv);
            CollectionLayoutView.LayoutParams layoutParams =
                    new CollectionLayoutView.LayoutParams(row, column, rowSpan, colSpan);
            layoutParams.setMargins(marginX, marginY, marginX, marginY);
            collectionLayout.addView(iv, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Only chips are handled; clicks from any other view are ignored.
        if (v instanceof PaintColourView) {
            Colour colour = ((PaintColourView)v).getColour();

            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM,
                    "ColourFromCollection", Analytics.getLabelForColour(colour));
            // When this fragment was opened as part of a colour pick, the colour is saved as
            // recent and its id handed back instead of navigating.
            if (ColourPicking.shouldProvideColourResult(this)) {
                savedItemsRepository.saveRecentColour(colour);
                ColourPicking.onFragmentFinishedWithColourId(this, colour.getId());
            }
            else {
                Fragment fragment = ColourDetailFragment.newInstance(colour.getId());
                // listener comes from BaseFragment and carries out the move to the detail screen.
                listener.transitionToFragment(fragment);
            }
        }
    }
}
