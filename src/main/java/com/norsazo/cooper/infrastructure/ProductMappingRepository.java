/*
 * Looks up product IDs by painting system ID from a JSON mapping file. The file is read through
 * JsonFileAccess and ProductMappingParser on the first lookup, and the resulting map is kept for
 * later calls.
 */
package com.norsazo.cooper.infrastructure;

import android.util.Log;

import com.norsazo.base.JsonFileAccess;
import com.google.common.base.Stopwatch;
import com.google.gson.stream.JsonReader;

import java.util.Map;
import java.util.logging.Logger;

/**
 * A repository that knows how to look up product IDs given painting system IDs.
 */
public class ProductMappingRepository {
    private static final String TAG = ProductMappingRepository.class.getSimpleName();

    private final ProductMappingParser productMappingParser = new ProductMappingParser();
    private final JsonFileAccess json;

    private String filename;

    private Map<String, String> productMapping;

    public ProductMappingRepository(JsonFileAccess jsonFileAccess, String jsonFilename) {
        this.json = jsonFileAccess;
        this.filename = jsonFilename;
    }

    private String productMappingFilename() {
        // The stored name has no extension, so "mappings" opens "mappings.json".
        return filename + ".json";
    }

    public String getProductIdForPaintingSystemId(String paintingSystemId) {
        initializeMappings();
        // Returns null both for an unknown ID and when the file could not be read.
        return productMapping == null ? null : productMapping.get(paintingSystemId);
    }

    private void initializeMappings() {
        Map<String, String> productMapping = this.productMapping;
        if (productMapping == null) {
            try {
                JsonReader reader = json.openJsonReader(productMappingFilename());
                try {
                    Stopwatch s = Stopwatch.createStarted();
                    this.productMapping = productMappingParser.readProductMappingMap(reader);
                    Logger.getLogger("cooper").info("Took " + s + " to load product mappings.");
                } finally {
                    reader.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, "Couldn't read product mapping file.", ex);
            }
        }
    }
}
