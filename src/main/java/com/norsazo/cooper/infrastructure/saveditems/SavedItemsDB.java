/*
 * Stores saved items in SQLite as one saved_items row per item plus one saved_colour row per
 * colour position, and reads them back. insertItem writes both tables in a single transaction, and
 * allItemsByDate rebuilds SavedItem objects from a left outer join, newest first. containsItem and
 * deleteItem share buildWhereForSavedItem, which matches an item on its type, product code,
 * visualisation file names and exact ordered colour list. deleteAllItems and getSavedItemsCount
 * leave RECENT_COLOUR rows out. The open helper built in the constructor owns schema creation and
 * upgrades, and each method asks it for a database on every call.
 */
package com.norsazo.cooper.infrastructure.saveditems;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.norsazo.cooper.infrastructure.DatabaseUtils;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Access to the saved items database.
 * <p/>
 * Contains the classes and enums used to lay out its data.
 */
public class SavedItemsDB {
    /**
     * Each type is stored as its ordinal, so the existing constants must keep their order; new
     * constants can only be appended if stored rows are to stay readable.
     */
    public enum ItemType {
        SAVED_COLOUR, SAVED_COLOUR_SCHEME, SAVED_COLOUR_SELECTION, SAVED_PRODUCT, RECENT_COLOUR, SAVED_VISUALIZATION;
        /**
         * Cached copy of values() so that each lookup by ordinal avoids building a new array.
         */
        private static ImmutableList<ItemType> valuesList = ImmutableList.copyOf(ItemType.values());
        /**
         * Maps a stored item_type back to its constant; an ordinal outside 0..5 makes
         * ImmutableList.get throw IndexOutOfBoundsException rather than return null.
         */
        public static ItemType valueFromOrdinal(int ordinal) {
            return valuesList.get(ordinal);
        }
    }

    /**
     * In-memory form of one saved item. colourIds, darkModeStates and usedForDecorationStates are
     * parallel lists indexed by colour position. Each flag list must be either empty, in which
     * case every flag is read as false, or at least as long as colourIds.
     */
    public static class SavedItem {
        public String productCode;
        /**
         * Boxed so that a missing volume stays null. Volume is written and read but is not part of
         * buildWhereForSavedItem, so two items that differ only in volume match each other.
         */
        public Double volume;
        public final List<Integer> colourIds;
        public final List<Boolean> darkModeStates;
        public final List<Boolean> usedForDecorationStates;
        public ItemType itemType;
        /**
         * The three file names may be null; a null is stored as SQL NULL and matched with IS NULL.
         */
        public String visFullsizeFilename;
        public String visThumbFilename;
        public String visPhotoDataFilename;

        /**
         * The lists are final and start empty, so callers fill them in place.
         */
        public SavedItem(ItemType itemType) {
            colourIds = new ArrayList<Integer>();
            darkModeStates = new ArrayList<Boolean>();
            usedForDecorationStates = new ArrayList<Boolean>();

            this.itemType = itemType;
        }
    }

    private static final String TAG = SavedItemsDB.class.getSimpleName();
    /**
     * Databases are fetched from this helper on each call rather than held in a field.
     */
    private final SavedItemsOpenHelper database;

    public SavedItemsDB(Context ctx) {
        database = new SavedItemsOpenHelper(ctx);
    }

