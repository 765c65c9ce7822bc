/*
 * Serves product data from two stores: an SQLite database holding products, their per-language
 * attributes, barcodes and saved SKUs, and JSON files holding colour availability and per-language
 * category trees. The JSON data is parsed on first use and kept in fields; the availability fields
 * are cleared after a successful availability write, and the category tree is reloaded when the
 * configuration language changes or replaced when new categories are written. Colour lookups
 * combine both stores: codes from the category tree are kept only if they are in the colour's
 * availability group and the product table says they are live. Availability groups are also
 * trimmed to codes present in the product table, using a code set that is read once and then
 * cached.
 */
package com.norsazo.cooper.infrastructure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.colour.Colour;
import com.norsazo.product.CategoryEntry;
import com.norsazo.product.Product;
import com.norsazo.product.ProductAvailability;
import com.norsazo.product.ProductRepository;
import com.norsazo.product.ProductSku;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.google.common.primitives.Ints;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.inject.Provider;

/**
 * Provides access to products stored in a local database, and to the availability and categorisation data
 * stored in JSON files on the device. Updates are written to the local files.
 */
public class JsonProductRepository implements ProductRepository {
	/**
	 * Marks a colour availability value that names a collection, and the text after it is the
	 * collection name; for example "collection:spring" is reported as COLLECTION and its name is
	 * "spring".
	 */
	private static final String COLLECTION_PREFIX = "collection:";
    private static final String TAG = JsonProductRepository.class.getSimpleName();

	/**
	 * Opens JSON readers and writers by file name, and deletes a file after a failed write.
	 */
	private final JsonFileAccess json;
	/**
	 * Read on every category lookup and attribute query, so a language change takes effect on the
	 * next call without any reset.
	 */
	private final Provider<String> configurationLanguage;  // language of the product categories and product attributes
	/**
	 * Supplies readable and writable handles for the product, product_attribute, product_barcode
	 * and product_sku tables queried below.
	 */
	private final ProductsDatabase productsDatabase;
	private final ProductAvailabilityParser productAvailabilityParser;
	private final ProductCategoryParser productCategoryParser;

	/** Map of product codes to their colour availability value. **/
	private ImmutableMap<String, String> colourAvailability;

	/** Map of availability keys to the set of product codes available for the colour. */
	private ImmutableSetMultimap<String, String> availabilityGroups;

	/**
	 * Language the cached category root belongs to. It stays null until a load succeeds or
	 * categories are written, so the first lookup always loads.
	 */
	private String productCategoriesLanguage;

    // The root of the hierarchy of product categories. Each category has a list
    // of sub categories and a list of product codes.
	private CategoryEntry productCategoryRoot;

	/**
	 * Every product code in the product table, filled by the first containsProductWithCode call
	 * and null until then.
	 */
	private Set<String> productCodes;

	/**
	 * Only creates the parsers and stores collaborators; no file or database is touched until a
	 * query needs it.
	 */
	public JsonProductRepository(JsonFileAccess json, ProductsDatabase productsDatabase, Provider<String> configurationLanguage) {
		productAvailabilityParser = new ProductAvailabilityParser();
		productCategoryParser = new ProductCategoryParser();
		this.productsDatabase = productsDatabase;
		this.json = json;
		this.configurationLanguage = configurationLanguage;
	}

	/**
	 * Returns a multimap of product category IDs to product codes. The product codes included are live and
	 * available in the given colour.
	 */
	@Override
	public ListMultimap<String, String> getCategorisedProductCodesForColour(Colour colour) {
		// Loads the category tree first, reloading it if the configuration language has changed.
		CategoryEntry root = getCategorisedProductCodes();
		Set<String> availableProductCodes = getAvailableProductCodesForColour(colour);
		// filterValues keeps only the category-to-code pairs whose code is live and available, and
		// copyOf freezes them into a separate multimap. A category whose codes are all filtered
		// out does not appear; an empty available set gives an empty result.
		return ImmutableListMultimap.copyOf(Multimaps.filterValues(root.getRecursiveProductCodesCategoryMap(), Predicates.in(availableProductCodes)));
	}

	private Set<String> getAvailableProductCodesForColour(Colour colour) {
		ImmutableSetMultimap<String, String> availabilityGroups = getAvailabilityGroups();
        Set<String> availableProductCodes;
		// Colour.NONE means no colour filter, so the union of every availability group is used.
		// Any other colour uses only the group keyed by its availability string, and an unknown
		// key yields an empty set.
		if (colour != Colour.NONE) {
			availableProductCodes = availabilityGroups.get(colour.getAvailability());
		}
		else {
			availableProductCodes = ImmutableSet.copyOf(availabilityGroups.values());
		}
		// Liveness is checked against the database, so a code that is in a group but has no
		// product row is dropped here.
		return filterLiveProductCodes(new ArrayList<>(availableProductCodes));
	}

