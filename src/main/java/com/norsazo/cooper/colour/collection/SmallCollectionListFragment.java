/*
 * Lists the sub-collections of one parent collection and opens the screen for whichever one is
 * tapped. newInstance puts the collection name in the arguments, onCreate resolves it through the
 * injected repository, and onViewCreated feeds its sub-collections to an ArrayAdapter. That
 * adapter draws each row either as an icon plus localized name or as a masked full image. A tap
 * builds the next fragment through SmallCollections and passes on the colour-picking flag. As a
 * ColourPickingReceiver, the fragment forwards any colour id picked further down back to its own
 * caller.
 */
package com.norsazo.cooper.colour.collection;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.base.ColourPicking;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.BitmapMasker;
import com.norsazo.cooper.infrastructure.LocalBitmapLoader;
import com.google.common.base.Preconditions;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

public class SmallCollectionListFragment extends BaseListFragment
                                         implements ColourPicking.ColourPickingReceiver
{
    @Inject CollectionsRepository collectionsRepo;
    @Inject DataLocalization dataLocalization;
    private SmallCollectionListAdapter listAdapter;
    /**
     * Set in onCreate only when arguments exist; getTitle and onViewCreated depend on it.
     */
    private Collection collection;

    public SmallCollectionListFragment() {
        // empty constructor required for Fragments
    }

    @Override
    public String getAnalyticsName() {
        return "CollectionList";
    }

    @Override
    public String getTitle() {
        return dataLocalization.localizedValue(collection.getName(), R.array.keyvalue_collectionNames);
    }

    public static SmallCollectionListFragment newInstance(final String collectionName) {
        SmallCollectionListFragment fragment = new SmallCollectionListFragment();
        Bundle args = new Bundle();
        // onCreate reads the name back with this same key, which is also the key
        // SmallCollectionFragment uses.
        args.putString("com.azkonobel.cooper.COLLECTION_NAME", collectionName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Throws NullPointerException with this message if the bundle lacks the name.
            String collectionName = Preconditions.checkNotNull(args.getString("com.azkonobel.cooper.COLLECTION_NAME"),
                    "Collection name passed in via SmallCollectionListFragment arguments must not be null");
            this.collection = collectionsRepo.findCollectionWithName(collectionName);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is built each time the view is created, backed by the collection's
        // sub-collection list.
        listAdapter = new SmallCollectionListAdapter(getActivity(),
                collection.getSubCollections(), dataLocalization);
        setListAdapter(listAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Object item = l.getItemAtPosition(position);
        // Rows that are not Collection objects are ignored.
        if (item instanceof Collection) {
            // SmallCollections chooses a list or a grid fragment from the collection's type and
            // logs the matching analytics event.
            Fragment fragment = SmallCollections.fragmentForCollection((Collection)item, getAnalytics());
            // The picking flag is copied onto the child, so a pick can pass through any depth of
            // nested lists.
            if (ColourPicking.shouldProvideColourResult(this)) {
                ColourPicking.setFragmentShouldProvideColourResult(fragment);
            }
            listener.transitionToFragment(fragment);
        }
    }

    @Override
    public void receivedPickedColourId(int colourId) {
        // Passes a colour id received from a child picker straight on to whoever started this
        // fragment as a picker.
        ColourPicking.onFragmentFinishedWithColourId(this, colourId);
    }

    /**
     * Rows are built by hand in getView, so the layout resource id given to the superclass is 0.
     */
    private static class SmallCollectionListAdapter extends ArrayAdapter<Collection> {

        private final DataLocalization dataLocalization;

        public SmallCollectionListAdapter(Context context, List<Collection> collections, DataLocalization dataLocalization) {
            super(context, 0, collections);
            this.dataLocalization = dataLocalization;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Collection collection = getItem(position);

            // Recycled rows are reused as they are. Every branch below sets the visibility of all
            // three views, so a row recycled from the other style is reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_collection_item, parent, false);
            }
            // The URI is built before the style is checked, so it is computed even when the ICON
            // branch then finds an empty path.
            Uri imageUri = LocalBitmapLoader.getUriForBitmapFromAssets(getContext(), collection.getImagePath());
            ImageView iconView = (ImageView) convertView.findViewById(R.id.collectionIcon);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.collectionImage);
            TextView textView = (TextView) convertView.findViewById(R.id.collectionName);

            switch (collection.getDisplayStyle()) {
                case ICON:
                    // An empty image path hides the icon and leaves only the name.
                    if (collection.getImagePath().length() > 0) {
                        iconView.setVisibility(View.VISIBLE);
                        Picasso.with(getContext()).load(imageUri).into(iconView);
                    } else {
                        iconView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(dataLocalization.localizedValue(collection.getName(), R.array.keyvalue_collectionNames));
                    break;
                // Any display style other than ICON shows only the image, masked by BitmapMasker,
                // with no text.
                default:
                    iconView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    Picasso.with(getContext()).load(imageUri).transform(new BitmapMasker(getContext())).into(imageView);
                    break;
            }
            return convertView;
        }
    }
}
