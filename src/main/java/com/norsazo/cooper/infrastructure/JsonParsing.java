/*
 * Static helpers that read and write a flat JSON array of strings with Gson's streaming reader and
 * writer. Neither one opens or closes the stream. Callers place the reader on the array first and
 * handle the document around it.
 */
package com.norsazo.cooper.infrastructure;

import com.google.common.collect.ImmutableList;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * Helpers for the JSON shapes the data parsers share.
 */
public final class JsonParsing {
    private JsonParsing() {
    }

    /**
     * Reads a JSON array of strings, e.g. ["a","b"], from the reader's current position.
     */
    public static List<String> readStringArray(JsonReader reader) throws IOException {
        // Built as an ImmutableList, so callers can't change the returned list.
        ImmutableList.Builder<String> strings = ImmutableList.builder();
        reader.beginArray();
        while (reader.hasNext()) {
            // nextString also accepts a number, returning its text; a null, boolean or nested
            // value throws.
            strings.add(reader.nextString());
        }
        // Leaves the reader just past the closing bracket, ready for the next name or value.
        reader.endArray();
        return strings.build();
    }

    /**
     * Writes the strings as a JSON array, in the collection's iteration order.
     */
    public static void writeStringArray(JsonWriter writer, Collection<String> strings) throws IOException {
        writer.beginArray();
        for (String string : strings) {
            // A null element is written as JSON null.
            writer.value(string);
        }
        writer.endArray();
    }
}
