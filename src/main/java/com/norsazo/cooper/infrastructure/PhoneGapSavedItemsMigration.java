/*
 * Reads the rows of an old SQLite saved-items database and writes them into the current
 * saved-items repository, then deletes the old file. `migrateSavedItems` is the only entry point.
 * It first clears the repository, then copies colours, schemes and products in that order through
 * the private helpers, which all share the injected colour and product repositories. Ids that no
 * longer resolve are logged and skipped rather than failing the run.
 */
package com.norsazo.cooper.infrastructure;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Migrates saved colours, colour schemes and products from the legacy database format.
 */
public class PhoneGapSavedItemsMigration {

    private static final String TAG = PhoneGapSavedItemsMigration.class.getSimpleName();

    private final String packageName;
    private final File databaseFile;
    private final SavedItemsRepository savedItems;
    private final ColourDataRepository colourRepository;
    private final ProductRepository productRepository;
    /**
     * Maps old product codes to their replacements. It is applied once per row, so mapped values
     * are not looked up again.
     */
    private final ImmutableMap<String, String> productCodeMap;

    @Inject
    public PhoneGapSavedItemsMigration(@Named("PackageName") String packageName,
                                       @Named("LegacySavedItemsDatabase") File database,
                                       SavedItemsRepository savedItems,
                                       ColourDataRepository colourRepository,
                                       ProductRepository productRepository,
                                       @Named("productCodeMap") ImmutableMap<String, String> productCodeMap) {
        this.packageName = packageName;
        this.savedItems = savedItems;
        this.databaseFile = database;
        this.colourRepository = colourRepository;
        this.productRepository = productRepository;
        this.productCodeMap = productCodeMap;
    }

    /**
     * Does nothing when the file is absent. When the file is present it is deleted whether or not
     * migration succeeded, so a failed or skipped run is never retried on a later call.
     */
    public void migrateSavedItems() {
        if (databaseFile.exists()) {
            // For one specific application package the database is not read at all, but the file
            // is still deleted below.
            if (!packageName.equals("com.norsazo.letscolourDulux_PolandPL")) {
                Log.i(TAG, "Old saved items database exists at path '" + databaseFile + "'. Migrating to new format.");
                try {
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getPath(), null,
                            SQLiteDatabase.OPEN_READWRITE);
                    try {
                        // Clear any existing items
                        savedItems.removeAllItems();
                        // Migrate each type of saved item
                        migrateSavedColoursFromDatabase(db);
                        migrateSavedSchemesFromDatabase(db);
                        migrateSavedProductsFromDatabase(db);
                    } finally {
                        db.close();
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Error migrating legacy saved items database at path '" + databaseFile + "'. Ignoring.", e);
                }
            }
            // `File.delete` reports failure by returning false rather than throwing, so both
            // outcomes are only logged.
            if (databaseFile.delete()) {
                Log.i(TAG, "Deleted legacy saved items database at path '" + databaseFile + "'.");
            } else {
                Log.i(TAG, "Couldn't delete legacy saved items database at path '" + databaseFile + "'.");
            }
        }
    }

    private void migrateSavedColoursFromDatabase(SQLiteDatabase db) {
        Cursor savedColours = db.rawQuery("SELECT colourID from saved_colours", null);
        while (savedColours.moveToNext()) {
            int colourId = savedColours.getInt(0);
            Colour colour = colourRepository.getColourWithId(colourId);
            // The repository signals an unknown id with the `Colour.NONE` sentinel, not null, so
            // this compares against that value.
            if (colour != Colour.NONE) {
                savedItems.saveItem(colour);
                Log.i(TAG, "Migrated saved colour: " + colour);
            } else {
                Log.i(TAG, "No colour with id " + colourId + " in new app. Ignoring.");
            }
        }
        savedColours.close();
    }

