/*
 * Base for list adapters that group products by category for one colour. A constructor loads the
 * map from category to product codes once. It then fills categories with all categories, with one
 * named category, or with only the categories holding some of a given list of codes. Each Category
 * holds its title and products, already fetched from the repository and sorted by name if a
 * resource flag says so. getCount, getItem and getView are left to subclasses.
 */
package com.norsazo.cooper.product;

import android.content.Context;
import android.widget.BaseAdapter;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.R;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

public abstract class ProductBaseAdapter extends BaseAdapter {

    /**
     * One section of the list: a title and its products in display order.
     */
    protected static class Category {
        private final String title;
        private final List<Product> products;

        protected Category(String title, List<Product> products) {
            this.title = title;
            this.products = products;
        }

        protected int getItemCount() {
            return products.size();
        }

        protected Product getProduct(int position) {
            return products.get(position);
        }

        protected String getTitle() {
            return title;
        }
    }

    protected final Context ctx;
    protected final List<Category> categories = Lists.newArrayList();
    protected final ProductRepository productRepo;
    protected final Multimap<String, String> productCodesByCategory;

    /**
     * Builds a new set on each call, and it is called for every product fetched, including during
     * construction. Subclasses may override it to load other attributes.
     */
    protected Set<Product.Attribute> getRequiredAttributes() {
        return Sets.newHashSet(
                Product.Attribute.PRODUCT_NAME,
                Product.Attribute.SMALL_PACKSHOT_URL,
                Product.Attribute.MEDIUM_PACKSHOT_URL,
                Product.Attribute.LARGE_PACKSHOT_URL);
    }

    /**
     * Private, so every subclass goes through a constructor that also fills categories.
     */
    private ProductBaseAdapter(final Context ctx,
                               ProductRepository productRepo,
                               Colour colour) {
        this.ctx = ctx;
        this.productRepo = productRepo;
        this.productCodesByCategory =
                productRepo.getCategorisedProductCodesForColour(colour);
    }

    protected ProductBaseAdapter(final Context ctx,
                                 ProductRepository productRepo,
                                 Colour colour,
                                 String category) {
        this(ctx, productRepo, colour);
        // Null means every category. Otherwise only the named category is added, even when it has
        // no products.
        if (category == null) {
            populateAllCategories();
        } else {
            categories.add(getCategory(category));
        }
    }

    protected ProductBaseAdapter(final Context ctx,
                                 ProductRepository productRepo,
                                 List<String> productCodes) {
        this(ctx, productRepo, Colour.NONE);
        populateCategoriesContainingProducts(productCodes);
    }

    protected List<Product> sortProductsByConfiguration(List<Product> products) {
        // The resource flag decides whether products are sorted by name; otherwise the
        // repository's order is kept.
        return ctx.getResources().getBoolean(R.bool.sortProductsByProductName)
                ? Product.ORDERING_BY_NAME.sortedCopy(products)
                : products;
    }

    private Category getCategory(String category) {
        return getCategory(category, null);
    }

    private Category getCategory(String category, List<String> productCodes) {
        List<Product> products = Lists.newArrayList();
        for (String productCode : productCodesByCategory.get(category)) {
            // A null list keeps every code in the category; otherwise a code is kept only if it is
            // also in the list. Example: category codes a, b, c with the list c, x gives a
            // category holding only c.
            if (productCodes == null || productCodes.contains(productCode)) {
                products.add(productRepo.getProductByCode(productCode,
                        getRequiredAttributes()));
            }
        }
        products = sortProductsByConfiguration(products);
        return new Category(category, products);
    }

    protected void populateAllCategories() {
        for (String category : productCodesByCategory.keySet()) {
            categories.add(getCategory(category));
        }
    }

    private void populateCategoriesContainingProducts(List<String> productCodes) {
        for (String category : productCodesByCategory.keySet()) {
            Category newCategory = getCategory(category, productCodes);
            // Categories that the code list leaves empty are dropped.
            if (newCategory.getItemCount() > 0) {
                categories.add(newCategory);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds returns false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
