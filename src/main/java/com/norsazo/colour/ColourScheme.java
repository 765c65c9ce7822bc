/*
 * Holds a colour scheme as rows of integer colour ids, plus an optional name, category and two
 * image URLs, and reads and writes sets of schemes as JSON with Gson's streaming reader and
 * writer. The parser fills a builder one field at a time while it walks each scheme object, so any
 * field missing from the input stays null in the built scheme. The writer leaves out null fields,
 * so those fields are still missing when the JSON is read back in. The scheme's type and its
 * fallback category both depend on how many rows it has. The stripe view transposes those same
 * rows into columns.
 */
package com.norsazo.colour;

import com.norsazo.saveditems.Saveable;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ColourScheme class is a model class which encapsulates colour scheme data as well as
 * providing convenience methods.
 */
public class ColourScheme implements Saveable {

    private String name;
    private String category;
    private String imageURL;
    private String hqImageURL;

    /**
     * The outer list holds rows and each inner list holds that row's colour ids; the stripe view
     * treats each column position as one stripe, and the row count decides the scheme type.
     */
    private List<List<Integer>> coloursByRow;

    private ColourScheme() {
        // empty
    }

    private ColourScheme(String name, String category, String imageURL, String hqImageURL,
            List<List<Integer>> coloursByRow) {
        this.name = name;
        this.category = category;
        this.imageURL = imageURL;
        this.hqImageURL = hqImageURL;
        this.coloursByRow = coloursByRow;
    }

    public enum SchemeType {
        STRIPE_CARD, HAND_PICKED
    }

    /**
     * Fewer than four rows counts as hand picked and four or more as a stripe card, so a 3-row
     * scheme is HAND_PICKED and a 4-row one is STRIPE_CARD; coloursByRow must be set before this
     * is called.
     */
    public SchemeType getSchemeType() {
        return coloursByRow.size() < 4 ? SchemeType.HAND_PICKED : SchemeType.STRIPE_CARD;
    }

    /**
     * The stored category wins only when it is non-null and non-empty, so an empty string from
     * JSON behaves like a missing category and falls back to a name derived from the scheme type.
     */
    public String getSchemeCategory() {
        String category;
        if (this.category != null && this.category.length() > 0) {
            category = this.category;
        } else {
            switch (getSchemeType()) {
            case STRIPE_CARD:
                category = "stripes";
                break;
            case HAND_PICKED:
                category = "hand_picked";
                break;
            // Only reached if SchemeType gains a value that is not listed above.
            default:
                category = null;
            }
        }
        return category;
    }

    /**
     * @return The name of the scheme, can be <code>null</code>.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Reports the resolved category rather than the raw field, and the colours flattened into
        // one list.
        return MoreObjects.toStringHelper(this).add("type", getSchemeCategory())
               .add("colours", getCoordinatingColourIdsByRow()
        ).toString();
    }

    /**
     * @return A list of the coordinating colour ids from the scheme, in row-major order.
     */
    public List<Integer> getCoordinatingColourIdsByRow() {
        // Builds a new list on each call, so changes to the result do not reach the scheme; for
        // rows [[1,2],[3,4]] the result is [1,2,3,4].
        List<Integer> colours = Lists.newArrayList();
        for (List<Integer> colourRow : coloursByRow) {
            colours.addAll(colourRow);
        }
        return colours;
    }

    /**
     * @return A list of each of the colour schemes stripes' coordinating colours.
     */
    public List<List<Integer>> getCoordinatingColourIdsByStripe() {
        // Each row holds one chip from every stripe, so the row count is the stripe length and the
        // first row's size is the number of stripes; with no rows both stay zero and an empty list
        // is returned.
        int numStripes = 0;
        int numChipsPerStripe = coloursByRow.size();
        if (numChipsPerStripe > 0) {
            numStripes = coloursByRow.get(0).size();
        }

        List<List<Integer>> coloursByStripe = new ArrayList<>();

        for (int i = 0; i < numStripes; i++) {
            // Create an empty 'stripe' for each stripe in the colour scheme
            coloursByStripe.add(new ArrayList<Integer>());
        }

        // Transposes rows into columns, so rows [[1,2],[3,4],[5,6]] give the two stripes
        // [[1,3,5],[2,4,6]]; every row needs at least as many ids as the first row or get throws
        // IndexOutOfBoundsException, and ids beyond that width are left out.
        for (int chipIndex = 0; chipIndex < numChipsPerStripe; chipIndex++) {
            for (int stripeIndex = 0; stripeIndex < numStripes; stripeIndex++) {
                // Split the current chip row into columns, adding the colour id to the relevant stripe
                coloursByStripe.get(stripeIndex).add(coloursByRow.get(chipIndex).get(stripeIndex));
            }
        }

        return coloursByStripe;

    }