    private void migrateSavedSchemesFromDatabase(SQLiteDatabase db) {
        Cursor savedSchemes = db.rawQuery("SELECT colour1ID, colour2ID, colour3ID FROM saved_schemes", null);
        while (savedSchemes.moveToNext()) {
            // Collect the leading columns which are not null.
            List<Integer> schemeColourIds = Lists.newArrayList();
            // The loop stops at the first NULL column. A row (12, 34, NULL) gives [12, 34], and a
            // row (12, NULL, 56) gives only [12].
            for (int i = 0; i < savedSchemes.getColumnCount() && !savedSchemes.isNull(i); i++) {
                schemeColourIds.add(savedSchemes.getInt(i));
            }
            // A null result means no built-in scheme has exactly these ids. In that case the ids
            // may still be saved as a user selection if every colour exists.
            ColourScheme scheme = colourRepository.getSchemeWithIds(schemeColourIds);
            if (scheme != null) {
                // Colour ids exactly correspond to an existing scheme
                savedItems.saveItem(scheme);
                Log.i(TAG, "Migrated saved scheme: " + scheme);
            } else if (areAllColoursAvailable(schemeColourIds)) {
                // All the colours are available
                Log.i(TAG, "No built-in scheme found with ids " + schemeColourIds + " in new app. Adding as user scheme.");
                SavedItemsRepository.ColourSelection colourSelection = new SavedItemsRepository.ColourSelection(schemeColourIds);
                savedItems.saveItem(colourSelection);
                Log.i(TAG, "Migrated saved colour selection: " + colourSelection);
            } else {
                Log.i(TAG, "Not all colours found in scheme with ids " + schemeColourIds + " in new app. Ignoring.");
            }
        }
        savedSchemes.close();
    }

    /**
     * Each id is looked up in turn, and the check returns false at the first one that resolves to
     * `Colour.NONE`. An empty list returns true.
     */
    private boolean areAllColoursAvailable(List<Integer> schemeColourIds) {
        for (Integer colourId : schemeColourIds) {
            Colour colour = colourRepository.getColourWithId(colourId);
            if (colour == Colour.NONE) {
                return false;
            }
        }
        return true;
    }

    private void migrateSavedProductsFromDatabase(SQLiteDatabase db) {
        Cursor savedProducts = db.rawQuery("SELECT colourID, productCode, volume FROM saved_products", null);
        while (savedProducts.moveToNext()) {
            // Column 1 is read first because the product code decides whether the row is kept at
            // all. The colour and volume columns are only read for products that exist.
            String productCode = savedProducts.getString(1);

            // Look up product code for ids which have changed in the new product data.
            if (productCodeMap.containsKey(productCode)) {
                String replacedProductCode = productCodeMap.get(productCode);
                Log.i(TAG, "Using product id '" + replacedProductCode + "' for '" + productCode + "' in migration.");
                productCode = replacedProductCode;
            }

            // The existence check uses the code after replacement. A row is kept if its old code
            // maps to a code present in the product data.
            if (productRepository.containsProductWithCode(productCode)) {

                SavedItemsRepository.ProductWithColour productWithColour = new SavedItemsRepository.ProductWithColour(productCode);

                // A NULL colour column leaves the default colour on the new item. A non-null id
                // that is no longer known still stores the `Colour.NONE` result, because unlike
                // saved colours this path does not filter it out.
                if (!savedProducts.isNull(0)) {
                    int colourId = savedProducts.getInt(0);
                    productWithColour.colour = colourRepository.getColourWithId(colourId);
                }

                // NULL is tested before `getDouble`, because `getDouble` on a NULL column would
                // not distinguish missing from zero.
                if (!savedProducts.isNull(2)) {
                    productWithColour.volume = savedProducts.getDouble(2);
                }

                savedItems.saveItem(productWithColour);
                Log.i(TAG, "Migrated saved product: " + productWithColour);
            } else {
                Log.i(TAG, "No product found with id " + productCode + ". Ignoring.");
            }
        }
        savedProducts.close();
    }
}
