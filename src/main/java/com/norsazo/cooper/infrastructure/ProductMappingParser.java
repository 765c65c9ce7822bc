/*
 * Converts between a flat JSON object of string pairs and a Map. Reading puts each name and its
 * string value into a HashMap, and writing emits each map entry as a name and a value.
 */
package com.norsazo.cooper.infrastructure;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Knows how to read and write product mapping files.
 */
public class ProductMappingParser {
    public Map<String, String> readProductMappingMap(JsonReader reader) throws IOException {
        reader.beginObject();

        Map<String, String> entries = new HashMap<String, String>();
        while (reader.hasNext()) {
            // A repeated name keeps its last value; a null, boolean, object or array value makes
            // nextString throw.
            entries.put(reader.nextName(), reader.nextString());
        }

        reader.endObject();
        return entries;
    }

    public void writeProductMappingArray(JsonWriter writer, Map<String, String> productMapping) throws IOException {
        writer.beginObject();

        for (Map.Entry<String, String> entry : productMapping.entrySet()) {
            writer.name(entry.getKey());
            writer.value(entry.getValue());
        }

        writer.endObject();
    }
}
