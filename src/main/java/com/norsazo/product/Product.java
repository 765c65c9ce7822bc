/*
 * Holds one catalogue product as a code, an optional live window, a deleted flag, an enum-keyed
 * map of text attributes and a set of barcodes. Multi-valued attributes are stored as one string
 * joined with newlines: appendAttributeValue builds it and getAttributeValues splits it back.
 * Pack-shot lookups return the first non-blank URL from a size-ordered fallback list. Equality and
 * hash code rest on the product code alone.
 */
package com.norsazo.product;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Product {
	public enum PackShotPreference {PREFER_SMALL, PREFER_MEDIUM, PREFER_LARGE}

	public static enum Attribute {
		PRODUCT_NAME,
		SUBSTRATE,
		SMALL_PACKSHOT_URL,
		LARGE_PACKSHOT_URL,
		PRODUCT_DESCRIPTION,
		PACK_SIZES,
		FINISH,
		COVERAGE,
		APPLICATION_METHOD,
		NUMBER_OF_COATS,
		CLEANING_UP,
		MAINTENANCE,
		DRYING_TIME,
		COMPOSITION,
		CERTIFICATIONS,
		THINNING,
		PRODUCT_BENEFITS,
		PRODUCT_DATASHEET_URL,
		SAFETY_DATASHEET_URL,
		MARKETING_DESCRIPTION,
		COLOUR_DESCRIPTION,
		MEDIUM_PACKSHOT_URL,
		PROMOTIONS_URL,
		CERTIFICATE_URL;

		/**
		 * Cached copy of values(), so a lookup by ordinal does not clone the array on each call.
		 */
		private static ImmutableList<Attribute> valuesList = ImmutableList.copyOf(values());

    /** @param ordinal an ordinal (aka ID) representing an attribute. */
		public static Attribute valueFromOrdinal(int ordinal) {
        // Ordinals follow declaration order, 0 for PRODUCT_NAME up to 23 for CERTIFICATE_URL, so
        // reordering or inserting constants changes what a stored ordinal maps to; a value outside
        // 0 to 23 throws from the list's get.
        return valuesList.get(ordinal);
    }

    public boolean isDatasheetAttribute() {
			return this == PRODUCT_DATASHEET_URL || this == SAFETY_DATASHEET_URL || this == CERTIFICATE_URL;
		}

		public boolean isWebsiteUrlAttribute() {
			return this == PROMOTIONS_URL;
		}
	}

	private static final String MULTI_VALUE_SEPARATOR = "\n";

	/**
	 * Compares names ignoring case; every product being sorted needs PRODUCT_NAME set, because the
	 * case-insensitive comparator does not accept null.
	 */
	public static final Ordering<Product> ORDERING_BY_NAME = Ordering.from(String.CASE_INSENSITIVE_ORDER).onResultOf(new Function<Product, String>() {
		public String apply(Product product) {
			return product.getAttributeValue(Attribute.PRODUCT_NAME);
		}
	});

	private final String productCode;
	private Date liveStart;
	private Date liveEnd;
	private boolean isDeleted = false;

	private final EnumMap<Attribute, String> attributes = new EnumMap<Attribute, String>(Attribute.class);

	private ImmutableSet<String> barcodes = ImmutableSet.of();

	public Product(String productCode, Date liveStart, Date liveEnd, boolean isDeleted) {
		this.productCode = productCode;
		this.liveStart = liveStart;
		this.liveEnd = liveEnd;
		this.isDeleted = isDeleted;
	}

	public String getProductCode() {
		return productCode;
	}

	public boolean isLive() {
		Date now = new Date();
		// Both bounds are inclusive, so a product is live at exactly liveStart or liveEnd, and a
		// null bound leaves that side open.
		return !isDeleted && (liveStart == null || !now.before(liveStart)) && (liveEnd == null || !now.after(liveEnd));
	}

	public boolean hasAttributeValue(Attribute attr) {
		String value = getAttributeValue(attr);
		// Whitespace-only values count as absent, which drives the fallbacks in
		// getAvailableAttributeValue.
		return value != null && value.trim().length() > 0;
	}

	public String getAttributeValue(Attribute attr) {
		return attributes.get(attr);
	}

	public List<String> getAttributeValues(Attribute attr) {
		String multiValueString = getAttributeValue(attr);
		// "a\nb" gives [a, b], and String.split drops trailing empty parts; a missing attribute
		// gives null rather than an empty list, and the returned list is fixed-size.
		return multiValueString == null ? null : Arrays.asList(multiValueString.split(Pattern.quote(MULTI_VALUE_SEPARATOR)));
	}

	/**
	 * Returns the value of the first listed attribute that is non-blank, or null if none is.
	 */
	private String getAvailableAttributeValue(Attribute... attributes) {
		String result = null;

		for(Attribute attr : attributes) {
			if(hasAttributeValue(attr)) {
				result = getAttributeValue(attr);
				break;
			}
		}

		return result;
	}

	public String getPackShotUrl(PackShotPreference preferedPackshot) {
		String result = null;

		switch (preferedPackshot) {
			case PREFER_SMALL:
				// With only the large URL set, PREFER_SMALL passes over small and medium and
				// returns the large one.
				result = getAvailableAttributeValue(Attribute.SMALL_PACKSHOT_URL, Attribute.MEDIUM_PACKSHOT_URL, Attribute.LARGE_PACKSHOT_URL);
				break;
			case PREFER_MEDIUM:
				result = getAvailableAttributeValue(Attribute.MEDIUM_PACKSHOT_URL, Attribute.LARGE_PACKSHOT_URL, Attribute.SMALL_PACKSHOT_URL);
				break;
			case PREFER_LARGE:
				result = getAvailableAttributeValue(Attribute.LARGE_PACKSHOT_URL, Attribute.MEDIUM_PACKSHOT_URL, Attribute.SMALL_PACKSHOT_URL);
				break;
			default:
				break;
		}

		return result;
	}

	public void setAttributeValue(Attribute attr, String value) {
		if(value == null) {
			// Null deletes the entry, so the map never holds null values.
			attributes.remove(attr);
		} else {
			attributes.put(attr, value);
		}
	}

	public void appendAttributeValue(Attribute attr, String value) {
		String existingValue = getAttributeValue(attr);

		if(existingValue == null) {
			setAttributeValue(attr, value);
		} else {
			// An existing "a" plus "b" becomes "a\nb"; an existing empty string still gets the
			// separator, giving "\nb".
			setAttributeValue(attr, String.format("%s%s%s", existingValue, MULTI_VALUE_SEPARATOR, value));
		}
	}

	public Map<Product.Attribute, String> getAllAttributeValues() {
		// A read-only view over the live map, so later setAttributeValue calls show through it.
		return Collections.unmodifiableMap(attributes);
	}

	public ImmutableSet<String> getBarcodes() {
		return barcodes;
	}

	public void setBarcodes(Set<String> barcodes) {
		// Copied into an immutable set, so later changes to the caller's set have no effect here;
		// null input throws.
		this.barcodes = ImmutableSet.copyOf(barcodes);
	}

	public Date getLiveStartDate() {
		// Returns a copy, so a caller cannot shift the live window by mutating the Date.
		return liveStart == null ? null : new Date(liveStart.getTime());
	}

	public Date getLiveEndDate() {
		return liveEnd == null ? null : new Date(liveEnd.getTime());
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("productCode", productCode)
				.toString();
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = false;

		if(obj != null) {
			if(obj == this) {
				equal = true;
			} else if(obj.getClass() == this.getClass()) {
				Product other = (Product)obj;
				equal = Objects.equal(this.productCode, other.productCode);
			}
		}

		return equal;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(productCode);
	}
}
