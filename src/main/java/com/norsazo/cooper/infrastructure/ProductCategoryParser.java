package com.norsazo.cooper.infrastructure;

import com.norsazo.product.CategoryEntry;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads product category information from a stream.
 */
public class ProductCategoryParser {
    private static final String JSON_CATEGORY_NAME = "Name";
    private static final String JSON_CHILD_CATEGORY_ARRAY = "ArrayOfChildEntries";
    private static final String JSON_PRODUCT_ID_ARRAY = "ArrayOfProductIDs";
    private static final String JSON_ID = "Id";

    /**
     * Read a product category file from a stream. If there is more than one
     * category at the root level, they are wrapped in an unnamed root category.
     * <p>
     * Example:
     * <p>
     * <code>
     * [ { Name: sub1, ArrayOfProductIDs: [...], ArrayOfChildEntries: [
     *     { Name: sub2, ArrayOfProductIDs: [...], ArrayOfChildEntries: [...] },
     *     { Name: sub3, ArrayOfProductIDs: [...], ArrayOfChildEntries: [...] },
     *     ...]
     * } ]
     * </code>
     *
     * @param reader The reader.
     * @return The root category, with fields populated with values from the file.
     * @throws IOException
     */
    public CategoryEntry readProductCategories(JsonReader reader) throws IOException {
        // Stays null when the top-level array is empty, so callers get null rather than an empty
        // category.
        CategoryEntry rootNode = null;

        reader.beginArray();

        if (reader.hasNext()) {
            rootNode = readCategoryEntry(reader);

            // A single root-level category is returned as is; only a second sibling triggers the
            // unnamed wrapper, so a one-element array and a wrapped tree differ in shape.
            if (reader.hasNext()) {
                // We have more than one item at the root. We need a wrapper.
                CategoryEntry temp = new CategoryEntry();
                temp.addChildEntry(rootNode);
                rootNode = temp;

                while (reader.hasNext()) {
                    rootNode.addChildEntry(readCategoryEntry(reader));
                }
            }
        }

        reader.endArray();

        return rootNode;
    }

    /**
     * Reads one category object recursively; unknown keys are skipped so extra fields in the file
     * do not break parsing.
     */
    private CategoryEntry readCategoryEntry(JsonReader reader) throws IOException {
        CategoryEntry entry = new CategoryEntry();

        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            if (name.equals(JSON_CATEGORY_NAME) && reader.peek() != JsonToken.NULL) {
                // As with the other fields, a null Name is skipped rather than read with
                // nextString.
                entry.setName(reader.nextString());
            } else if ((name.equals(JSON_ID) || name.equals(JSON_ID.toUpperCase())) && reader.peek() != JsonToken.NULL) {
                entry.setId(reader.nextString());
            } else if (name.equals(JSON_PRODUCT_ID_ARRAY) && reader.peek() != JsonToken.NULL) {
                entry.setProductCodes(JsonParsing.readStringArray(reader));
            } else if (name.equals(JSON_CHILD_CATEGORY_ARRAY) && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                while (reader.hasNext()) {
                    entry.addChildEntry(readCategoryEntry(reader));
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();

        return entry;
    }

    /**
     * Always writes a one-element array, which readProductCategories reads back as that same entry
     * without adding a wrapper.
     */
    public void writeProductCategories(JsonWriter writer, CategoryEntry entry) throws IOException {
        writer.beginArray();
        writeCategoryEntry(writer, entry);
        writer.endArray();
    }

    private void writeCategoryEntry(JsonWriter writer, CategoryEntry entry) throws IOException {
        writer.beginObject();

        if (entry.getName() != null) {
            writer.name(JSON_CATEGORY_NAME).value(entry.getName());
        }

        // Empty product and child lists are omitted, and the reader then leaves those fields at
        // their defaults.
        if (!entry.getProductCodes().isEmpty()) {
            writer.name(JSON_PRODUCT_ID_ARRAY);
            JsonParsing.writeStringArray(writer, entry.getProductCodes());
        }

        if (entry.getId() != null) {
            // Written only under "Id"; the upper-case form is accepted on read but never produced.
            writer.name(JSON_ID).value(entry.getId());
        }

        if (!entry.getChildEntries().isEmpty()) {
            writer.name(JSON_CHILD_CATEGORY_ARRAY);
            writer.beginArray();
            for (CategoryEntry child : entry.getChildEntries()) {
                writeCategoryEntry(writer, child);
            }
            writer.endArray();
        }

        writer.endObject();
    }
}
