package com.norsazo.cooper.product;

import android.support.v4.app.Fragment;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.collection.Collection;
import com.norsazo.colour.collection.CollectionsRepository;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.colour.ColourListFragment;
import com.norsazo.cooper.colour.ColourPaletteFragment;
import com.norsazo.cooper.colour.collection.SmallCollections;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import dagger.Lazy;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * A helper class for picking between the different Colour picker screens.
 */
public class ColourPickerHelper {

    private final ProductRepository productRepository;
    private final ColourDataRepository colourRepository;
    /**
     * Lazy, so the collections repository is only obtained when a COLLECTION product needs it.
     */
    private final Lazy<CollectionsRepository> collectionsRepository;
    private final Analytics analytics;

    @Inject
    public ColourPickerHelper(ProductRepository productRepository, ColourDataRepository colourRepository,
            Lazy<CollectionsRepository> collectionsRepository, Analytics analytics) {
        this.productRepository = productRepository;
        this.colourRepository = colourRepository;
        this.collectionsRepository = collectionsRepository;
        this.analytics = analytics;
    }

    /**
     * Returns a list of all the available palettes for the given Product. The list is sorted by the order defined in the
     * mainPaletteKeys array.
     * @param mainPaletteKeys An array of the main palettes defined in the config.
     * @param product The product we are displaying the colour list for
     * @return A list of all the palettes available for the current product
     */
    public List<String> getAvailablePaletteIds(String[] mainPaletteKeys, Product product) {
        Set<String> availabilityGroups = productRepository.getAvailabilityGroupsForProductCode(product.getProductCode());
        Set<String> productPaletteIds = colourRepository.getPaletteIdsContainingAvailabilityGroups(availabilityGroups);
        List<String> filteredPaletteIds;
        // An empty config applies no filter, and the order follows the set's iteration. Otherwise
        // the order is the config's. E.g. keys [A, B, C] with product palettes {C, A} give [A, C].
        if (mainPaletteKeys.length == 0) {
            // If there are no main palettes listed in the config then we just return the list of all the available
            // palettes.
            filteredPaletteIds = Lists.newArrayList(productPaletteIds);
        } else {
            // Only include the palettes that are listed in the config and are available for this product.
            filteredPaletteIds = Lists.newArrayList();
            // A key listed twice in the config appears twice in the result.
            for (String key : mainPaletteKeys) {
                if (productPaletteIds.contains(key)) {
                    filteredPaletteIds.add(key);
                }
            }
        }
        return filteredPaletteIds;
    }

    /**
     * Depending on the value of the colour availability we may need to choose between the different palettes. Returns
     * true if there is more than 1 palette available on a HIGH colour available product.
     * @param availability A variable indicating the type of colour availability for this product
     * @param availablePaletteIds The list of all the valid palette for this product sorted in priority order
     * @return true if we need to display a palette selection screen
     */
    public boolean shouldShowPaletteSelection(ProductRepository.ProductColourAvailability availability,
            List<String> availablePaletteIds) {
        // E.g. HIGH with [A, C] returns true. HIGH with [A], or LOW with any list, returns false.
        return availability == ProductRepository.ProductColourAvailability.HIGH && availablePaletteIds.size() > 1;
    }

    /**
     * Returns the correct Fragment depending on the Product colour availability of this product.
     * @param selectedPaletteId The ID of the palette that was selected by the user. Will only be used when the product has
     * HIGH availability. Otherwise this parameter is ignored. If set to null the single available palette is used.
     * @param product The current product
     * @param availability The colour availability for this product
     * @param availablePaletteIds A list of all the valid palette IDs for this product sorted in priority order
     * @return The Fragment that will display the list of colours for this product
     */
    public Fragment fragmentForPickingColour(String selectedPaletteId, Product product,
            ProductRepository.ProductColourAvailability availability, List<String> availablePaletteIds) {
        Fragment fragment;
        switch (availability) {
            case HIGH:
                // With a null selection the list must hold exactly one id. Guava's getOnlyElement
                // throws when it is empty or has more than one.
                fragment = ColourPaletteFragment.newInstance(
                        selectedPaletteId == null ? Iterables.getOnlyElement(availablePaletteIds) : selectedPaletteId,
                        product.getProductCode());
                break;
            case LOW:
                // LOW ignores the palette arguments and lists colours by product code only.
                fragment = new ColourListFragment();
                fragment.setArguments(ColourListFragment.createArgsBundle(product.getProductCode()));
                break;
            case COLLECTION:
                String collectionName =
                        productRepository.getAvailabilityCollectionNameForProductCode(product.getProductCode());
                // The first get() on the Lazy creates the repository. Later calls reuse it.
                Collection collection = collectionsRepository.get().findCollectionWithName(collectionName);
                fragment = SmallCollections.fragmentForCollection(collection, analytics);
                break;
            default:
                // Reached only if an availability value is added without a case here.
                throw new AssertionError("Unhandled ProductColourAvailability");
        }
        return fragment;
    }

    /**
     * Returns the type of colour availability of the given product.
     * @param product The product to get the colour availability for
     * @return A variable indicating the type of colour availability of the given product
     */
    public ProductRepository.ProductColourAvailability getColourAvailability(Product product) {
        return productRepository.getColourAvailabilityForProductCode(product.getProductCode());
    }

}
