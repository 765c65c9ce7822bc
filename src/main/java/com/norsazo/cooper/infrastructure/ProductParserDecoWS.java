/*
 * Parses a top-level JSON array of product objects into Product instances. readProduct walks each
 * object's fields, translating plain string fields through ATTRIBUTE_MAP. Nested arrays of pack
 * shots, selling points and documents each have their own reader, which returns attributes for the
 * product. The collected id, attributes, barcodes, live dates and deleted flag then go to
 * createProduct, which builds the Product. Unknown fields and null values are skipped so the
 * reader always sits on the next name.
 */
package com.norsazo.cooper.infrastructure;

import static com.norsazo.product.Product.Attribute.APPLICATION_METHOD;
import static com.norsazo.product.Product.Attribute.CERTIFICATE_URL;
import static com.norsazo.product.Product.Attribute.CERTIFICATIONS;
import static com.norsazo.product.Product.Attribute.CLEANING_UP;
import static com.norsazo.product.Product.Attribute.COLOUR_DESCRIPTION;
import static com.norsazo.product.Product.Attribute.COMPOSITION;
import static com.norsazo.product.Product.Attribute.COVERAGE;
import static com.norsazo.product.Product.Attribute.DRYING_TIME;
import static com.norsazo.product.Product.Attribute.FINISH;
import static com.norsazo.product.Product.Attribute.LARGE_PACKSHOT_URL;
import static com.norsazo.product.Product.Attribute.MAINTENANCE;
import static com.norsazo.product.Product.Attribute.MARKETING_DESCRIPTION;
import static com.norsazo.product.Product.Attribute.MEDIUM_PACKSHOT_URL;
import static com.norsazo.product.Product.Attribute.NUMBER_OF_COATS;
import static com.norsazo.product.Product.Attribute.PACK_SIZES;
import static com.norsazo.product.Product.Attribute.PRODUCT_BENEFITS;
import static com.norsazo.product.Product.Attribute.PRODUCT_DATASHEET_URL;
import static com.norsazo.product.Product.Attribute.PRODUCT_DESCRIPTION;
import static com.norsazo.product.Product.Attribute.PRODUCT_NAME;
import static com.norsazo.product.Product.Attribute.SAFETY_DATASHEET_URL;
import static com.norsazo.product.Product.Attribute.SMALL_PACKSHOT_URL;
import static com.norsazo.product.Product.Attribute.THINNING;

import android.util.Log;

import com.norsazo.product.Product;
import com.norsazo.product.Product.Attribute;
import com.norsazo.product.ProductParser;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;

public class ProductParserDecoWS extends ProductParser {
    private static final String TAG = ProductParserDecoWS.class.getSimpleName();
    /**
     * Live dates are plain year-month-day strings; Locale.US keeps parsing independent of the
     * device locale.
     */
    private static final DateFormat LIVE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Maps JSON field names to single-valued attributes. Fields handled by the switch in
     * readProduct are not listed here, and any name absent from both is skipped.
     */
    private static final Map<String, Attribute> ATTRIBUTE_MAP =
            new ImmutableMap.Builder<String, Attribute>()
                    .put("Name", PRODUCT_NAME)
                    .put("ProductDescription", PRODUCT_DESCRIPTION)
                    .put("PackSizeDescription", PACK_SIZES)
                    .put("Finish", FINISH)
                    .put("PracticalCoverage", COVERAGE)
                    .put("ApplicationDescription", APPLICATION_METHOD)
                    .put("NumberCoatsDescription", NUMBER_OF_COATS)
                    .put("CleaningDescription", CLEANING_UP)
                    .put("UsageDescription", MAINTENANCE)
                    .put("DryingTimeDescription", DRYING_TIME)
                    .put("Formulation", COMPOSITION)
                    .put("Certifications", CERTIFICATIONS)
                    .put("Thinning", THINNING)
                    .put("MarketingDescription", MARKETING_DESCRIPTION)
                    .put("ColorDescription", COLOUR_DESCRIPTION)
                            .build();