	/**
	 * Fetches the dates and deleted flag of all the given codes in one query, builds a Product per
	 * row and keeps the codes whose isLive check passes.
	 */
	private Set<String> filterLiveProductCodes(Iterable<String> codes) {
        // Get product information from SQLite...
        SQLiteDatabase db = productsDatabase.getReadableDatabase();
        String[] projection = new String[] { "product_code", "product_live_start_time",
                "product_live_end_time", "product_deleted" };

        // Quote the codes so they can be placed in an SQL IN clause
        Iterable<String> encodedCodes = Iterables.transform(codes, new Function<String, String>() {
            public String apply(String input) {
                // Codes are inlined into SQL text rather than bound, so each is wrapped in single
                // quotes with inner quotes doubled; for example O'Brien becomes 'O''Brien'.
                // String.valueOf turns a null code into the text null.
                return "'" + String.valueOf(input).replace("'", "''") + "'";
            }
        });

        // Codes with no row in the product table return nothing and so never reach the live set.
        Cursor cursor = db.query(
                "product",
                projection,
                buildInClause("product_code", InClause.IN, encodedCodes),
                null, null, null, null );

        Set<String> liveProductCodes;

        try {
            liveProductCodes = Sets.newHashSet();

            while (cursor.moveToNext()) {
                // NULL timestamps become null dates. The deleted flag counts as set only when it
                // equals 1, matching the 1 or 0 written by insertOrUpdateProduct.
                String productCode = cursor.isNull(0) ? null : cursor.getString(0);
                Date liveStart = cursor.isNull(1) ? null : new Date(cursor.getLong(1));
                Date liveEnd = cursor.isNull(2) ? null : new Date(cursor.getLong(2));
                boolean isDeleted = (cursor.getInt(3) == 1);
                Product p = new Product(productCode, liveStart, liveEnd, isDeleted);

                if (p.isLive()) {
                    liveProductCodes.add(productCode);
                }
            }
        }
        finally {
            // Closing in finally releases the cursor even when building a Product throws.
            cursor.close();
        }

		return liveProductCodes;
	}

    /**
     * Returns the colour availability of the given product code. Unknown or missing values are treated as HIGH.
     */
    @Override
	public ProductColourAvailability getColourAvailabilityForProductCode(String productCode) {
        // The first call triggers parsing of the availability file. A code missing from the map
        // gives null, which the first branch treats as HIGH.
        String availabilityValue = getColourAvailability().get(productCode);

        ProductColourAvailability availability;

        // Checks run in order: exact "high", exact "low", the collection prefix, then exact
        // "none". Matching is case-sensitive, so "Low" falls through to the warning and becomes
        // HIGH.
        if (availabilityValue == null || availabilityValue.equals("high")) {
            availability = ProductColourAvailability.HIGH;
        } else if (availabilityValue.equals("low")) {
            availability = ProductColourAvailability.LOW;
        } else if (availabilityValue.startsWith(COLLECTION_PREFIX)) {
			availability = ProductColourAvailability.COLLECTION;
		} else if (availabilityValue.equals("none")) {
            availability = ProductColourAvailability.NONE;
        } else {
            Log.w(TAG, "Unknown colour availability attribute '" + availabilityValue + "'. Defaulting to ProductColourAvailability.HIGH.");
            availability = ProductColourAvailability.HIGH;
        }

        return availability;
    }

	/**
	 * Strips the prefix, so "collection:spring" gives "spring". Any value without the prefix ends
	 * in IllegalStateException, so callers need a COLLECTION result from
	 * getColourAvailabilityForProductCode first.
	 */
	@Override
	public String getAvailabilityCollectionNameForProductCode(String productCode) {
		String availability = getColourAvailability().get(productCode);
		if (availability.startsWith(COLLECTION_PREFIX)) {
			return availability.substring(COLLECTION_PREFIX.length());
		}
		throw new IllegalStateException();
	}

	/**
     * Returns an empty set if the product code is not recognised.
     */
    @Override
	public Set<String> getAvailabilityGroupsForProductCode( String productCode ) {
    	// inverse turns the group-to-codes map into code-to-groups, so get returns every group key
    	// that lists the code, or an empty set when none does.
    	SetMultimap<String, String> groups = getAvailabilityGroups().inverse();
        return groups.get(productCode);
    }