    /**
     * @return URL of the image for the color sheme.
     */
    public String getImageURL() {
        return imageURL;
    }

    /**
     * @return URL of the high quality image for the color sheme.
     */
    public String getHQImageURL() {
        return hqImageURL;
    }

    /**
     * Mutable builder used by the parser; every field defaults to null and build passes them
     * unchanged to the private constructor, so no field is required or checked.
     */
    public static class ColourSchemeBuilder {
        private String name;
        private String category;
        private String imageURL;
        private String hqImageURL;

        private List<List<Integer>> coloursByRow;

        public ColourSchemeBuilder name(String name) {
            this.name = name;
            return this;
        }

        public ColourSchemeBuilder category(String category) {
            this.category = category;
            return this;
        }

        public ColourSchemeBuilder imageURL(String imageURL) {
            this.imageURL = imageURL;
            return this;
        }

        public ColourSchemeBuilder hqImageURL(String hqImageURL) {
            this.hqImageURL = hqImageURL;
            return this;
        }

        public ColourSchemeBuilder coloursByRow(List<List<Integer>> coloursByRow) {
            this.coloursByRow = coloursByRow;
            return this;
        }

        public ColourScheme build() {
            return new ColourScheme(name, category, imageURL, hqImageURL, coloursByRow);
        }
    }

    /**
     * The expected input is an array of objects, each with an integer "source" colour id and a
     * "schemes" array of scheme objects; the writer produces the same layout.
     */
    public static class ColourSchemeParser {
        private static final String NAME_FIELD = "name";
        private static final String SOURCE_FIELD = "source";
        private static final String SCHEMES_FIELD = "schemes";
        private static final String CATEGORY_FIELD = "category";
        private static final String COLOURS_FIELD = "colours";
        private static final String IMAGE_FIELD = "image";
        private static final String HQ_IMAGE_FIELD = "hqimages";

        /**
         * Consumes exactly one top-level array from the reader and returns a map keyed by source
         * colour id; a set that lacks either field is dropped, and a repeated source id replaces
         * the earlier set.
         */
        public Map<Integer, List<ColourScheme>> readColourSchemeMap(JsonReader jsonReader) throws IOException {

            HashMap<Integer, List<ColourScheme>> colourSchemeMap = new HashMap<>();

            jsonReader.beginArray();

            while (jsonReader.hasNext()) {
                readSchemeSet(jsonReader, colourSchemeMap);
            }

            jsonReader.endArray();

            return colourSchemeMap;
        }

        private void readSchemeSet(JsonReader reader, HashMap<Integer, List<ColourScheme>> colourSchemeMap)
                throws IOException {

            reader.beginObject();

            // These stay null until their field is seen, so a set missing "source" or "schemes"
            // can be detected after the object ends, whatever order the fields come in.
            Integer colourID = null;
            List<ColourScheme> colourSchemes = null;

            while (reader.hasNext()) {

                String attributeName = reader.nextName();

                switch (attributeName) {
                case SOURCE_FIELD:
                    colourID = reader.nextInt();
                    break;

                case SCHEMES_FIELD:
                    colourSchemes = readColourSchemes(reader);
                    break;

                default:
                    // Unknown fields are skipped so the reader is left on the next name.
                    reader.skipValue();
                }
            }

            reader.endObject();

            if (colourID != null && colourSchemes != null) {
                colourSchemeMap.put(colourID, colourSchemes);
            }
        }

        private List<ColourScheme> readColourSchemes(JsonReader reader) throws IOException {
            List<ColourScheme> colourSchemeList = new ArrayList<>();

            reader.beginArray();
            while (reader.hasNext()) {
                colourSchemeList.add(readColourScheme(reader));
            }
            reader.endArray();

            return colourSchemeList;
        }

