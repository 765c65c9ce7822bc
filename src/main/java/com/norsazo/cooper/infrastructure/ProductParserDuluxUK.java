/*
 * Reads products from a JSON object whose products array holds an object with a product array of
 * records. readProductsArray and readOuterProductsArray only navigate down to that inner array.
 * readInnerProductsArray then builds one Product per record through readProductObject, which maps
 * upper-case field names to attributes, splits pipe-separated benefits and prefixes the brand to
 * the name. Subclasses reuse readInnerProductsArray for other wrappers and adjust each product
 * through hookPostProcessProduct.
 */
package com.norsazo.cooper.infrastructure;

import static com.norsazo.product.Product.Attribute.APPLICATION_METHOD;
import static com.norsazo.product.Product.Attribute.CLEANING_UP;
import static com.norsazo.product.Product.Attribute.COVERAGE;
import static com.norsazo.product.Product.Attribute.DRYING_TIME;
import static com.norsazo.product.Product.Attribute.LARGE_PACKSHOT_URL;
import static com.norsazo.product.Product.Attribute.NUMBER_OF_COATS;
import static com.norsazo.product.Product.Attribute.PACK_SIZES;
import static com.norsazo.product.Product.Attribute.PRODUCT_BENEFITS;
import static com.norsazo.product.Product.Attribute.PRODUCT_DATASHEET_URL;
import static com.norsazo.product.Product.Attribute.PRODUCT_DESCRIPTION;
import static com.norsazo.product.Product.Attribute.PRODUCT_NAME;
import static com.norsazo.product.Product.Attribute.SAFETY_DATASHEET_URL;
import static com.norsazo.product.Product.Attribute.SMALL_PACKSHOT_URL;

import com.norsazo.product.Product;
import com.norsazo.product.ProductParser;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Reads products from JSON nested as "products" / "product" arrays.
 */
public class ProductParserDuluxUK extends ProductParser {
    /**
     * Field names absent from this map and from the switch in readProductObject are skipped.
     */
    private static final Map<String, Product.Attribute> ATTRIBUTE_MAP =
            new ImmutableMap.Builder<String, Product.Attribute>()
                    .put("NAME", PRODUCT_NAME)
                    .put("SMALLIMAGEURL", SMALL_PACKSHOT_URL)
                    .put("LARGEIMAGEURL", LARGE_PACKSHOT_URL)
                    .put("SHORTDESCRIPTION", PRODUCT_DESCRIPTION)
                    .put("PACK_SIZES", PACK_SIZES)
                    .put("COVERAGE", COVERAGE)
                    .put("APPLICATION_METHOD", APPLICATION_METHOD)
                    .put("NUMBER_COATS", NUMBER_OF_COATS)
                    .put("CLEANING_UP", CLEANING_UP)
                    .put("DRYING_TIME", DRYING_TIME)
                    .put("DATASHEET", PRODUCT_DATASHEET_URL)
                    .put("SAFETY_DATASHEET", SAFETY_DATASHEET_URL)
                            .build();

    @Override
    public List<Product> readProductsArray(JsonReader reader) throws IOException {
        // Stays empty when the object has no products field; a repeated products field replaces
        // the earlier result.
        List<Product> products = ImmutableList.of();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("products")) {
                products = readOuterProductsArray(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return products;
    }

    private List<Product> readOuterProductsArray(JsonReader reader) throws IOException {
        List<Product> products = ImmutableList.of();
        reader.beginArray();
        // Only the first element of the outer array is read, as an object. The loop after it skips
        // any further elements so endArray can close the array.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("product")) {
                products = readInnerProductsArray(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return products;
    }

    protected List<Product> readInnerProductsArray(JsonReader reader) throws IOException {
        List<Product> products = Lists.newArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            products.add(readProductObject(reader));
        }
        reader.endArray();
        return products;
    }

    private Product readProductObject(JsonReader reader) throws IOException {
        String id = null;
        Map<Product.Attribute, String> attributes = Maps.newHashMap();
        String brandName = null;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "SHORTCODE":
                    id = reader.nextString();
                    break;
                case "PRODUCT_BENEFITS":
                    String benefits = reader.nextString();
                    // A blank benefits string leaves PRODUCT_BENEFITS unset instead of storing an
                    // empty entry.
                    if (benefits.trim().length() > 0) {
                        attributes.put(PRODUCT_BENEFITS, createBenefitsString(parseProductBenefits(benefits)));
                    }
                    break;
                case "BRAND":
                    brandName = reader.nextString();
                    break;
                default:
                    Product.Attribute attribute = ATTRIBUTE_MAP.get(name);
                    if (attribute != null) {
                        attributes.put(attribute, reader.nextString());
                        break;
                    }
                    // Reached only for unmapped names, consuming their value whatever its type.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        String productName = attributes.get(Product.Attribute.PRODUCT_NAME);
        // Prefixes the brand unless the name already starts with it, so "Dulux" plus "Trade Matt"
        // becomes "Dulux Trade Matt". A brand without a NAME field leaves the name unset.
        if ((brandName != null) && (productName != null) && (!productName.startsWith(brandName))) {
            attributes.put(PRODUCT_NAME, brandName + ' ' + productName);
        }

        // This format carries no live dates, so both are null and the product is never flagged
        // deleted.
        Product product = new Product(id, null, null, false);
        for (Entry<Product.Attribute, String> attribute : attributes.entrySet()) {
            product.setAttributeValue(attribute.getKey(), attribute.getValue());
        }

        // Runs once per product after all attributes are set, so an override can replace values
        // taken from the JSON.
        return hookPostProcessProduct(product);
    }

    /**
     * Returns the product unchanged here; subclasses override it to adjust attributes.
     */
    protected Product hookPostProcessProduct(Product product) {
        return product;
    }

    private Collection<String> parseProductBenefits(String benefits) {
        // split takes a regex, so the pipe is escaped. "A|B|" gives [A, B] because trailing empty
        // parts are dropped, while "A||B" keeps an empty middle entry.
        return Arrays.asList(benefits.split("\\|"));
    }
}
