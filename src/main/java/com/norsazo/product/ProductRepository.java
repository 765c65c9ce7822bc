/*
 * Declares the store behind products. It covers lookups by code, barcode and name, colour
 * availability, and the category tree. It also takes bulk updates of availability, categories and
 * products, and keeps the saved SKUs with their quantities and prices.
 */
package com.norsazo.product;

import com.norsazo.colour.Colour;
import com.google.common.collect.ListMultimap;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

/**
 * Access to products, their availability and categorisation, and the SKUs saved for checkout.
 */
public interface ProductRepository {

	/**
	 * How freely a product can be tinted: HIGH offers the main palettes, LOW a list of colours
	 * for the product, COLLECTION a named colour collection, NONE no colour at all.
	 */
	enum ProductColourAvailability {
		HIGH, LOW, COLLECTION, NONE
	}

	/**
	 * Returns a multimap of product category IDs to the live product codes available in the
	 * given colour; Colour.NONE means any colour.
	 */
	ListMultimap<String, String> getCategorisedProductCodesForColour(Colour colour);

	ProductColourAvailability getColourAvailabilityForProductCode(String productCode);

	/**
	 * Only valid for a product whose availability is COLLECTION.
	 */
	String getAvailabilityCollectionNameForProductCode(String productCode);

	Set<String> getAvailabilityGroupsForProductCode(String productCode);

	void updateProductAvailability(ProductAvailability availability);

	void updateProductCategories(String language, CategoryEntry productCategories);

	/**
	 * Returns null when no product has this code.
	 */
	Product getProductByCode(String productCode, Set<Product.Attribute> neededAttributes);

	/**
	 * Returns product codes, not products; fetch each product with getProductByCode, naming the
	 * attributes needed.
	 */
	List<String> getProductCodesForNamesContaining(String name);

	boolean containsProductWithCode(String productCode);

	void removeAllProductsNotIn(List<Product> keepList);

	void insertOrUpdateProduct(String language, Product product);

	/**
	 * Returns the product code associated with the given barcode, or null if there is none.
	 */
	String getProductCodeForBarcode(String barcode);

	/**
	 * The root entry; ProductCategoryListFragment lists its children when it is given no id.
	 */
	CategoryEntry getCategoryHierarchy();

	/**
	 * ProductCategoryListFragment passes CategoryEntry unique IDs here.
	 */
	CategoryEntry getCategoryById(String categoryId);

	void insertSavedSku(ProductSku productSku);

	void deleteSavedSku(ProductSku productSku);

	/**
	 * Returns ProductSku.NONE when no SKU matches.
	 */
	ProductSku getSavedSku(String skuId, int colourId);

	List<ProductSku> getSavedSkus();

	void updateSavedSkuQuantity(ProductSku productSku, int quantity);

	/**
	 * Keyed by skuId alone, unlike getSavedSku, which also needs a colour id; prices are given
	 * both excluding and including VAT.
	 */
	void updateSavedSkuPrices(String skuId, BigDecimal priceExcVat, BigDecimal priceIncVat);
}