	private ImmutableSetMultimap<String, String> getAvailabilityGroups() {
		// Both this getter and getColourAvailability go through the same loader, so the two fields
		// are always filled together from one parse of the file.
		ensureAvailabilityGroupsLoaded();
		return availabilityGroups;
	}

    private ImmutableMap<String, String> getColourAvailability() {
        ensureAvailabilityGroupsLoaded();
        return colourAvailability;
    }

	/**
	 * Loads when either field is null, which happens before first use and after
	 * updateProductAvailability. On IOException both are set to empty rather than null, so later
	 * calls serve empty data without retrying until another update clears them.
	 */
	private void ensureAvailabilityGroupsLoaded() {
		if (availabilityGroups == null || colourAvailability == null) {
			try {
				Stopwatch stopwatch = Stopwatch.createStarted();
				loadAvailabilityGroups();
				Log.i(TAG, "Took " + stopwatch + " to load product availability groups.");
			} catch (IOException e) {
				Log.e(TAG, "Couldn't load product availability. Using empty availability.", e);
				availabilityGroups = ImmutableSetMultimap.of();
                colourAvailability = ImmutableMap.of();
			}
		}
	}

	private void loadAvailabilityGroups() throws IOException {
		// try-with-resources closes the reader even when parsing fails.
		try (JsonReader reader = json.openJsonReader(productAvailabilityFilename())) {
			ProductAvailability availability = productAvailabilityParser.readProductAvailability(reader);

			// The colour map is kept as parsed, while group members are filtered below, so a code
			// can have a colour availability and still belong to no group.
			colourAvailability = availability.getColourAvailability();
			availabilityGroups = ImmutableSetMultimap.copyOf(Multimaps.filterValues(availability.getAvailabilityGroups(), new Predicate<String>() {
				@Override public boolean apply(String productCode) {
					// Calls into containsProductWithCode, so the first availability load also
					// reads and caches every product code from the database.
					return containsProductWithCode(productCode);
				}
			}));
		}
	}

	/**
	 * Returns the cached tree for the current language, reloading it when the language changed or
	 * nothing is cached yet.
	 */
	private CategoryEntry getCategorisedProductCodes() {
		String language = configurationLanguage.get();
		// A language change discards the cached tree so the matching language file is read
		// instead.
		if (!language.equals(productCategoriesLanguage)) {
			productCategoryRoot = null;
		}
		if (productCategoryRoot == null) {
			try {
				Stopwatch stopwatch = Stopwatch.createStarted();
				productCategoryRoot = readProductCategories(language);
				productCategoriesLanguage = language;
				Logger.getLogger("cooper").info("Took " + stopwatch + " to load product categories (lang=" + language + ").");
			} catch (IOException e) {
				// On failure productCategoriesLanguage is left unchanged, so with a first load
				// failing for "en" it stays null and the next call compares "en" with null and
				// tries the file again, unlike the availability loader.
				Log.e(TAG, "Couldn't load product categories (lang=" + language + "). Using empty categories.", e);
				productCategoryRoot = new CategoryEntry();
			}
		}
		return productCategoryRoot;
	}

	private String productAvailabilityFilename() {
		return "availability_groups.json";
	}

	/**
	 * For language "de" this gives "product_categories-de.json", one file per language.
	 */
	private String productCategoriesFilename(String language) {
		return "product_categories-" + language + ".json";
	}

	private CategoryEntry readProductCategories(String language) throws IOException {
		try (JsonReader reader = json.openJsonReader(productCategoriesFilename(language))) {
			return productCategoryParser.readProductCategories(reader);
		}
	}

	/**
	 * Writes the whole availability to its file, then clears both cached fields so the next lookup
	 * reparses the file and filters the groups again. On IOException the partly written file is
	 * deleted, the cached fields keep their old contents, and a RuntimeException is thrown.
	 */
	@Override
	public void updateProductAvailability(ProductAvailability availability) {
		String filename = productAvailabilityFilename();
		try {
			try (JsonWriter writer = json.openJsonWriter(filename)) {
				productAvailabilityParser.writeProductAvailability(writer, availability);
			}
			// Clearing happens only after the writer closed without error, so a failed write never
			// drops the cached data.
			availabilityGroups = null;
			colourAvailability = null;
		} catch (IOException e) {
			Log.e(TAG, "Couldn't save update to product availability. Deleting update file.", e);
			if (!json.deleteJsonFile(filename)) {
				Log.e(TAG, "Couldn't delete updated product availability file.");
			}
			throw new RuntimeException("Couldn't save updated product availability.", e);
		}
	}