    /**
     * Writes the item row and then its colour rows in one transaction, so a failed colour insert
     * also rolls back the item row. On SQLException the error is only logged and the method
     * returns normally with nothing written. Other exceptions propagate after endTransaction has
     * rolled the writes back.
     */
    public void insertItem(SavedItem savedItem) {
        SQLiteDatabase db = database.getWritableDatabase();

        db.beginTransaction();
        try {
            ContentValues itemValues = new ContentValues();
            itemValues.put(SavedItemsOpenHelper.SavedItemsColumns.ITEM_TYPE, savedItem.itemType.ordinal());
            itemValues.put(SavedItemsOpenHelper.SavedItemsColumns.PRODUCT_CODE, savedItem.productCode);
            itemValues.put(SavedItemsOpenHelper.SavedItemsColumns.VOLUME, savedItem.volume);
            itemValues.put(SavedItemsOpenHelper.SavedItemsColumns.VIS_FULLSIZE_FILENAME, savedItem.visFullsizeFilename);
            itemValues.put(SavedItemsOpenHelper.SavedItemsColumns.VIS_THUMB_FILENAME, savedItem.visThumbFilename);
            itemValues.put(SavedItemsOpenHelper.SavedItemsColumns.VIS_PHOTO_DATA_FILENAME, savedItem.visPhotoDataFilename);
            // The new row id becomes the foreign key of every colour row written below.
            long itemId = db.insertOrThrow(SavedItemsOpenHelper.Tables.SAVED_ITEMS, null, itemValues);

            // colour_index stores the list position. allItemsByDate sorts on it to restore the
            // order, and the UNIQUE (item_id, colour_index) constraint allows only one row per
            // position.
            for (int index = 0; index < savedItem.colourIds.size(); index++) {
                int colourId = savedItem.colourIds.get(index);

                int darkModeState = 0;
                // An empty flag list means every flag is false. A non-empty list that is shorter
                // than colourIds throws IndexOutOfBoundsException; that exception is not an
                // SQLException, so it leaves the method after the rollback.
                if (savedItem.darkModeStates.size() > 0) {
                    boolean isDarkMode = savedItem.darkModeStates.get(index) ;
                    if (isDarkMode == true) {
                        darkModeState = 1;
                    }
                    else {
                        darkModeState = 0;
                    }
                }

                int usedForDecorationState = 0;
                if (savedItem.usedForDecorationStates.size() > 0) {
                    boolean isDecoration = savedItem.usedForDecorationStates.get(index);
                    if (isDecoration == true) {
                        usedForDecorationState = 1;
                    }
                    else {
                        usedForDecorationState = 0;
                    }
                }

                ContentValues colourValues = new ContentValues();
                colourValues.put(SavedItemsOpenHelper.SavedItemsColumns.ITEM_ID, itemId);
                colourValues.put(SavedItemsOpenHelper.SavedColourColumns.COLOUR_ID, colourId);
                colourValues.put(SavedItemsOpenHelper.SavedColourColumns.COLOUR_INDEX, index);
                colourValues.put(SavedItemsOpenHelper.SavedColourColumns.DARK_MODE_STATE, darkModeState);
                colourValues.put(SavedItemsOpenHelper.SavedColourColumns.USED_FOR_DECORATION_STATE, usedForDecorationState);

                db.insertOrThrow(SavedItemsOpenHelper.Tables.SAVED_COLOUR, null, colourValues);
            }

            // Reached only if every insert succeeded; without this call, endTransaction discards
            // the writes.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "Error saving item", e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns true when at least one stored row satisfies buildWhereForSavedItem. Only item ids
     * are selected, because the row count is all that is needed.
     */
    public boolean containsItem(SavedItem savedItem) {
        SQLiteDatabase db = database.getReadableDatabase();

        SQLiteQueryBuilder mainQuery = new SQLiteQueryBuilder();
        mainQuery.setTables(SavedItemsOpenHelper.Tables.SAVED_ITEMS);
        Cursor cursor = mainQuery.query(db,
            new String[] { SavedItemsOpenHelper.SavedItemsColumns.ITEM_ID },
            buildWhereForSavedItem(savedItem),
            null, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes every saved_items row that matches, so duplicate saves all go at once. The delete
     * trigger from SavedItemsOpenHelper then removes their saved_colour rows. The caller is not
     * told how many rows were removed.
     */
    public void deleteItem(SavedItem savedItem) {
        SQLiteDatabase db = database.getWritableDatabase();

        db.delete(SavedItemsOpenHelper.Tables.SAVED_ITEMS,
            buildWhereForSavedItem(savedItem),
            null);
    }

    /**
     * Rebuilds all items, including RECENT_COLOUR ones. Grouping by id in a LinkedHashMap keeps
     * the ascending item order and each item's colour order. Reversing then puts the highest id,
     * which is the latest insert, first. Example: rows (1,5), (1,7), (2,NULL) give item 1 with
     * colours [5,7] and item 2 with [], returned as [item 2, item 1].
     */
    public List<SavedItem> allItemsByDate() {
        SQLiteDatabase db = database.getReadableDatabase();

        // The join yields one row per colour, or a single row with NULL colour columns for an item
        // with no colours. item_id is table-qualified because both tables have that column.
        // Sorting by item id keeps all rows of one item adjacent.
        Cursor cursor = db.query(SavedItemsOpenHelper.Tables.SAVED_ITEMS_JOIN_COLOURS,
            new String[] {
                SavedItemsOpenHelper.Tables.SAVED_ITEMS + "." + SavedItemsOpenHelper.SavedItemsColumns.ITEM_ID,
                SavedItemsOpenHelper.SavedItemsColumns.ITEM_TYPE,
                SavedItemsOpenHelper.SavedItemsColumns.PRODUCT_CODE,
                SavedItemsOpenHelper.SavedItemsColumns.VOLUME,
                SavedItemsOpenHelper.SavedColourColumns.COLOUR_INDEX,
                SavedItemsOpenHelper.SavedColourColumns.COLOUR_ID,
                SavedItemsOpenHelper.SavedColourColumns.DARK_MODE_STATE,
                SavedItemsOpenHelper.SavedColourColumns.USED_FOR_DECORATION_STATE,
                SavedItemsOpenHelper.SavedItemsColumns.VIS_FULLSIZE_FILENAME,
                SavedItemsOpenHelper.SavedItemsColumns.VIS_THUMB_FILENAME,
                SavedItemsOpenHelper.SavedItemsColumns.VIS_PHOTO_DATA_FILENAME
            },
            null, null, null, null, SavedItemsOpenHelper.Tables.SAVED_ITEMS
                + "." + SavedItemsOpenHelper.SavedItemsColumns.ITEM_ID + " ASC, "
                + SavedItemsOpenHelper.SavedColourColumns.COLOUR_INDEX + " ASC");
        try {
            // These positions follow the projection array above and must change whenever that
            // array is reordered.
            final int ITEM_ID_INDEX = 0;
            final int ITEM_TYPE_INDEX = 1;
            final int PRODUCT_CODE_INDEX = 2;
            final int VOLUME_INDEX = 3;
            // Position 4, COLOUR_INDEX, is only used for ordering.
            final int COLOUR_ID_INDEX = 5;
            final int DARK_MODE_STATE_INDEX = 6;
            final int USED_FOR_DECORATION_STATE_INDEX = 7;
            final int VISUALISATION_FULLSIZE_IMAGE_INDEX = 8;
            final int VISUALISATION_THUMB_INDEX = 9;
            final int VISUALISATION_PHOTO_DATA_INDEX = 10;

            LinkedHashMap<Long, SavedItem> results = Maps.newLinkedHashMap();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Long itemId = cursor.getLong(ITEM_ID_INDEX);

                SavedItem item = results.get(itemId);
                // The first row of an item carries its item columns; later rows with the same id
                // only add colour data.
                if (item == null) {
                    int itemType = cursor.getInt(ITEM_TYPE_INDEX);
                    item = new SavedItem(ItemType.valueFromOrdinal(itemType));

                    if (!cursor.isNull(PRODUCT_CODE_INDEX)) {
                        item.productCode = cursor.getString(PRODUCT_CODE_INDEX);
                    }
                    if (!cursor.isNull(VOLUME_INDEX)) {
                        item.volume = cursor.getDouble(VOLUME_INDEX);
                    }
                    // NULL here means the left join found no colour row, so the item keeps empty
                    // lists.
                    if (!cursor.isNull(COLOUR_ID_INDEX)) {
                        item.colourIds.add(cursor.getInt(COLOUR_ID_INDEX));
                    }
                    if (!cursor.isNull(DARK_MODE_STATE_INDEX)) {
                        item.darkModeStates.add(cursor.getInt(DARK_MODE_STATE_INDEX) != 0);
                    }
                    if (!cursor.isNull(USED_FOR_DECORATION_STATE_INDEX)) {
                        item.usedForDecorationStates.add(cursor.getInt(USED_FOR_DECORATION_STATE_INDEX) != 0);
                    }
                    if (!cursor.isNull(VISUALISATION_FULLSIZE_IMAGE_INDEX)) {
                        item.visFullsizeFilename = cursor.getString(VISUALISATION_FULLSIZE_IMAGE_INDEX);
                    }
                    if (!cursor.isNull(VISUALISATION_THUMB_INDEX)) {
                        item.visThumbFilename = cursor.getString(VISUALISATION_THUMB_INDEX);
                    }
                    if (!cursor.isNull(VISUALISATION_PHOTO_DATA_INDEX)) {
                        item.visPhotoDataFilename = cursor.getString(VISUALISATION_PHOTO_DATA_INDEX);
                    }
                    results.put(itemId, item);
                } else {
                    if (!cursor.isNull(COLOUR_ID_INDEX)) {
                        item.colourIds.add(cursor.getInt(COLOUR_ID_INDEX));
                    }
                    if (!cursor.isNull(DARK_MODE_STATE_INDEX)) {
                        item.darkModeStates.add(cursor.getInt(DARK_MODE_STATE_INDEX) != 0);
                    }
                    if (!cursor.isNull(USED_FOR_DECORATION_STATE_INDEX)) {
                        item.usedForDecorationStates.add(cursor.getInt(USED_FOR_DECORATION_STATE_INDEX) != 0);
                    }
                }
            }

            List<SavedItem> savedItems = Lists.newArrayList(results.values());
            Collections.reverse(savedItems);

            // The list cannot be modified, but the SavedItem objects in it remain mutable.
            return ImmutableList.copyOf(savedItems);
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds a WHERE clause for saved_items with the values inlined. It uses two correlated
     * COUNT(*) subqueries over saved_colour, and both are compared with n, the number of colours.
     * The first counts the item's rows that match one of the wanted (colour id, dark mode,
     * decoration, index) tuples, and the second counts all of its rows. Both equal n only when
     * every position matches and the item has no extra colours. Example: stored [5,7] checked
     * against wanted [5] gives first count 1 and second count 2, so it does not match.
     */
    private String buildWhereForSavedItem(SavedItem savedItem) {
        // Build where for colour IDs. This looks complicated, but we want to match an item
        // that has *just* that particular set of colours and no more. First get the item ID of
        // any saved item that matches those colours.
        SQLiteQueryBuilder subQuery1 = new SQLiteQueryBuilder();
        subQuery1.setTables(SavedItemsOpenHelper.Tables.SAVED_COLOUR);

        // With no colours, no filter is added, so the first subquery also counts all rows. Both
        // counts must then be 0, which selects only items that have no colours.
        if (savedItem.colourIds.size() > 0) {
            List<String> matchingColourIdClauses = Lists.newArrayList();
            for (int index = 0; index < savedItem.colourIds.size(); index++) {
                int colourId = savedItem.colourIds.get(index);

                // Flags are derived exactly as in insertItem, so an item yields the same tuple it
                // was stored with.
                int darkModeState = 0;
                if (savedItem.darkModeStates.size() > 0) {
                    boolean isDarkMode = savedItem.darkModeStates.get(index);
                    if (isDarkMode == true) {
                        darkModeState = 1;
                    } else {
                        darkModeState = 0;
                    }
                }

                int usedForDecorationState = 0;
                if (savedItem.usedForDecorationStates.size() > 0) {
                    boolean isDecoration = savedItem.usedForDecorationStates.get(index);
                    if (isDecoration == true) {
                        usedForDecorationState = 1;
                    } else {
                        usedForDecorationState = 0;
                    }
                }

                // Put colour ID, dark mode state, decoration etc inside the append as a branch to match against a particular colour in one item.
                matchingColourIdClauses.add(
                    "(" + SavedItemsOpenHelper.SavedColourColumns.COLOUR_ID + " = " + colourId
                    + " AND " + SavedItemsOpenHelper.SavedColourColumns.DARK_MODE_STATE + " = " + darkModeState
                    + " AND " + SavedItemsOpenHelper.SavedColourColumns.USED_FOR_DECORATION_STATE + " = " + usedForDecorationState
                    + " AND " + SavedItemsOpenHelper.SavedColourColumns.COLOUR_INDEX + " = " + index
                    + ")");
            }
            // SQLiteQueryBuilder ANDs this appended clause with the item_id selection passed to
            // buildQuery, so only the outer row's colours are counted.
            subQuery1.appendWhere(Joiner.on(" OR ").join(matchingColourIdClauses));
        }
        // The selection refers to saved_items.item_id of the outer query, which makes this a
        // correlated subquery evaluated for each candidate item.
        String subQueryString1 = subQuery1.buildQuery(new String[] {"COUNT(*)"},
            SavedItemsOpenHelper.SavedItemsColumns.ITEM_ID + " = "
                + SavedItemsOpenHelper.Tables.SAVED_ITEMS + "." + SavedItemsOpenHelper.SavedItemsColumns.ITEM_ID,
            null, null, null, null);

        // Build a query to check that the item has exactly the same number of colour IDs as the
        // one that we want to see if saved.
        SQLiteQueryBuilder subQuery2 = new SQLiteQueryBuilder();
        subQuery2.setTables(SavedItemsOpenHelper.Tables.SAVED_COLOUR);
        String subQueryString2 = subQuery2.buildQuery(new String[] {"COUNT(*)"},
            SavedItemsOpenHelper.SavedItemsColumns.ITEM_ID + " = "
                + SavedItemsOpenHelper.Tables.SAVED_ITEMS + "." + SavedItemsOpenHelper.SavedItemsColumns.ITEM_ID,
            null, null, null, null);

        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(" + subQueryString1 + ") = " + savedItem.colourIds.size());
        whereClause.append(" AND (" + subQueryString2 + ") = " + savedItem.colourIds.size());
        // match the product code
        if (savedItem.productCode == null) {
            // In SQL, "= NULL" is never true, so a null value must be matched with IS NULL.
            whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.PRODUCT_CODE + " IS NULL)");
        } else {
            // sqlEscapeString wraps the value in quotes and doubles any embedded quotes, which
            // lets the text be inlined into the clause.
            whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.PRODUCT_CODE + " = " + android.database.DatabaseUtils.sqlEscapeString(savedItem.productCode) + ")");
        }
        // match the item type
        whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.ITEM_TYPE + " = " + savedItem.itemType.ordinal() + ")");

        // match on the file names. These may be null.
        if (savedItem.visFullsizeFilename == null) {
            whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.VIS_FULLSIZE_FILENAME + " IS NULL)");
        } else {
            whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.VIS_FULLSIZE_FILENAME + " = " + android.database.DatabaseUtils.sqlEscapeString(savedItem.visFullsizeFilename) + ")");
        }

