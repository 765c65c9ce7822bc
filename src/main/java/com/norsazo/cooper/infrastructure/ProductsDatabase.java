/*
 * Defines and maintains the SQLite schema for a local product catalogue: a product table keyed by
 * an autoincrement id with a unique code, plus attribute, barcode and SKU tables that point back
 * to it by product id. onCreate builds the full current schema from the same helper methods that
 * onUpgrade replays step by step, so a fresh install and an upgraded one end with the same tables
 * and columns. The nested interfaces hold the table, column, join and trigger names that the SQL
 * strings are built from. When a product row is deleted, an AFTER DELETE trigger on the product
 * table removes that product's rows from each child table.
 */
package com.norsazo.cooper.infrastructure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ProductsDatabase extends SQLiteOpenHelper {
    private static final String TAG = ProductsDatabase.class.getSimpleName();

    private static final String DATABASE_NAME = "products.db";
    /**
     * The VER_ constants name schema versions in order and onUpgrade switches on them, so a new
     * schema step needs a new constant, a new case, and DATABASE_VERSION pointed at it.
     */
    private static final int VER_LAUNCH = 2;
    private static final int VER_BARCODES = 3;
    private static final int VER_INACTIVE_PRODUCTS = 4;
    private static final int VER_PRODUCT_SKU = 5;

    /**
     * Passed to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the
     * stored version is lower than this.
     */
    private static final int DATABASE_VERSION = VER_PRODUCT_SKU;


    /**
     * Returns the schema version as text, currently "5".
     */
    public static String getDatabaseVersion() {
        return String.valueOf(DATABASE_VERSION);
    }

    private interface Triggers {
        String PRODUCT_PRODUCT_ATTRIBUTE_DELETE = "product_product_attributes_delete";
        String PRODUCT_PRODUCT_BARCODE_DELETE = "product_product_barcodes_delete";
        String PRODUCT_PRODUCT_SKU_DELETE = "product_product_sku_delete";
    }

    interface Tables {
        String PRODUCT = "product";
        String PRODUCT_ATTRIBUTE = "product_attribute";
        /**
         * A ready-made FROM expression; the LEFT OUTER JOIN keeps products that have no attribute
         * rows, giving null attribute columns for them.
         */
        String PRODUCT_JOIN_PRODUCT_ATTRIBUTE = PRODUCT
                + " LEFT OUTER JOIN " + PRODUCT_ATTRIBUTE
                + " ON " + PRODUCT + "." + ProductColumns.PRODUCT_ID + " = " + PRODUCT_ATTRIBUTE + "." + ProductColumns.PRODUCT_ID;
        String PRODUCT_BARCODE = "product_barcode";
        String PRODUCT_JOIN_PRODUCT_BARCODE = PRODUCT
                + " LEFT OUTER JOIN " + PRODUCT_BARCODE
                + " ON " + PRODUCT + "." + ProductColumns.PRODUCT_ID + " = " + PRODUCT_BARCODE + "." + ProductColumns.PRODUCT_ID;
        String PRODUCT_SKU = "product_sku";
        /**
         * Unlike the two joins above, this INNER JOIN leaves out products that have no SKU row.
         */
        String PRODUCT_JOIN_PRODUCT_SKU = PRODUCT
                + " INNER JOIN " + PRODUCT_SKU
                + " ON " + PRODUCT + "." + ProductColumns.PRODUCT_ID + " = " + PRODUCT_SKU + "." + ProductColumns.PRODUCT_ID;
    }

    private interface References {
        /**
         * Column constraint declaring product_id as pointing at product(product_id); it names no
         * ON DELETE action, so removing a product's child rows is left to the triggers.
         */
        String PRODUCT_ID = "REFERENCES " + Tables.PRODUCT + "(" + ProductColumns.PRODUCT_ID + ")";
    }

    interface ProductColumns {
        String PRODUCT_ID = "product_id";

        String PRODUCT_CODE = "product_code";
        String PRODUCT_LIVE_START_TIME = "product_live_start_time";
        String PRODUCT_LIVE_END_TIME = "product_live_end_time";
        /**
         * These three columns are added by addLiveFieldsToProductsTable rather than by the CREATE
         * TABLE, so they come after product_code in every database.
         */
        String PRODUCT_DELETED = "product_deleted";
    }

    interface ProductAttributeColumns {
        String ATTRIBUTE_INDEX = "attribute_index";
        String ATTRIBUTE_LANGUAGE = "attribute_language";
        String ATTRIBUTE_VALUE = "attribute_value";
    }

    interface ProductBarcodeColumns {
        String BARCODE = "barcode";
    }

    interface ProductSkuColumns {
        String SKU_NAME = "sku_name";
        String SKU_BRAND = "sku_brand";
        String SKU_ITEM_ID = "sku_item_id";
        String SKU_COLOUR_ID = "sku_colour_id";
        String SKU_COLOUR_GROUP = "sku_colour_group";
        String SKU_PACKSIZE = "sku_pack_size";
        String SKU_PRICE_EX_VAT = "sku_price_ex_vat";
        String SKU_PRICE_INC_VAT = "sku_price_inc_vat";
        String SKU_QUANTITY = "sku_quantity";
        String SKU_TIME_STAMP = "sku_time_stamp";
    }

    public ProductsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Order matters: the product table must exist before the triggers and the ALTER TABLE
        // steps that refer to it.
        db.execSQL("CREATE TABLE " + Tables.PRODUCT + " ("
                + ProductColumns.PRODUCT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + ProductColumns.PRODUCT_CODE + " TEXT NOT NULL,"
                + "UNIQUE (" + ProductColumns.PRODUCT_CODE + ")"
                + ")");
        db.execSQL("CREATE INDEX product_code_index ON " + Tables.PRODUCT + "(" + ProductColumns.PRODUCT_CODE + ")");

        // Each product has at most one value per attribute index and language; a duplicate insert
        // fails under SQLite's default ABORT conflict handling.
        db.execSQL("CREATE TABLE " + Tables.PRODUCT_ATTRIBUTE + " ("
                + ProductColumns.PRODUCT_ID + " INTEGER NOT NULL " + References.PRODUCT_ID + ","
                + ProductAttributeColumns.ATTRIBUTE_INDEX + " INTEGER NOT NULL,"
                + ProductAttributeColumns.ATTRIBUTE_LANGUAGE + " TEXT NOT NULL,"
                + ProductAttributeColumns.ATTRIBUTE_VALUE + " TEXT NOT NULL,"
                + "UNIQUE (" + ProductColumns.PRODUCT_ID + ","
                + ProductAttributeColumns.ATTRIBUTE_INDEX + ","
                + ProductAttributeColumns.ATTRIBUTE_LANGUAGE
                + ")"
                + ")");
        // Indexed on product id then language, matching lookups of one product's attributes in one
        // language.
        db.execSQL("CREATE INDEX product_attribute_index ON " + Tables.PRODUCT_ATTRIBUTE
                + "(" + ProductColumns.PRODUCT_ID + "," + ProductAttributeColumns.ATTRIBUTE_LANGUAGE + ")");
        // Deleting a product row removes its attribute rows in the same statement, matched on
        // old.product_id of the deleted row.
        db.execSQL("CREATE TRIGGER " + Triggers.PRODUCT_PRODUCT_ATTRIBUTE_DELETE + " AFTER DELETE ON " + Tables.PRODUCT + " BEGIN"
                + " DELETE FROM " + Tables.PRODUCT_ATTRIBUTE + " WHERE " + Tables.PRODUCT_ATTRIBUTE + "." + ProductColumns.PRODUCT_ID + "=old." + ProductColumns.PRODUCT_ID + ";"
                + " END;");
        // The barcode, SKU and live-column steps are the same helpers onUpgrade runs, called here
        // so a new database matches an upgraded one.
        createBarcodeTable(db);

        createProductSkuTable(db);
        addLiveFieldsToProductsTable(db);
    }

    private void createProductSkuTable(SQLiteDatabase db) {
        // One row per item id and colour id pair; prices are stored as TEXT, while quantity, time
        // stamp and colour id are required integers.
        db.execSQL("CREATE TABLE " + Tables.PRODUCT_SKU + "("
                + ProductSkuColumns.SKU_ITEM_ID + " TEXT NOT NULL,"
                + ProductSkuColumns.SKU_NAME + " TEXT NOT NULL,"
                + ProductSkuColumns.SKU_PACKSIZE + " TEXT,"
                + ProductSkuColumns.SKU_BRAND + " TEXT,"
                + ProductSkuColumns.SKU_COLOUR_GROUP + " TEXT,"
                + ProductSkuColumns.SKU_PRICE_EX_VAT + " TEXT,"
                + ProductSkuColumns.SKU_PRICE_INC_VAT + " TEXT,"
                + ProductSkuColumns.SKU_QUANTITY + " INTEGER NOT NULL,"
                + ProductSkuColumns.SKU_TIME_STAMP + " INTEGER NOT NULL,"
                + ProductSkuColumns.SKU_COLOUR_ID + " INTEGER NOT NULL,"
                + ProductColumns.PRODUCT_ID + " INTEGER NOT NULL " + References.PRODUCT_ID + ","
                + "UNIQUE (" + ProductSkuColumns.SKU_ITEM_ID + ", " + ProductSkuColumns.SKU_COLOUR_ID + ")"
                + ")");
        db.execSQL("CREATE INDEX product_sku_index ON " + Tables.PRODUCT_SKU
                + "(" + ProductColumns.PRODUCT_ID + ")");
        // Removes a deleted product's SKU rows, in the same way as the attribute trigger.
        db.execSQL("CREATE TRIGGER " + Triggers.PRODUCT_PRODUCT_SKU_DELETE + " AFTER DELETE ON " + Tables.PRODUCT + " BEGIN"
                + " DELETE FROM " + Tables.PRODUCT_SKU + " WHERE " + Tables.PRODUCT_SKU + "." + ProductColumns.PRODUCT_ID + "=old." + ProductColumns.PRODUCT_ID + ";"
                + " END;");
    }

    private void createBarcodeTable(SQLiteDatabase db) {
        // ON CONFLICT REPLACE makes re-inserting an existing product and barcode pair overwrite
        // the old row instead of failing.
        db.execSQL("CREATE TABLE " + Tables.PRODUCT_BARCODE + " ("
                + ProductColumns.PRODUCT_ID + " INTEGER NOT NULL " + References.PRODUCT_ID + ","
                + ProductBarcodeColumns.BARCODE + " TEXT NOT NULL,"
                + "UNIQUE (" + ProductColumns.PRODUCT_ID + "," + ProductBarcodeColumns.BARCODE + ")" + " ON CONFLICT REPLACE"
                + ")");
        // Indexed on barcode alone, for lookups from a scanned code back to its product id.
        db.execSQL("CREATE INDEX product_barcode_index ON " + Tables.PRODUCT_BARCODE
                + "(" + ProductBarcodeColumns.BARCODE + ")");
        db.execSQL("CREATE TRIGGER " + Triggers.PRODUCT_PRODUCT_BARCODE_DELETE + " AFTER DELETE ON " + Tables.PRODUCT + " BEGIN"
                + " DELETE FROM " + Tables.PRODUCT_BARCODE + " WHERE " + Tables.PRODUCT_BARCODE + "." + ProductColumns.PRODUCT_ID + "=old." + ProductColumns.PRODUCT_ID + ";"
                + " END;");
    }

    private void addLiveFieldsToProductsTable(SQLiteDatabase db) {
        // Existing rows get null for the live start and end times.
        db.execSQL("ALTER TABLE " + Tables.PRODUCT + " ADD " + ProductColumns.PRODUCT_LIVE_START_TIME + " INTEGER;");
        db.execSQL("ALTER TABLE " + Tables.PRODUCT + " ADD " + ProductColumns.PRODUCT_LIVE_END_TIME + " INTEGER;");
        // SQLite only accepts adding a NOT NULL column when it has a non-null default; existing
        // products get 0 here.
        db.execSQL("ALTER TABLE " + Tables.PRODUCT + " ADD " + ProductColumns.PRODUCT_DELETED + " INTEGER NOT NULL DEFAULT 0;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade() from " + oldVersion + " to " + newVersion);

        // Tracks the version reached by the upgrade steps; a stored version with no matching case
        // leaves it unchanged.
        int db_version = oldVersion;

        // Cases fall through, so every step after the stored version runs in order. Example: from
        // 2 the barcode table is created, the live columns are added, db_version becomes 5 at the
        // VER_INACTIVE_PRODUCTS case and the SKU table is created; from 4 only the last two steps
        // run.
        switch (db_version) {
            case VER_LAUNCH:
                createBarcodeTable(db);
                // fall through
            case VER_BARCODES:
                addLiveFieldsToProductsTable(db);
                // fall through
            case VER_INACTIVE_PRODUCTS:
                db_version = VER_PRODUCT_SKU;
                // fall through
            case VER_PRODUCT_SKU:
                createProductSkuTable(db);
                break;
        }

        Log.d(TAG, "after upgrade logic, at version " + db_version);

        // A version other than 5 is left here only when oldVersion matched no case, such as 1; the
        // data is then discarded and onCreate rebuilds the schema from scratch.
        if (db_version != DATABASE_VERSION) {
            Log.w(TAG, "Destroying old data during upgrade");

            // In SQLite, dropping the product table also drops its triggers and indexes, so
            // onCreate can recreate them under the same names.
            db.execSQL("DROP TABLE " + Tables.PRODUCT);
            db.execSQL("DROP TABLE " + Tables.PRODUCT_ATTRIBUTE);
            db.execSQL("DROP TABLE " + Tables.PRODUCT_BARCODE);

            onCreate(db);
        }
    }
}
