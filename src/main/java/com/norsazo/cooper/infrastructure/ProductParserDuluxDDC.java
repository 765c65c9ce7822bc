/*
 * Reads products from a JSON object whose SELECT_SITE_PRODUCT field holds the product array. Each
 * record goes through the inherited per-product parsing, and its pack shot URLs are then replaced
 * with ones built from the product code.
 */
package com.norsazo.cooper.infrastructure;

import static com.norsazo.product.Product.Attribute.LARGE_PACKSHOT_URL;
import static com.norsazo.product.Product.Attribute.MEDIUM_PACKSHOT_URL;
import static com.norsazo.product.Product.Attribute.SMALL_PACKSHOT_URL;

import com.norsazo.product.Product;
import com.google.common.collect.ImmutableList;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ProductParserDuluxDDC extends ProductParserDuluxUK {

    /**
     * Filled first with the size name and then with the product code.
     */
    private static final String IMAGE_URL_ROOT = "https://www.paintstore.example/web/images/catalogue/product/%s/%s.jpg";

    @Override
    public List<Product> readProductsArray(JsonReader reader) throws IOException {
        // An object without SELECT_SITE_PRODUCT yields this empty immutable list.
        List<Product> products = ImmutableList.of();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("SELECT_SITE_PRODUCT")) {
                products = readInnerProductsArray(reader);
            } else {
                reader.skipValue();
            }
        }
        return products;
    }

    @Override
    protected Product hookPostProcessProduct(Product product) {
        String id = product.getProductCode();
        // Set after parsing, so these replace any pack shot URL read from the JSON; code ABC gives
        // a path ending in small/ABC.jpg.
        product.setAttributeValue(SMALL_PACKSHOT_URL, String.format(IMAGE_URL_ROOT, Arrays.asList("small", id).toArray()));
        product.setAttributeValue(MEDIUM_PACKSHOT_URL, String.format(IMAGE_URL_ROOT, Arrays.asList("medium", id).toArray()));
        product.setAttributeValue(LARGE_PACKSHOT_URL, String.format(IMAGE_URL_ROOT, Arrays.asList("large", id).toArray()));
        return product;
    }

}
