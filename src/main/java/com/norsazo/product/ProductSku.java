/*
 * Describes one sellable variant through its product code, SKU id, name, pack size, brand, colour
 * group, prices, quantity and timestamp, and after building only colourId can change. The Builder
 * requires non-null code, id and name and supplies empty-string and zero-price defaults for the
 * rest. Static orderings sort SKUs by the number parsed from the pack-size text,
 * case-insensitively by product code or SKU id, or by timestamp. NONE is one shared blank
 * instance.
 */
package com.norsazo.product;

import com.norsazo.colour.Colour;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Product SKU (Stock Keeping Unit).
 * <p/>
 * Represents a unique product including size and colour.
 */
public class ProductSku {
	//
	// Static variables
	//

	public static final ProductSku NONE = new ProductSku(new ProductSku.Builder("", "", Colour.NONE.getId(), "", 0, 0L));
	/**
	 * An optional run of digits ending in a dot, then at least one digit, so "2.5" and ".5" match,
	 * while "5." with no digit after the dot matches only "5".
	 */
	private static final Pattern DOUBLE_PATTERN = Pattern.compile("([0-9]*\\.)?[0-9]+");

	public static final Ordering<ProductSku> PACK_SIZE_ORDER = Ordering.natural().onResultOf(new Function<ProductSku, Double>() {
		public Double apply(ProductSku productSku) {
			// SKUs whose pack size holds no number get 0, so they sort before any SKU that has
			// one.
			return productSku.getPackSizeValue();
		}
	});

	public static final Ordering<ProductSku> PROD_CODE_ORDER = Ordering.from(String.CASE_INSENSITIVE_ORDER).onResultOf(new Function<ProductSku, String>() {
		public String apply(ProductSku productSku) {
			return productSku.productCode;
		}
	});

	public static final Ordering<ProductSku> SKU_ID_ORDER = Ordering.from(String.CASE_INSENSITIVE_ORDER).onResultOf(new Function<ProductSku, String>() {
		public String apply(ProductSku productSku) {
			return productSku.skuId;
		}
	});

	public static final Ordering<ProductSku> TIME_STAMP_ORDER = Ordering.natural().onResultOf(new Function<ProductSku, Long>() {
		public Long apply(ProductSku productSku) {
			return productSku.timeStamp;
		}
	});

	//
	// Instance variables
	//

	private final String productCode;
	private final String skuName;
	private final String skuId;
	private final String packSize;
	private final String brand;
	private final String colourGroup;
	private final BigDecimal priceExcVat;
	private final BigDecimal priceIncVat;
	private int colourId;
	private final int quantity;
	private final long timeStamp;

	// Constructors ////////////////////////////////////////////////////////////

	private ProductSku(Builder builder) {
		this.productCode = builder.productCode;
		// Trimmed here so the prefix test in getSkuTitle is not thrown off by surrounding spaces;
		// because of the trim, brand and name must be non-null when built.
		this.skuName = builder.skuName.trim();
		this.skuId = builder.skuId;
		this.packSize = builder.packSize;
		this.brand = builder.brand.trim();
		this.colourGroup = builder.colourGroup;
		this.priceExcVat = builder.priceExcVat;
		this.priceIncVat = builder.priceIncVat;
		this.colourId = builder.colourId;
		this.quantity = builder.quantity;
		this.timeStamp = builder.timeStamp;
	}

	public String getSkuTitle() {
		// Brand "Alpha" with name "Gloss White" gives "Alpha Gloss White", while the name "Alpha
		// Gloss" is returned as is; the prefix test is case-sensitive.
		return skuName.startsWith(brand) ? skuName : brand + " " + skuName;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getSkuId() {
		return skuId;
	}

	public String getSkuName() {
		return skuName;
	}

	public boolean hasPackSize() {
		return packSize != null && !packSize.trim().equals("");
	}

	public String getPackSize() {
		return packSize;
	}

	/**
	 * Get double value from text PackSize
	 * @return first double found in text, 0 otherwise.
	 */
	private double getPackSizeValue() {
		double value = 0;
		// "2.5 Litre" gives 2.5, "500ml" gives 500, and "Large" gives 0.
		Matcher matcher = DOUBLE_PATTERN.matcher(getPackSize());

		try {
			if(matcher.find()) {
				value = Double.valueOf(matcher.group());
			}
		} catch(Exception ex) {
			Logger.getLogger("Cooper").log(Level.WARNING, String.format("Couldn't get pack size value from '%s'", getPackSize()), ex);
		}

		return value;
	}

	public String getBrand() {
		return brand;
	}

	public String getColourGroup() {
		return colourGroup;
	}
	
	/**
	 * Prices default to BigDecimal.ZERO in the builder, so this is false only when null was passed
	 * in explicitly.
	 */
	public boolean hasExVatPrice() {
		return priceExcVat != null;
	}

	public boolean hasIncVatPrice() {
		return priceIncVat != null;
	}
	
	public BigDecimal getPriceExcVat() {
		return priceExcVat;
	}

	public BigDecimal getPriceIncVat() {
		return priceIncVat;
	}

	public int getColourId() {
		return colourId;
	}

	public void setColourId(int colourId) {
		this.colourId = colourId;
	}
	
	public int getQuantity() {
		return quantity;
	}

	public boolean isTintable() {
		
		List<String> tintableWords = Lists.newArrayList("Tint", "Tinted", "Colours", "Tinted Colours", "Tinted Colour", "Colour", "Cols");

		// Needs an exact, case-sensitive match of the whole colour group, so "tint" or "Tints" are
		// not tintable.
		return tintableWords.contains(this.getColourGroup());
	}

	public static class Builder {

		private String productCode = "";
		private String skuId = "";
		/**
		 * The constructor overwrites these defaults for its six arguments; only the optional
		 * fields below keep theirs unless their setter is called.
		 */
		private int colourId = Colour.NONE.getId();
		private String skuName = "";
		private int quantity = 0;
		private long timeStamp = new Date().getTime();

		private String packSize = "";
		private String brand = "";
		private String colourGroup = "";
		private BigDecimal priceExcVat = BigDecimal.ZERO;
		private BigDecimal priceIncVat = BigDecimal.ZERO;

		public Builder(String productCode, String skuId, int colourId, String skuName, int quantity, long timeStamp) {
			// A null code, id or name throws NullPointerException here, at construction, instead
			// of later.
			this.productCode = Preconditions.checkNotNull(productCode);
			this.skuId = Preconditions.checkNotNull(skuId);
			this.colourId = colourId;
			this.skuName = Preconditions.checkNotNull(skuName);
			this.quantity = quantity;
			this.timeStamp = timeStamp;
		}

		public Builder packSize(String packSize) {
			this.packSize = packSize;
			return this;
		}

		public Builder brand(String brand) {
			this.brand = brand;
			return this;
		}

		public Builder colourGroup(String colourGroup) {
			this.colourGroup = colourGroup;
			return this;
		}

		public Builder priceExcVat(BigDecimal priceExVat) {
			this.priceExcVat = priceExVat;
			return this;
		}

		public Builder priceIncVat(BigDecimal priceIncVat) {
			this.priceIncVat = priceIncVat;
			return this;
		}

		public ProductSku build() {
			return new ProductSku(this);
		}
	}

}
