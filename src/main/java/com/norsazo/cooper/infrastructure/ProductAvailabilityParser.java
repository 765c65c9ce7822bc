/*
 * Converts product availability between JSON and a `ProductAvailability` value using Gson's
 * streaming reader and writer. The JSON object has two sections, `groups` and
 * `colourAvailability`, each mapping a group name to an array of product codes. `groups` is held
 * as a group-to-codes multimap. `colourAvailability` is inverted on read into a code-to-group map
 * and inverted back on write. Reading and writing therefore produce the same layout, except that
 * duplicate product codes collapse to one group.
 */
package com.norsazo.cooper.infrastructure;

import android.util.Log;

import com.norsazo.product.ProductAvailability;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Maps;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes product availability data as JSON.
 */
public class ProductAvailabilityParser {

    private static final String TAG = ProductAvailabilityParser.class.getSimpleName();

    public ProductAvailability readProductAvailability(JsonReader reader) throws IOException {
        // Both sections start empty, so a document missing either key still yields a complete
        // value.
        ImmutableSetMultimap<String, String> availabilityGroups = ImmutableSetMultimap.of();
        ImmutableMap<String, String> colourAvailability = ImmutableMap.of();

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "groups":
                    availabilityGroups = readProductAvailabilityGroupsObject(reader);
                    break;
                case "colourAvailability":
                    colourAvailability = readColourAvailabilityGroupsObject(reader);
                    break;
                default:
                    // Unknown top-level keys are skipped, so extra sections do not break reading.
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new ProductAvailability(availabilityGroups, colourAvailability);
    }

    private ImmutableSetMultimap<String, String> readProductAvailabilityGroupsObject(JsonReader reader) throws IOException {
        ImmutableSetMultimap.Builder<String, String> groupsBuilder = ImmutableSetMultimap.builder();
        reader.beginObject();
        while (reader.hasNext()) {
            String groupName = reader.nextName();
            // The set multimap drops repeated codes within one group, so ["p1","p1"] stores p1
            // once.
            groupsBuilder.putAll(groupName, JsonParsing.readStringArray(reader));
        }
        reader.endObject();
        return groupsBuilder.build();
    }

    private ImmutableMap<String, String> readColourAvailabilityGroupsObject(JsonReader reader) throws IOException {
        Map<String, String> colourAvailabilityGroups = Maps.newHashMap();
        reader.beginObject();
        while (reader.hasNext()) {
            String groupName = reader.nextName();
            List<String> availableProductCodes = JsonParsing.readStringArray(reader);
            for (String productCode : availableProductCodes) {
                // `put` returns the earlier group for a product listed twice. The later group
                // wins: with A:["p1"] then B:["p1"], p1 maps to B and the clash is logged.
                String previousValue = colourAvailabilityGroups.put(productCode, groupName);
                if (previousValue != null) {
                    Log.e(TAG, "Duplicate colour availability specified for product '" + productCode + "' - " + groupName + " and " + previousValue);
                }
            }
        }
        reader.endObject();
        // The copy keeps the `HashMap`'s iteration order, which is not the order of the file.
        return ImmutableMap.copyOf(colourAvailabilityGroups);
    }

    public void writeProductAvailability(JsonWriter writer, ProductAvailability availability) throws IOException {
        writer.beginObject();
        // `asMap` views each group as a collection of its codes, which is the shape the shared
        // section writer expects.
        writeNamedGroupsSection(writer, "groups", availability.getAvailabilityGroups().asMap());
        writeNamedGroupsSection(writer, "colourAvailability", getColourAvailabilityMap(availability));
        writer.endObject();
    }

    private void writeNamedGroupsSection(JsonWriter writer, String sectionName, ImmutableMap<String, Collection<String>> sectionContents) throws IOException {
        writer.name(sectionName);
        writer.beginObject();
        // Each group is written as a name followed by a string array, mirroring what the two read
        // methods accept.
        for (String groupName : sectionContents.keySet()) {
            writer.name(groupName);
            JsonParsing.writeStringArray(writer, sectionContents.get(groupName));
        }
        writer.endObject();
    }

    /**
     * Regroups the code-to-group map by group. For example, p1→A, p2→A and p3→B become A:[p1, p2]
     * and B:[p3].
     */
    private ImmutableMap<String, Collection<String>> getColourAvailabilityMap(ProductAvailability availability) {
        ImmutableSetMultimap.Builder<String, String> mapBuilder = ImmutableSetMultimap.builder();
        for (Map.Entry<String, String> entry : availability.getColourAvailability().entrySet()) {
            mapBuilder.put(entry.getValue(), entry.getKey());
        }
        return mapBuilder.build().asMap();
    }
}
