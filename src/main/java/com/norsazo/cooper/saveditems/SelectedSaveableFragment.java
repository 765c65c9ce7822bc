package com.norsazo.cooper.saveditems;

import android.support.v4.app.Fragment;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.colour.ColourDetailFragment;
import com.norsazo.cooper.colour.ColourSchemeDetailFragment;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.cooper.product.ProductDetailsFragment;
import com.norsazo.saveditems.Saveable;
import com.google.common.primitives.Ints;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A mechanism to allow one of the {@link Saveable} objects to be 'selected' such that a product / colour /
 * colour scheme detail fragment may be shown in the activity hosting the listing of saved items.
 * This also keeps reference to the existing app analytics and colour repository.
 */
@Singleton
public class SelectedSaveableFragment {

    /**
     * Holds at most one pending detail fragment; each new selection overwrites any fragment not
     * yet produced.
     */
    private Fragment fragment; // detail fragment waiting to be produced, cleared once produced
    private Analytics analytics;
    private ColourDataRepository colourRepo;

    @Inject
    public SelectedSaveableFragment(Bus bus, Analytics analytics, ColourDataRepository colourRepo) {
        // Registering with the bus lets the producer below hand the pending fragment to any
        // subscriber as soon as it registers.
        bus.register(this);
        this.analytics = analytics;
        this.colourRepo = colourRepo;
    }

    /**
     * Setter for which saveable an item to be viewed.
     * The {@link Saveable} that is selected will mean that an analytic will be fired 
     * and the fragment that shows the details will created ready to be retrieved
     * @param saveable
     */
    public void setSaveable(Saveable saveable) {
        // A null saveable, or a type not matched below, leaves the previous pending fragment
        // unchanged.
        if(saveable != null) {
            if (saveable instanceof Colour) {
                Colour colour = (Colour) saveable;
                analytics.trackEvent(Analytics.EventCategory.VIEW_ITEM, "ColourFromSavedItems", Analytics.getLabelForColour(colour));
                fragment = ColourDetailFragment.newInstance(colour.getId());

            } else if (saveable instanceof ColourScheme) {
                ColourScheme scheme = (ColourScheme) saveable;
                List<Integer> colourIdList = scheme.getCoordinatingColourIdsByRow();
                // Converted to a primitive array because the detail fragment arguments take int
                // ids, in row order.
                int[] colourIds = Ints.toArray(colourIdList);

                // The colour ids are looked up in the repository only to build the analytics
                // label.
                analytics.trackEvent(Analytics.EventCategory.VIEW_ITEM, "ColourSchemeFromSavedItems", Analytics.getLabelForColours(colourRepo.getColoursWithIds(colourIdList)));

                fragment = new ColourSchemeDetailFragment();
                fragment.setArguments(ColourSchemeDetailFragment.createSchemeArgsBundle(colourIds));

            } else if (saveable instanceof SavedItemsRepository.ColourSelection) {
                SavedItemsRepository.ColourSelection selection = (SavedItemsRepository.ColourSelection) saveable;
                List<Integer> colourIdList = selection.colourSelection;
                int[] colourIds = Ints.toArray(colourIdList);

                analytics.trackEvent(Analytics.EventCategory.VIEW_ITEM, "ColourSelectionFromSavedItems", Analytics.getLabelForColours(colourRepo.getColoursWithIds(colourIdList)));

                fragment = new ColourSchemeDetailFragment();
                // Uses the same detail fragment as a scheme but with selection arguments, so the
                // two open in different modes.
                fragment.setArguments(ColourSchemeDetailFragment.createColourSelectionArgsBundle(colourIds));

            } else if (saveable instanceof SavedItemsRepository.ProductWithColour) {
                SavedItemsRepository.ProductWithColour productWithColour = (SavedItemsRepository.ProductWithColour) saveable;

                analytics.trackEvent(Analytics.EventCategory.VIEW_ITEM, "ProductFromSavedItems", Analytics.getLabelForProduct(productWithColour));

                // Assumes the saved product always carries a colour; a null colour would fail
                // here.
                fragment = ProductDetailsFragment.newInstance(productWithColour.productCode, productWithColour.colour.getId());
            }
        }
    }

    /**
     * Consume once: the fragment is returned and cleared, so a later subscriber gets null instead
     * of showing the same detail twice.
     */
    @Produce
    public Fragment fragmentForSaveable() {
        Fragment currentFragment = fragment;
        fragment = null;
        return currentFragment;
    }
}
