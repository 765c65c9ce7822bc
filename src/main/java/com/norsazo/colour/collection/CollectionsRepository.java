/*
 * Loads the collection tree from a JSON file on the first request and looks collections up by name
 * within it. A name that contains semicolons is split into several names, each looked up
 * separately and grouped under a made-up parent collection. A lookup that finds nothing returns
 * Collection.NONE rather than null.
 */
package com.norsazo.colour.collection;

import com.norsazo.base.JsonFileAccess;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CollectionsRepository {

    private static final String TAG = CollectionsRepository.class.getSimpleName();
    private final JsonFileAccess json;

    /**
     * Null until the first load; after that it is reused, including the empty list set by a failed
     * load, so a failed load is not retried.
     */
    private List<Collection> collections;

    @Inject
    public CollectionsRepository(JsonFileAccess json) {
        this.json = json;
    }

    public List<Collection> getCollections() {
        if (collections == null) {
            try {
                Stopwatch s = Stopwatch.createStarted();
                collections = json.readOptionalJson("collections.json", new TypeToken<List<Collection>>() {
                });
                Logger.getLogger("cooper").info("Took " + s + " to load collections.");
            } catch (IOException e) {
                Logger.getLogger(TAG).log(Level.WARNING, "Couldn't load collections. Using empty collections.", e);
                collections = ImmutableList.of();
            }
        }
        return collections;
    }

    /**
     * Searches depth-first in list order, checking a node's own name before its subcollections,
     * and returns the first match found.
     */
    private Collection findCollectionWithName(String collectionName, List<Collection> collections) {
        Preconditions.checkNotNull(collectionName);

        for (Collection collection : collections) {
            // We've got a match
            if (collectionName.equals(collection.getName())) {
                return collection;
            }

            // Recurse into any "parent" collections to see if we can match it in the subcollections
            else if (collection.getType() == Collection.CollectionType.PARENT) {
                Collection nestedMatch = findCollectionWithName(collectionName, collection.getSubCollections());
                // NONE has a null name, so this test fails for an unmatched subtree and the search
                // continues with the next sibling.
                if (collectionName.equals(nestedMatch.getName())) {
                    return nestedMatch;
                }
            }
        }

        // Didn't find our match
        return Collection.NONE;
    }

    public Collection findCollectionWithName(String collectionName) {
        // For example, "a;b" gives a parent named "a;b" whose subcollections are the matches for
        // "a" and "b", either of which may be NONE; a name with no ';' is searched for directly.
        String[] collectionNames = collectionName.split(";");

        if (collectionNames.length == 1) {
            return findCollectionWithName(collectionName, getCollections());
        } else {
            // Create a pseudo "parent" collection with nested leaf nodes from the collection list
            return providePseudoCollectionForCollectionNames(collectionName, collectionNames);
        }
    }

    private Collection providePseudoCollectionForCollectionNames(String collectionName, String[] subCollectionNames) {
        List<Collection> subCollections = Lists.newArrayList();

        for (String subCollectionName : subCollectionNames) {
            // Goes back through the public lookup, but each part has no ';' left after the split,
            // so it searches the loaded tree directly.
            subCollections.add(findCollectionWithName(subCollectionName));
        }

        return new Collection(collectionName, subCollections);
    }
}
