/*
 * Keeps one in-memory product filter tree together with the language it belongs to, backed by JSON
 * files named per language. getProductFilters compares the provider's current language with the
 * cached one. On a mismatch or an empty cache it reparses the file; on failure it logs and returns
 * null. updateProductFilters replaces the cache first and then writes the file. If the write
 * fails, it deletes the partly written file and throws.
 */
package com.norsazo.cooper.infrastructure;

import android.util.Log;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.base.ProductFiltersRepository;
import com.norsazo.product.CategoryEntry;
import com.google.common.base.Stopwatch;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.logging.Logger;

import javax.inject.Provider;

public class JsonProductFilterRepository implements ProductFiltersRepository {

    private static final String TAG = JsonProductFilterRepository.class.getSimpleName();

    private final JsonFileAccess json;
    private final Provider<String> configurationLanguage;

    /**
     * Together with productFiltersLanguage, this forms the cache; that field records which
     * language this tree was loaded or set for.
     */
    private CategoryEntry productFilters;
    private String productFiltersLanguage;
    private String filename ;

    private final ProductCategoryParser productFilterParser = new ProductCategoryParser();

    public JsonProductFilterRepository(JsonFileAccess jsonFileAccess,
                                       Provider<String> languageProvider,
                                       String jsonFilename) {
        this.json = jsonFileAccess;
        this.configurationLanguage = languageProvider;
        this.filename = jsonFilename;
    }

    /**
     * For example, a base filename "filters" and language "en" give "filters-en.json".
     */
    private String productFiltersFilename(String language) {
        return filename + "-" + language + ".json";
    }

    @Override
    public CategoryEntry getProductFilters() {
        String currentLanguage = configurationLanguage.get();
        // On the first call productFiltersLanguage is null, so the comparison fails and the file
        // is loaded.
        if (!currentLanguage.equals(productFiltersLanguage)) {
            productFilters = null;
        }

        if (productFilters == null) {
            try {
                JsonReader reader = json.openJsonReader(productFiltersFilename(configurationLanguage.get()));
                try {
                    Stopwatch stopwatch = Stopwatch.createStarted();
                    productFilters = productFilterParser.readProductCategories(reader);
                    // The language is recorded only after a successful parse. After a failure
                    // productFilters stays null, so the next call tries the file again.
                    productFiltersLanguage = currentLanguage;
                    Logger.getLogger("cooper").info("Took " + stopwatch + " to load product filters (lang=" + currentLanguage + ").");

                } finally {
                    reader.close();
                }
            } catch (Exception ex) {
                // The error is swallowed. Since this branch only runs with an empty cache, the
                // method then returns null.
                Log.e(TAG, "Couldn't read product filters file.", ex);
            }
        }

        return productFilters;
    }

    @Override
    public void updateProductFilters(String language, CategoryEntry updatedFilters) {

        // The cache is replaced before the write, so the new filters stay in memory even when
        // saving fails and an exception is thrown.
        this.productFilters = updatedFilters;
        this.productFiltersLanguage = language;

        String fileName = productFiltersFilename(language);

        try {
            JsonWriter writer = json.openJsonWriter(fileName);
            try {
                productFilterParser.writeProductCategories(writer, updatedFilters);
            } finally {
                writer.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, "Couldn't save update to product filters. Deleting downloaded file.", ex);

            // Delete file in case it partially completed.
            if (!json.deleteJsonFile(fileName)) {
                Log.e(TAG, "Couldn't delete downloaded product filters file.");
            }

            // The failure is rethrown unchecked, so callers learn the update was not saved even
            // though the cache already holds it.
            throw new RuntimeException("Couldn't save updated product filters.", ex);
        }
    }


}
