/*
 * Starts loading all colours and all searchable products in the background as soon as it is built,
 * and hands out the pending results as two Futures. Both tasks go to one single-thread executor,
 * so the product load starts only after the colour load finishes. A caller that calls get on a
 * Future blocks until that load is done. An exception from a repository comes back from get
 * wrapped in an ExecutionException.
 */
package com.norsazo.cooper.search;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class SearchDataSource {

    /**
     * Set once in the constructor. Because the class is a singleton, every caller shares the same
     * loads.
     */
    private final Future<List<Colour>> coloursFuture;
    private final Future<List<Product>> productsFuture;

    @Inject
    public SearchDataSource(final ColourDataRepository colourRepo, final ProductRepository productRepo, final @Named("SearchableProductAttributes") List<Product.Attribute> searchableProductAttributes) {
        ExecutorService dataExecutor = Executors.newSingleThreadExecutor();

        coloursFuture = dataExecutor.submit(new Callable<List<Colour>>() {

            @Override
            public List<Colour> call() throws Exception {
                return colourRepo.getColours();
            }
        });
        productsFuture = dataExecutor.submit(new Callable<List<Product>>() {

            @Override
            public List<Product> call() throws Exception {
                List<Product> products = Lists.newArrayList();
                // Name and small pack shot are always loaded for display. The EnumSet merges in
                // the searchable attributes without duplicates, so a listed PRODUCT_NAME is held
                // only once.
                EnumSet<Product.Attribute> requiredProductAttributes = EnumSet.of(Product.Attribute.PRODUCT_NAME, Product.Attribute.SMALL_PACKSHOT_URL);
                requiredProductAttributes.addAll(searchableProductAttributes);

                // Colour.NONE fetches every categorised product code; each product is then loaded
                // once, in order, though it may stand in several categories, so the time grows with
                // the catalogue.
                for (String productCode : Sets.newLinkedHashSet(productRepo.getCategorisedProductCodesForColour(Colour.NONE).values())) {
                    // Load each product with only the attributes needed for searching and display
                    products.add(productRepo.getProductByCode(productCode, requiredProductAttributes));
                }
                return products;
            }
        });
    }

    public Future<List<Colour>> getColoursFuture() {
        return coloursFuture;
    }

    public Future<List<Product>> getProductsFuture() {
        return productsFuture;
    }
}