	/**
	 * Makes the given tree the cached one for that language before writing it, so lookups see the
	 * new tree even when saving fails. On IOException the file is deleted and a RuntimeException
	 * is thrown.
	 */
	@Override
	public void updateProductCategories(String language, CategoryEntry product_categories) {
        productCategoryRoot = product_categories;
        productCategoriesLanguage = language;
		String filename = productCategoriesFilename(language);
		try {
			try (JsonWriter writer = json.openJsonWriter(filename)) {
				productCategoryParser.writeProductCategories(writer, product_categories);
			}
		} catch (IOException e) {
			Log.e(TAG, "Couldn't save update to product categories. Deleting update file.", e);
			if (!json.deleteJsonFile(filename)) {
				Log.e(TAG, "Couldn't delete updated product categories file.");
			}
			throw new RuntimeException("Couldn't save updated product categories.", e);
		}
	}

    /**
     * Reads only the dates and deleted flag of the first row with the code and returns a Product
     * without attributes, or null when no row matches.
     */
    private Product getProductByCode(String productCode) {
        Product p = null;

        // Get product information from SQLite...
        SQLiteDatabase db = productsDatabase.getReadableDatabase();
        String[] projection = new String[] { "product_live_start_time", "product_live_end_time",
                "product_deleted" };

        Cursor cursor = db.query(
                "product",
                projection,
                "product_code = ?",
                new String[] { productCode },
                null, null, null );

        try {
            // moveToFirst returns false on an empty result, leaving p null.
            if (cursor.moveToFirst()) {
                Date liveStart = cursor.isNull(0) ? null : new Date(cursor.getLong(0));
                Date liveEnd = cursor.isNull(1) ? null : new Date(cursor.getLong(1));
                boolean isDeleted = (cursor.getInt(2) == 1);

                p = new Product(productCode, liveStart, liveEnd, isDeleted);
            }

            return p;
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Returns the product_id of the first row with the code. When no row matches, moveToFirst
     * returns false and getInt on the empty cursor throws.
     */
    private int getProductId(String productCode) {

        // Get product information from SQLite...

        SQLiteDatabase db = productsDatabase.getReadableDatabase();
        String[] projection = new String[] { "product_id" };

        Cursor cursor = db.query(
                "product",
                projection,
                "product_code = ?",
                new String[] { productCode },
                null, null, null );

        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Builds the base Product first and returns null for an unknown code; otherwise it adds only
     * the requested attributes in the configuration language.
     */
    @Override
    public Product getProductByCode(String productCode, Set<Product.Attribute> neededAttributes) {
        SQLiteDatabase db = productsDatabase.getReadableDatabase();

        Stopwatch stopwatch = Stopwatch.createStarted();

        Product p = getProductByCode(productCode);

        if (p == null) {
            return null;
        }

        // Get product attributes from SQLite...
        String qtable = "product LEFT OUTER JOIN product_attribute ON product.product_id = product_attribute.product_id";
        String[] projection = new String[] { "attribute_index", "attribute_value" };
        // For attributes with ordinals 2 and 5 this gives "attribute_index IN (2,5) AND
        // product_code = ? AND attribute_language = ?", with the numbers inlined and the code and
        // language bound.
        String qwhere = buildWhereClauseForAttributeSet(neededAttributes) + " AND product_code = ? AND attribute_language = ?";

        Cursor cursor = db.query(
                qtable,  // table
                projection,  // columns
                qwhere,  // WHERE
                new String[] { productCode, configurationLanguage.get() },  // WHERE args
                null, null, null );  // GROUP BY, HAVING, ORDER BY

        try {
            // On an empty result isAfterLast is already true, so the loop does nothing and the
            // product keeps no attribute values.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int attribIndex = cursor.getInt(0);
                String value = cursor.getString(1);

                // Attributes are stored by enum ordinal, so the order of Product.Attribute
                // constants has to match the ordinals already written to the table.
                Product.Attribute attribute = Product.Attribute.valueFromOrdinal(attribIndex);

                p.setAttributeValue(attribute, value);

                cursor.moveToNext();
            }
        }
        finally {
            cursor.close();
            // Logged in finally so the timing is recorded even when reading the rows throws.
            Logger.getLogger("cooper").info("Took " + stopwatch + " to load product " + productCode + ".");
        }

        return p;
    }

    /**
     * Returns the codes of products whose name attribute contains the given text.
     */
    @Override
    public List<String> getProductCodesForNamesContaining(String name) {
        List <String> result = Lists.newArrayList();

        SQLiteDatabase db = productsDatabase.getReadableDatabase();

        String [] projection = new String [] { "product_code" };
        // The name attribute is matched in every language because the query has no language filter
        // and no DISTINCT, so a product whose name matches in two languages is listed twice.
        String qwhere = "attribute_index = " +
                Product.Attribute.PRODUCT_NAME.ordinal() + " AND attribute_value LIKE ?";

         String qtable = "product LEFT OUTER JOIN product_attribute ON product.product_id = product_attribute.product_id";

        Cursor cursor = db.query(
                qtable,  // table
                projection,  // columns
                qwhere,  // WHERE
                new String [] { "%" + name + "%" },  // WHERE args
                null, null, null );  // GROUP BY, HAVING, ORDER BY


        try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }
        }
        finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Loaded once from the whole product table; every later call answers from the in-memory set
     * without querying.
     */
    @Override
    public boolean containsProductWithCode(String productCode) {
        // Load all product codes from SQLite, cache them, and answer.

        if (productCodes == null) {
            productCodes = new HashSet<>();

            SQLiteDatabase db = productsDatabase.getReadableDatabase();
            Cursor cursor = db.query("product", new String[] { "product_code" }, null, null, null, null, null );

            try {
                while (cursor.moveToNext()) {
                    productCodes.add(cursor.getString(0));
                }
            }
            finally {
                cursor.close();
            }
        }

        return productCodes.contains(productCode);
    }

    private String buildWhereClauseForAttributeSet(Set<Product.Attribute> attributeSet) {
        // Ordinals are numbers, so they are joined without quotes; an empty attribute set gives
        // "attribute_index IN ()".
        return buildInClause("attribute_index", InClause.IN, Ints.asList(getOrdinals(attributeSet)));
    }

    /**
     * Return the ordinal ints of the enums in the given list.
     */
    private <T extends Enum<T>> int [] getOrdinals(Collection<T> enums) {
        int [] ordinals = new int [enums.size()];
        int index = 0;

        Iterator <T> iter = enums.iterator();

        while (iter.hasNext()) {
            ordinals[index] = iter.next().ordinal();
            ++index;
        }

        return ordinals;
    }

    /**
     * Creates a WHERE clause with the given column name, IN or NOT IN operator, and the given list of arguments,
     * e.g. COL IN (1,2,3).  It doesn't put any single quotes around the list items, so you need to provide your
     * own if they are strings.
     */
    private String buildInClause(String columnName, InClause inClauseType, Iterable<?> args) {
        StringBuilder clause = new StringBuilder();
        clause.append(columnName).append(" ").append(inClauseType.sqlValue).append(" (");
        // Joiner writes each argument with toString, so the callers' values must already be valid
        // SQL literals; a null element makes Joiner throw.
        Joiner.on(",").appendTo(clause, args);
        clause.append(")");
        return clause.toString();
    }

    /**
     * Supplies the operator text placed between the column name and the value list in
     * buildInClause.
     */
    enum InClause {
        IN ( "IN" ),
        NOT_IN ( "NOT IN" );

        InClause(String sqlValue) {
            this.sqlValue = sqlValue;
        }

        public final String sqlValue;
    }

    /**
     * Deletes every product row whose code is not among the codes of the products in the keep
     * list.
     */
    @Override
    public void removeAllProductsNotIn(List <Product> keepList) {
        SQLiteDatabase db = productsDatabase.getWritableDatabase();

        // Extract a list of product codes from the keep list, and build the equivalent SQL "NOT IN" WHERE clause.
        // We enclose the codes in quotes because they are strings.
        List <String> codesToKeep = Lists.transform(keepList, new Function<Product, String>() {
            public String apply(Product p) {
                // The quoted codes are inlined as SQL text, so single quotes are doubled the same
                // way as in filterLiveProductCodes.
                return '\'' + String.valueOf(p.getProductCode()).replace("'", "''") + '\'';
            }
        });

        db.delete("product", buildInClause("product_code", InClause.NOT_IN, codesToKeep), null);
    }

    /**
     * Writes the product row, its attributes for one language and all its barcodes inside one
     * transaction. A SQLException is logged and skips setTransactionSuccessful, so endTransaction
     * rolls back every step instead of leaving a partial product.
     */
    @Override
    public void insertOrUpdateProduct(String language, Product product) {
        SQLiteDatabase db = productsDatabase.getWritableDatabase();

        db.beginTransaction();

        try {
            // Dates are stored as epoch milliseconds; a null date is stored as NULL, which both
            // readers turn back into null.
            Long liveStart = (product.getLiveStartDate() == null) ? null : product.getLiveStartDate().getTime();
            Long liveEnd = (product.getLiveEndDate() == null) ? null : product.getLiveEndDate().getTime();

            ContentValues values = new ContentValues();

            values.put("product_code", product.getProductCode());
            values.put("product_live_start_time", liveStart);
            values.put("product_live_end_time", liveEnd);
            // Written as 1 or 0, matching the readers that treat only 1 as deleted.
            values.put("product_deleted", product.getIsDeleted() ? 1 : 0);

            // insert returns -1 when the row cannot be added, and the branch below then treats the
            // product as existing, looks up its id and overwrites its row.
            long productId = db.insert("product", null, values);

            // If the insert failed...
            if (productId == -1) {
                // Look up the id of the product, and then update the product table.
                productId = DatabaseUtils.longForQuery( db, SQLiteQueryBuilder.buildQueryString( false, "product",
                    new String [] { "product_id" }, "product_code = ?",
                    null, null, null, null ), new String[] { product.getProductCode() } );

                // Update the product table.
                db.update( "product", values, "product_code = ?", new String [] { product.getProductCode() });
            }

            // Delete existing attributes so we can insert anew
            db.delete("product_attribute", "product_id = " + productId + " AND attribute_language = ?", new String[]{ language });

            // Add all attributes at language.
            Map<Product.Attribute,String> attributes = product.getAllAttributeValues();

            // Attributes of the other languages were left in place by the delete above, so only
            // this language's values are replaced.
            for (Map.Entry <Product.Attribute, String> entry : attributes.entrySet()) {
                ContentValues attribValues = new ContentValues();

                attribValues.put("product_id", productId);
                attribValues.put("attribute_index", entry.getKey().ordinal());
                attribValues.put("attribute_language", language);
                attribValues.put("attribute_value", entry.getValue());

                // CONFLICT_REPLACE replaces a row that clashes on a unique key instead of failing
                // the transaction.
                db.insertWithOnConflict("product_attribute", null, attribValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            // Delete existing barcodes so we can insert anew
            db.delete("product_barcode", "product_id = ?", new String [] { String.valueOf(productId) });

            // Add barcodes
            for (String barcode : product.getBarcodes()) {
                ContentValues barcodeValues = new ContentValues();

                barcodeValues.put("product_id", productId);
                barcodeValues.put("barcode", barcode);

                // Barcodes are cleared and rewritten for the product in every language, unlike
                // attributes.
                db.insertWithOnConflict("product_barcode", null, barcodeValues, SQLiteDatabase.CONFLICT_REPLACE);
            }

            // Reached only when every step succeeded, and it makes endTransaction commit.
            db.setTransactionSuccessful();
        }
        catch (SQLException e) {
            Log.e(TAG, "Error inserting product with id " + product.getProductCode(), e);
        }
        finally {
            db.endTransaction();
        }
    }

	/**
	 * Returns the product code associated with the given barcode, or null if there is none.
	 * <p>
	 * If there are several products with the same barcode the method reports a warning and returns the first one.
	 * </p>
	 */
	@Override
	public String getProductCodeForBarcode(String barcode) {
        // Timed from here so the log in finally covers the query and reading its rows.
        SQLiteDatabase db = productsDatabase.getReadableDatabase();

        Stopwatch stopwatch = Stopwatch.createStarted();

        // Only products that have a row with a matching barcode are returned, because the WHERE
        // clause needs a barcode value.
        String qtable = "product LEFT OUTER JOIN product_barcode ON product.product_id = product_barcode.product_id";
        String [] projection = new String [] { "product_code" };
        String qwhere = "barcode = ?";

        Cursor cursor = db.query(
                qtable,  // table
                projection,  // columns
                qwhere,  // WHERE
                new String [] { barcode },
                null, null, null );  // GROUP BY, HAVING, ORDER BY


        try {
            String productCode = null;

            // Without ORDER BY, which of several matching products comes first is up to SQLite.
            if (cursor.moveToNext()) {
                productCode = cursor.getString(0);

                // If there is more than one...
                if (cursor.moveToNext()) {
                    Log.w(TAG, "Multiple products found with barcode '" + barcode + "'.");
                }
            }

            return productCode;
        }
        finally {
            cursor.close();
            Logger.getLogger("cooper").info("Took " + stopwatch + " to search for product with barcode '" + barcode + "'.");
        }
	}

	/**
	 * Returns the cached tree object itself, so changes made to it by callers also change what
	 * later lookups see.
	 */
	@Override
	public CategoryEntry getCategoryHierarchy() {
		return getCategorisedProductCodes();
	}

    /**
     * Searches the current language's tree from its root; a null or empty id returns the root.
     */
    @Override
    public CategoryEntry getCategoryById(String categoryId) {
        return recursivelyGetCategoryById(getCategoryHierarchy(), categoryId);
    }

    /**
     * Looks up the product id first, so an unknown product code throws before anything is written.
     */
    @Override
    public void insertSavedSku(ProductSku productSku) {

        int productId = getProductId(productSku.getProductCode());

        SQLiteDatabase db = productsDatabase.getWritableDatabase();

        try {
            // A SKU with the same id and colour already saved makes this throw
            // IllegalArgumentException, which the SQLException handler does not catch.
            Preconditions.checkArgument(getSavedSku(productSku.getSkuId(), productSku.getColourId()) == ProductSku.NONE);

            ContentValues values = new ContentValues();

            values.put( "sku_item_id", productSku.getSkuId() );
            values.put( "sku_colour_id", productSku.getColourId() );
            values.put( "sku_name", productSku.getSkuName() );
            values.put( "sku_quantity", productSku.getQuantity() );
            // The timestamp is the time of saving and ignores any timestamp held by the given SKU.
            values.put( "sku_time_stamp", new Date().getTime());
            values.put( "sku_pack_size", productSku.getPackSize());
            values.put( "sku_brand", productSku.getBrand());
            values.put( "sku_colour_group", productSku.getColourGroup());
            // Prices are stored as BigDecimal text and read back as text, so the read value
            // matches the stored decimal.
            values.put( "sku_price_ex_vat", productSku.getPriceExcVat().toString());
            // Like the price excluding VAT above, this is stored as the BigDecimal's text.
            values.put( "sku_price_inc_vat", productSku.getPriceIncVat().toString());
            values.put( "product_id", productId);

            db.insert( "product_sku", null, values );
        }
        catch (SQLException e) {
            Log.e(TAG, String.format("Error inserting saved SKU with id %s and colour id %d", productSku.getSkuId(), productSku.getColourId() ), e);
        }
    }

    /**
     * Matches the saved row by SKU id and colour id; when none matches nothing is deleted.
     */
    @Override
    public void deleteSavedSku(ProductSku productSku) {

        SQLiteDatabase db = productsDatabase.getWritableDatabase();

        try {
            db.delete(
                    "product_sku",
                    "sku_item_id = ? AND sku_colour_id = ?",
                    new String [] { productSku.getSkuId(), String.valueOf(productSku.getColourId()) }
            );
        }
        catch (SQLException e) {
            Log.e(TAG, String.format("Error deleting saved SKU with id %s and colour id %d", productSku.getSkuId(), productSku.getColourId() ), e);
        }
    }

    /**
     * Returns the saved SKU for the id and colour, or the ProductSku.NONE sentinel that
     * insertSavedSku compares against to spot duplicates.
     */
    @Override
    public ProductSku getSavedSku(String skuId, int colourId) {
        SQLiteDatabase db = productsDatabase.getReadableDatabase();

        // INNER JOIN means a SKU row whose product row is gone is not found.
        String qtable = "product INNER JOIN product_sku ON product.product_id = product_sku.product_id";
        String [] projection = new String [] {
                "product_code",
                "sku_name",
                "sku_quantity",
                "sku_time_stamp",
                "sku_pack_size",
                "sku_brand",
                "sku_colour_group",
                "sku_price_ex_vat",
                "sku_price_inc_vat"
        };
        String qwhere = "sku_item_id = ? AND sku_colour_id = ?";

        Cursor cursor = db.query(
                qtable,  // table
                projection,  // columns
                qwhere,  // WHERE
                new String[] { skuId, String.valueOf(colourId) },  // WHERE args
                null, null, null );  // GROUP BY, HAVING, ORDER BY

        try {
            if (cursor.moveToFirst()) {
                String productCode = cursor.getString(0);
                String skuName = cursor.getString(1);
                int quantity = cursor.getInt(2);
                // The first four columns are required by the builder and read directly; the rest
                // are optional and become null when the column is NULL.
                long timeStamp = cursor.getLong(3);

                return new ProductSku.Builder(productCode, skuId, colourId, skuName, quantity, timeStamp)
                        .packSize(cursor.isNull(4) ? null : cursor.getString(4))
                        .brand(cursor.isNull(5) ? null : cursor.getString(5))
                        .colourGroup(cursor.isNull(6) ? null : cursor.getString(6))
                        .priceExcVat(cursor.isNull(7) ? null : new BigDecimal(cursor.getString(7)))
                        .priceIncVat(cursor.isNull(8) ? null : new BigDecimal(cursor.getString(8))).build();
            }

            return ProductSku.NONE;
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Reads every saved SKU with a product row, using the same mapping as getSavedSku.
     */
    @Override
    public List<ProductSku> getSavedSkus() {

        List <ProductSku> result = Lists.newArrayList();

        SQLiteDatabase db = productsDatabase.getReadableDatabase();

        String qtable = "product INNER JOIN product_sku ON product.product_id = product_sku.product_id";
        String [] projection = new String [] {
                "product_code",
                "sku_item_id",
                "sku_colour_id",
                "sku_name",
                "sku_quantity",
                "sku_time_stamp",
                "sku_pack_size",
                "sku_brand",
                "sku_colour_group",
                "sku_price_ex_vat",
                "sku_price_inc_vat"
        };

        Cursor cursor = db.query(
                qtable,  // table
                projection,  // columns
                null,  // WHERE
                null,
                null, null, null );  // GROUP BY, HAVING, ORDER BY

        try {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String productCode = cursor.getString(0);
                    // Column indexes are shifted by two compared with getSavedSku because the SKU
                    // id and colour id are selected here instead of being passed in.
                    String skuId = cursor.getString(1);
                    int colourId = cursor.getInt(2);
                    String skuName = cursor.getString(3);
                    int quantity = cursor.getInt(4);
                    long timeStamp = cursor.getLong(5);
                    
                    result.add(new ProductSku.Builder(productCode, skuId, colourId, skuName, quantity, timeStamp)
                            .packSize(cursor.isNull(6) ? null : cursor.getString(6))
                            .brand(cursor.isNull(7) ? null : cursor.getString(7))
                            .colourGroup(cursor.isNull(8) ? null : cursor.getString(8))
                            .priceExcVat(cursor.isNull(9) ? null : new BigDecimal(cursor.getString(9)))
                            .priceIncVat(cursor.isNull(10) ? null : new BigDecimal(cursor.getString(10)))
                            .build());

                    cursor.moveToNext();
                }
            }
        }
        finally {
            cursor.close();
        }

        return result;
    }

    @Override
    public void updateSavedSkuQuantity(ProductSku productSku, int quantity) {
        Preconditions.checkNotNull(productSku, "Product SKU cannot be null");
        // Rejects zero or negative quantities before touching the database; for example 0 throws
        // IllegalArgumentException.
        Preconditions.checkArgument(quantity > 0, "Quantity must be 1 or more");

        SQLiteDatabase db = productsDatabase.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("sku_quantity", quantity);

            // Updates only the row with this SKU id and colour id; when none matches nothing
            // changes and no error is raised.
            db.update("product_sku",
                    values,
                    "sku_item_id = ? AND sku_colour_id = ?",
                    new String [] { productSku.getSkuId() ,String.valueOf(productSku.getColourId()) });
        }
        catch (SQLException e) {
            Log.e(TAG, String.format("Error updating quantity for saved SKU with id %s and colour id %d", productSku.getSkuId(), productSku.getColourId() ), e);
        }
    }

    /**
     * Stores both prices as BigDecimal text in one transaction, so they are written together or
     * not at all.
     */
    @Override
    public void updateSavedSkuPrices(String skuId, BigDecimal priceExcVat, BigDecimal priceIncVat) {
        Preconditions.checkNotNull(skuId, "SKU ID cannot be null");
        Preconditions.checkNotNull(priceExcVat, "Price excluding VAT cannot be null");
        Preconditions.checkNotNull(priceIncVat, "Price including VAT cannot be null");

        SQLiteDatabase db = productsDatabase.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            values.put("sku_price_ex_vat", priceExcVat.toString());
            values.put("sku_price_inc_vat", priceIncVat.toString());

            // Matches on SKU id alone, so every saved colour of that SKU gets the same prices.
            db.update("product_sku", values, "sku_item_id = ?", new String [] { skuId });

            db.setTransactionSuccessful();
        }
        catch (SQLException e) {
            Log.e(TAG, "Error updating prices for SKU with id " + skuId, e);
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Depth-first search that checks a node before its children and returns the first match; with
     * a root whose children are A (child A1) and B, searching for "B" visits the root, A, A1 and
     * then B. Returns null when no node has the id.
     */
    private CategoryEntry recursivelyGetCategoryById(CategoryEntry parent, String categoryId) {
        // A null or empty id matches the node passed in, which is the root when called from
        // getCategoryById.
        boolean match = categoryId == null || categoryId.isEmpty() || parent.getUniqueID().equals(categoryId);

        if (match) {
            return parent;
        }

        for (CategoryEntry child : parent.getChildEntries()) {
            CategoryEntry result = recursivelyGetCategoryById(child, categoryId);

            if (result != null) {
                return result;
            }
        }

        return null;
    }
}