        if (savedItem.visThumbFilename == null) {
            whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.VIS_THUMB_FILENAME + " IS NULL)");
        } else {
            whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.VIS_THUMB_FILENAME + " = " + android.database.DatabaseUtils.sqlEscapeString(savedItem.visThumbFilename) + ")");
        }

        if (savedItem.visPhotoDataFilename == null) {
            whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.VIS_PHOTO_DATA_FILENAME + " IS NULL)");
        } else {
            whereClause.append(" AND (" + SavedItemsOpenHelper.SavedItemsColumns.VIS_PHOTO_DATA_FILENAME + " = " + android.database.DatabaseUtils.sqlEscapeString(savedItem.visPhotoDataFilename) + ")");
        }

        return whereClause.toString();
    }

    /**
     * Clears saved items but keeps RECENT_COLOUR rows; the delete trigger removes the colour rows
     * of each deleted item.
     */
    public void deleteAllItems() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete(SavedItemsOpenHelper.Tables.SAVED_ITEMS, ("NOT " + SavedItemsOpenHelper.SavedItemsColumns.ITEM_TYPE + "=" + ItemType.RECENT_COLOUR.ordinal()), null);
    }

    /**
     * Counts the same set of rows that deleteAllItems removes: every row whose type is not
     * RECENT_COLOUR.
     */
    public long getSavedItemsCount() {
        SQLiteDatabase db = database.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, SavedItemsOpenHelper.Tables.SAVED_ITEMS, "NOT " + SavedItemsOpenHelper.SavedItemsColumns.ITEM_TYPE + "=" + ItemType.RECENT_COLOUR.ordinal());
    }

}
