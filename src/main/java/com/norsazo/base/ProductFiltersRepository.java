package com.norsazo.base;

import com.norsazo.product.CategoryEntry;

/**
 * Holds the tree of product filter questions and answers for the configured language.
 */
public interface ProductFiltersRepository {

    /**
     * @return The root of the filter tree, or null if it couldn't be read.
     */
    CategoryEntry getProductFilters();

    /**
     * Replaces the stored filters for the given language.
     */
    void updateProductFilters(String language, CategoryEntry updatedFilters);
}
