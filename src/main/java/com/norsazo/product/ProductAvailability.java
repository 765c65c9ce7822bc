/*
 * Immutable holder of two Guava immutable maps. The getters return them as they are, since they
 * can't be changed. Because the group map is a set multimap, a product code appears at most once
 * in each group, though one code can belong to several groups.
 */
package com.norsazo.product;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSetMultimap;

/**
 * Which products can be had in which colours: the product codes in each availability group, and
 * the colour availability value of each product code.
 */
public class ProductAvailability {

	/** Availability group name to the product codes in that group. */
	private final ImmutableSetMultimap<String, String> availabilityGroups;

	/** Product code to its colour availability value, e.g. "high" or "collection:Heritage". */
	private final ImmutableMap<String, String> colourAvailability;

	public ProductAvailability(ImmutableSetMultimap<String, String> availabilityGroups,
			ImmutableMap<String, String> colourAvailability) {
		this.availabilityGroups = availabilityGroups;
		this.colourAvailability = colourAvailability;
	}

	public ImmutableSetMultimap<String, String> getAvailabilityGroups() {
		return availabilityGroups;
	}

	public ImmutableMap<String, String> getColourAvailability() {
		return colourAvailability;
	}

	@Override
	public String toString() {
		// Prints as ProductAvailability{availabilityGroups=..., colourAvailability=...}, for
		// logging.
		return MoreObjects.toStringHelper(this).add("availabilityGroups", availabilityGroups)
				.add("colourAvailability", colourAvailability).toString();
	}
}
