package com.norsazo.cooper.infrastructure.saveditems;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.colour.ColourScheme;
import com.norsazo.saveditems.Saveable;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Methods for working with lists of {@link Saveable}s
 */
public final class Saveables {
    private Saveables() {
    }

    /**
     * Returns a de-duplicated list of all Colours saved in the collection
     *
     * @param saveables The list of saveables to search for colours
     * @param colourRepo A repo to hydrate the colours saved in a colour scheme or a colour selection
     * @return The list of Colours in the collection
     */
    public static List<Colour> getAllSavedColours(List<Saveable> saveables, ColourDataRepository colourRepo) {
        // Use a LinkedHashSet to preserve order (by insertion) and get deduplication
        LinkedHashSet<Colour> paintColours = Sets.newLinkedHashSet();

        // Order of the result follows the order of the saveables, then the order each repository
        // lookup returns. A colour seen twice keeps its first position.
        for (Saveable saveable : saveables) {
            if (saveable instanceof Colour) {
                Colour colour = (Colour) saveable;
                paintColours.add(colour);
            } else if (saveable instanceof ColourScheme) {
                ColourScheme scheme = (ColourScheme) saveable;
                // Deduplication relies on Colour equality, so a colour loaded from the repository
                // collapses with one saved directly only if they compare equal.
                List<Colour> colours = colourRepo.getColoursWithIds(scheme.getCoordinatingColourIdsByRow());
                paintColours.addAll(colours);
            } else if (saveable instanceof SavedItemsRepository.ColourSelection) {
                SavedItemsRepository.ColourSelection selection = (SavedItemsRepository.ColourSelection) saveable;
                List<Colour> colours = colourRepo.getColoursWithIds(selection.colourSelection);
                paintColours.addAll(colours);
            } else if (saveable instanceof SavedItemsRepository.ProductWithColour) {
                SavedItemsRepository.ProductWithColour product = (SavedItemsRepository.ProductWithColour) saveable;
                // Colour.NONE marks a product saved without a colour and is left out of the
                // result.
                if (product.colour != Colour.NONE) {
                    paintColours.add(product.colour);
                }
            } else if (saveable instanceof SavedItemsRepository.Visualization) {
                SavedItemsRepository.Visualization visualization = (SavedItemsRepository.Visualization) saveable;
                // Saveables of any other type add nothing, so an empty or unmatched list yields an
                // empty list.
                paintColours.addAll(colourRepo.getColoursWithIds(visualization.getColourIds()));
            }
        }

        return Lists.newArrayList(paintColours);
    }
}
