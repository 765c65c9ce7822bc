/*
 * Chooses the fragment that shows a collection and logs the matching view-item analytics event. A
 * PARENT collection opens the sub-collection list and a LEAF opens the colour grid. Any other type
 * returns null without logging.
 */
package com.norsazo.cooper.colour.collection;

import android.support.v4.app.Fragment;

import com.norsazo.colour.collection.Collection;
import com.norsazo.cooper.base.Analytics;

public class SmallCollections {
    private SmallCollections() {
        // nothing to do
    }

    /**
     * Only the collection's name travels to the new fragment, which looks the collection up again
     * in its own onCreate.
     */
    public static Fragment fragmentForCollection(Collection collection, Analytics analytics) {
        Fragment fragment;
        switch (collection.getType()) {
            case PARENT:
                analytics.trackEvent(Analytics.EventCategory.VIEW_ITEM,
                                     "CollectionList", Analytics.getLabelForCollection(collection));
                fragment = SmallCollectionListFragment.newInstance(collection.getName());
                break;
            case LEAF:
                analytics.trackEvent(Analytics.EventCategory.VIEW_ITEM,
                                     "Collection", Analytics.getLabelForCollection(collection));
                fragment = SmallCollectionFragment.newInstance(collection.getName());
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }
}
