/*
 * Creates and upgrades the SQLite schema behind SavedItemsDB. The schema has a saved_items table,
 * a saved_colour table keyed by item and colour position, an index on saved_colour.item_id, and a
 * trigger that deletes an item's colour rows when the item is deleted. The column and table name
 * constants are shared with SavedItemsDB's queries. A new database gets the full current schema
 * from onCreate, while an older file is brought up step by step in onUpgrade.
 */
package com.norsazo.cooper.infrastructure.saveditems;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SavedItemsOpenHelper extends SQLiteOpenHelper  {

    private static final String DATABASE_NAME = "saveditems.db";

    /**
     * Schema versions in ascending order. The constructor passes the newest, and each onUpgrade
     * step moves the file from one version to the next.
     */
    private static final int DATABASE_VERSION = 1;
    private static final int DATABASE_VERSION_WITH_VOLUME = 2;
    private static final int DATABASE_VERSION_VISUALIZATIONS = 3;
    private static final int DATABASE_VERSION_PHOTO_DATA = 4;

    interface SavedColourColumns {
        String COLOUR_ID = "colour_id";
        String DARK_MODE_STATE = "dark_mode_state";
        String USED_FOR_DECORATION_STATE = "used_for_decoration_state";
        String COLOUR_INDEX = "colour_index";
    }

    interface SavedItemsColumns {
        String ITEM_ID = "item_id";
        String ITEM_TYPE = "item_type";
        String PRODUCT_CODE = "product_id";
        String VOLUME = "volume";
        String VIS_FULLSIZE_FILENAME = "vis_fullsize_filename";
        String VIS_THUMB_FILENAME = "vis_thumb_filename";
        String VIS_PHOTO_DATA_FILENAME = "vis_photo_data_filename";
    }

    interface Tables {
        final String SAVED_ITEMS = "saved_items";
        final String SAVED_COLOUR = "saved_colour";
        /**
         * Used by allItemsByDate; the left outer join keeps items that have no colour rows.
         */
        final String SAVED_ITEMS_JOIN_COLOURS = "saved_items LEFT OUTER JOIN saved_colour ON saved_items.item_id = saved_colour.item_id";
    }

    private interface Triggers {
        String SAVED_ITEM_COLOURS_DELETE = "saved_item_colours_delete";
    }

    private interface References {
        final String ITEM_ID = "REFERENCES " + Tables.SAVED_ITEMS
                + "(" + SavedItemsColumns.ITEM_ID + ")";
    }

    SavedItemsOpenHelper(Context context) {
        // With version 4, SQLiteOpenHelper calls onCreate for a new file, or onUpgrade when the
        // stored version is lower, the first time a database is requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION_PHOTO_DATA);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Items save Table
        db.execSQL("CREATE TABLE " + Tables.SAVED_ITEMS + " ("
                + SavedItemsColumns.ITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SavedItemsColumns.ITEM_TYPE + " INTEGER NOT NULL,"
                + SavedItemsColumns.PRODUCT_CODE + " TEXT,"
                + SavedItemsColumns.VIS_FULLSIZE_FILENAME + " TEXT,"
                + SavedItemsColumns.VIS_THUMB_FILENAME + " TEXT,"
                + SavedItemsColumns.VIS_PHOTO_DATA_FILENAME + " TEXT,"
                + SavedItemsColumns.VOLUME + " REAL"
        + ")");

        // Colour Table
        db.execSQL("CREATE TABLE " + Tables.SAVED_COLOUR + " ("
                + SavedItemsColumns.ITEM_ID + " INTEGER NOT NULL " + References.ITEM_ID + ","
                + SavedColourColumns.COLOUR_ID + " INTEGER NOT NULL,"
                + SavedColourColumns.DARK_MODE_STATE + " TINYINT NOT NULL DEFAULT '" + (0) + "',"
                + SavedColourColumns.USED_FOR_DECORATION_STATE + " TINYINT NOT NULL DEFAULT '" + (0) + "',"
                + SavedColourColumns.COLOUR_INDEX + " INTEGER NOT NULL,"
                + "UNIQUE (" + SavedItemsColumns.ITEM_ID + "," + SavedColourColumns.COLOUR_INDEX + ")"
                + ")");

        // Serves the item_id lookups made by the join, the correlated subqueries and the delete
        // trigger.
        db.execSQL("CREATE INDEX " + Tables.SAVED_COLOUR + "_index ON " +
                Tables.SAVED_COLOUR + "(" + SavedItemsColumns.ITEM_ID + ")");

        // Cascades deletes from saved_items, so SavedItemsDB only deletes item rows and their
        // colour rows follow.
        db.execSQL("CREATE TRIGGER " + Triggers.SAVED_ITEM_COLOURS_DELETE + " AFTER DELETE ON " +
                Tables.SAVED_ITEMS + " BEGIN DELETE FROM " + Tables.SAVED_COLOUR +
                " WHERE " + Tables.SAVED_COLOUR + "." + SavedItemsColumns.ITEM_ID +
                "=old." + SavedItemsColumns.ITEM_ID + "; END;");
    }

    /**
     * Each step runs only when oldVersion equals its starting version, and then it advances
     * oldVersion. As a result, a version 1 file passes through all three steps in one call, and a
     * version 3 file runs only the last step. The last step does not advance oldVersion, because
     * no step follows it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Apply each schema step in turn, advancing oldVersion after each one.
        if (oldVersion == DATABASE_VERSION && newVersion >= DATABASE_VERSION_WITH_VOLUME) {
            db.execSQL("ALTER TABLE " + Tables.SAVED_ITEMS + " ADD COLUMN " + SavedItemsColumns.VOLUME + " REAL");
            oldVersion = DATABASE_VERSION_WITH_VOLUME;
        }
        if (oldVersion == DATABASE_VERSION_WITH_VOLUME && newVersion >= DATABASE_VERSION_VISUALIZATIONS) {
            db.execSQL("ALTER TABLE " + Tables.SAVED_ITEMS + " ADD COLUMN " + SavedItemsColumns.VIS_FULLSIZE_FILENAME + " TEXT");
            db.execSQL("ALTER TABLE " + Tables.SAVED_ITEMS + " ADD COLUMN " + SavedItemsColumns.VIS_THUMB_FILENAME + " TEXT");
            oldVersion = DATABASE_VERSION_VISUALIZATIONS;
        }
        if (oldVersion == DATABASE_VERSION_VISUALIZATIONS && newVersion >= DATABASE_VERSION_PHOTO_DATA) {
            db.execSQL("ALTER TABLE " + Tables.SAVED_ITEMS + " ADD COLUMN " + SavedItemsColumns.VIS_PHOTO_DATA_FILENAME + " TEXT");
            // SQLite only allows adding a NOT NULL column when it has a non-null default. That
            // default also fills the flags of colour rows that already existed.
            db.execSQL("ALTER TABLE " + Tables.SAVED_COLOUR + " ADD COLUMN "
                    + SavedColourColumns.DARK_MODE_STATE + " TINYINT NOT NULL DEFAULT '" + (0) + "'");
            db.execSQL("ALTER TABLE " + Tables.SAVED_COLOUR + " ADD COLUMN "
                    + SavedColourColumns.USED_FOR_DECORATION_STATE + " TINYINT NOT NULL DEFAULT '" + (0) + "'");
        }
    }
}