        private ColourScheme readColourScheme(JsonReader reader) throws IOException {

            ColourSchemeBuilder builder = new ColourSchemeBuilder();

            // Fields may come in any order, and a name that repeats overwrites the earlier value
            // in the builder.
            reader.beginObject();
            while (reader.hasNext()) {
                String attributeName = reader.nextName();

                switch (attributeName) {
                case NAME_FIELD:
                    builder.name(reader.nextString());
                    break;

                case CATEGORY_FIELD:
                    builder.category(reader.nextString());
                    break;

                case COLOURS_FIELD:
                    builder.coloursByRow(readColourArray(reader));
                    break;

                case IMAGE_FIELD:
                    builder.imageURL(reader.nextString());
                    break;

                case HQ_IMAGE_FIELD:
                    builder.hqImageURL(reader.nextString());
                    break;

                // Skips an unrecognised value as a whole, even a nested object or array.
                default:
                    reader.skipValue();
                    break;
                }
            }
            reader.endObject();

            return builder.build();
        }

        /**
         * Reads an array of integer arrays such as [[1,2],[3,4]] and keeps the order of rows and
         * of the ids within each row; the capacity of 3 is only a starting size, and rows may be
         * any length, including empty.
         */
        private List<List<Integer>> readColourArray(JsonReader reader) throws IOException {
            List<List<Integer>> colourSchemeArray = new ArrayList<>();

            reader.beginArray();
            while (reader.hasNext()) {
                List<Integer> colourRow = Lists.newArrayListWithCapacity(3);

                reader.beginArray();
                while (reader.hasNext()) {
                    colourRow.add(reader.nextInt());
                }
                reader.endArray();

                colourSchemeArray.add(colourRow);
            }
            reader.endArray();

            return colourSchemeArray;
        }

        /**
         * Writes one object for each map entry in the map's own iteration order, which for a
         * HashMap produced by the reader need not match the input order.
         */
        public void writeColourSchemes(JsonWriter writer, Map<Integer, List<ColourScheme>> colourSchemes)
                throws IOException {
            writer.beginArray();
            for (Map.Entry<Integer, List<ColourScheme>> schemeSet : colourSchemes.entrySet()) {
                writeSchemeSet(writer, schemeSet.getKey(), schemeSet.getValue());
            }
            writer.endArray();
        }

        private void writeSchemeSet(JsonWriter writer, int sourceColourId, List<ColourScheme> colourSchemes)
                throws IOException {
            writer.beginObject();
            writer.name(SOURCE_FIELD);
            writer.value(sourceColourId);

            writer.name(SCHEMES_FIELD);
            // Resolves to the private List overload, not this method, because the argument is a
            // List.
            writeColourSchemes(writer, colourSchemes);
            writer.endObject();
        }

        private void writeColourSchemes(JsonWriter writer, List<ColourScheme> colourSchemes) throws IOException {
            writer.beginArray();
            for (ColourScheme scheme : colourSchemes) {
                writeColourScheme(writer, scheme);
            }
            writer.endArray();
        }

        /**
         * Each null field is left out entirely rather than written as JSON null, which matches the
         * reader leaving missing fields null; colours use the same row-by-row nesting the reader
         * expects.
         */
        private void writeColourScheme(JsonWriter writer, ColourScheme scheme) throws IOException {
            writer.beginObject();
            if (scheme.name != null) {
                writer.name(NAME_FIELD);
                writer.value(scheme.name);
            }

            if (scheme.category != null) {
                writer.name(CATEGORY_FIELD);
                writer.value(scheme.category);
            }

            if (scheme.coloursByRow != null) {
                writer.name(COLOURS_FIELD);
                writeColoursArray(writer, scheme.coloursByRow);
            }

            if (scheme.imageURL != null) {
                writer.name(IMAGE_FIELD);
                writer.value(scheme.imageURL);
            }

            if (scheme.hqImageURL != null) {
                writer.name(HQ_IMAGE_FIELD);
                writer.value(scheme.hqImageURL);
            }

            writer.endObject();
        }

        private void writeColoursArray(JsonWriter writer, List<List<Integer>> colours) throws IOException {
            writer.beginArray();
            for (List<Integer> colourRow : colours) {
                writer.beginArray();
                // Each id is unboxed, so a null entry in a row throws NullPointerException.
                for (int colourId : colourRow) {
                    writer.value(colourId);
                }
                writer.endArray();
            }
            writer.endArray();
        }
    }

}