    @Override
    public List<Product> readProductsArray(JsonReader reader) throws IOException {
        List<Product> products = Lists.newArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            products.add(readProduct(reader));
        }
        reader.endArray();
        return products;
    }

    private Product readProduct(JsonReader reader) throws IOException {
        String id = null;
        // Single values collect in a map, so a later field for the same attribute replaces an
        // earlier one. Documents use a multimap because one product can have several documents of
        // one kind.
        Map<Attribute, String> attributes = Maps.newHashMap();
        Multimap<Attribute, String> multiValueAttributes = ArrayListMultimap.create();
        // Stays null when the field is absent, so createProduct then leaves the product's barcodes
        // unset.
        Set<String> barcodes = null;
        Date startDate = null;
        Date endDate = null;
        boolean deleted = false;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("ID")) {
                id = reader.nextString();
            } else if (reader.peek() != JsonToken.NULL) {
                switch (name) {
                    case "ArrayOfPackShots":
                        attributes.putAll(readPackshotsArray(reader));
                        break;
                    case "ArrayOfKeySellingPoints":
                        SortedMap<Integer, String> sellingPoints = readSellingPointsArray(reader);
                        // Only the descriptions are kept, in ascending OrderNum order taken from
                        // the sorted map.
                        attributes.put(PRODUCT_BENEFITS, createBenefitsString(sellingPoints.values()));
                        break;
                    case "ArrayOfDocuments":
                        multiValueAttributes.putAll(readDocumentsArray(reader));
                        break;
                    case "ArrayOfBarcodes":
                        // Duplicate barcodes collapse into one entry of the set.
                        barcodes = ImmutableSet.copyOf(JsonParsing.readStringArray(reader));
                        break;
                    case "ProductLiveStart":
                        startDate = parseStringDate(reader.nextString(), "ProductLiveStart");
                        break;
                    case "ProductLiveEnd":
                        endDate = parseStringDate(reader.nextString(), "ProductLiveEnd");
                        break;
                    case "Status":
                        // Only the exact lower-case value marks the product deleted; any other
                        // status, including "Deleted", leaves it false.
                        deleted = "deleted".equals(reader.nextString());
                        break;
                    default:
                        Attribute attribute = ATTRIBUTE_MAP.get(name);
                        if (attribute != null) {
                            attributes.put(attribute, reader.nextString());
                            // Break only on a mapped attribute; unmapped names fall through to
                            // skipValue, which passes over their value whatever its type.
                            break;
                        }
                        reader.skipValue();
                        break;
                }
            } else {
                // Consume the null value so the reader can move on to the next name
                reader.skipValue();
            }
        }
        reader.endObject();

        return createProduct(id, attributes, multiValueAttributes, barcodes, startDate, endDate, deleted);
    }

    private Date parseStringDate(String dateString, String fieldName) {
        Date date = null;
        // Null, empty and blank strings yield null without parsing. An unparseable string yields
        // null with a warning, so a bad date never stops the product from loading.
        if ((dateString != null) && (dateString.trim().length() != 0)) {
            try {
                // DateFormat.parse stops at the first character it cannot use, so trailing text
                // after the date, such as a time part, is ignored.
                date = LIVE_DATE_FORMAT.parse(dateString);
            } catch (ParseException e) {
                Log.w(TAG, "Couldn't parse " + fieldName + " date '" + dateString + "'");
            }
        }
        return date;
    }

    private Product createProduct(String id, Map<Attribute, String> attributes,
                                  Multimap<Attribute, String> multiValueAttributes, Set<String> barcodes,
                                  Date startDate, Date endDate, boolean deleted) {
        Product product = new Product(id, startDate, endDate, deleted);
        for (Entry<Product.Attribute, String> attribute : attributes.entrySet()) {
            product.setAttributeValue(attribute.getKey(), attribute.getValue());
        }
        for (Entry<Product.Attribute, String> attribute : multiValueAttributes.entries()) {
            product.appendAttributeValue(attribute.getKey(), attribute.getValue());
        }

        if (barcodes != null) {
            product.setBarcodes(barcodes);
        }
        return product;
    }

    private SortedMap<Integer, String> readSellingPointsArray(JsonReader reader) throws IOException {
        SortedMap<Integer, String> sellingPoints = Maps.newTreeMap();
        reader.beginArray();
        while (reader.hasNext()) {
            // Defaults to empty so a point without a Description still keeps its slot in the
            // order.
            String description = "";
            Integer orderNum = null;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "Description":
                        description = reader.nextString();
                        break;
                    case "OrderNum":
                        orderNum = reader.nextInt();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            // Points without OrderNum are dropped, and two points with the same OrderNum keep the
            // later one.
            if (orderNum != null) {
                sellingPoints.put(orderNum, description);
            }
        }
        reader.endArray();
        return sellingPoints;
    }

    private Map<Attribute, String> readPackshotsArray(JsonReader reader) throws IOException {
        // When several pack shot objects give the same size of URL, the last one wins.
        Map<Attribute, String> packshotAttributes = Maps.newHashMapWithExpectedSize(2);
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "ThumbnailLocation":
                        packshotAttributes.put(SMALL_PACKSHOT_URL, reader.nextString());
                        break;
                    case "MediumImageLocation":
                        packshotAttributes.put(MEDIUM_PACKSHOT_URL, reader.nextString());
                        break;
                    case "LargeImageLocation":
                        packshotAttributes.put(LARGE_PACKSHOT_URL, reader.nextString());
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
        }
        reader.endArray();
        return packshotAttributes;
    }

    private Multimap<Attribute, String> readDocumentsArray(JsonReader reader) throws IOException {
        Multimap<Attribute, String> documentsAttributes = ArrayListMultimap.create();
        reader.beginArray();
        while (reader.hasNext()) {
            // Empty defaults let the check below reject any document missing either field.
            String docType = "";
            String docUrl = "";
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "DocumentType":
                        docType = reader.nextString();
                        break;
                    case "Url":
                        docUrl = reader.nextString();
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            // Both type and URL must be non-blank. Matching on the type is case-sensitive, and
            // types other than the four listed are ignored.
            if ((docType.trim().length() > 0) && (docUrl.trim().length() > 0)) {
                switch (docType) {
                    case "TDS":
                        documentsAttributes.put(PRODUCT_DATASHEET_URL, docUrl);
                        break;
                    case "MSDS":
                    // Both safety sheet types map to one attribute, so a product can collect two
                    // safety URLs.
                    case "CLP MSDS":
                        documentsAttributes.put(SAFETY_DATASHEET_URL, docUrl);
                        break;
                    case "Certificates":
                        documentsAttributes.put(CERTIFICATE_URL, docUrl);
                        break;
                }
            }
        }
        reader.endArray();
        return documentsAttributes;
    }
}
