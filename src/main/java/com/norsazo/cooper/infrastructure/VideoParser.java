/*
 * Reads a JSON array of video id strings into a list, consuming the closing bracket so the reader
 * can carry on after the array.
 */
package com.norsazo.cooper.infrastructure;

import com.google.common.collect.Lists;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.List;

public class VideoParser {

    public List<String> readVideoIds(JsonReader reader) throws IOException {
        List<String> videoIds = Lists.newArrayList();

        reader.beginArray();
        while (reader.hasNext()) {
            // Numbers are returned as text; any other element type makes nextString throw. An
            // empty array yields an empty list.
            videoIds.add(reader.nextString());
        }
        reader.endArray();

        return videoIds;
    }
}
