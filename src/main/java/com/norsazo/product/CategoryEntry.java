/*
 * Models a tree of categories in which each node holds its own product codes and a list of child
 * nodes, and the recursive queries walk that tree depth-first from the node they are called on.
 * Attaching a child through addChildEntry marks that child as not top level, so every node counts
 * as a root until it is attached. Counts, the name-to-codes multimap and the flat code set each
 * cover the node itself plus all its descendants.
 */
package com.norsazo.product;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public class CategoryEntry {
	private String id;
	private String name;

	/**
	 * Starts empty and immutable; setProductCodes replaces the whole list rather than adding to
	 * it.
	 */
	private List<String> productCodes = ImmutableList.of();
	private List<CategoryEntry> childEntries = Lists.newArrayList();
	private boolean topLevelCategory = true;

	/**
	 * Random for each instance, so two entries with the same id and name still get distinct
	 * values.
	 */
	private final String uniqueID = UUID.randomUUID().toString();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getProductCodes() {
		return productCodes;
	}

	public void setProductCodes(List<String> productCodes) {
		this.productCodes = productCodes;
	}

	public List<CategoryEntry> getChildEntries() {
		return childEntries;
	}

	public void addChildEntry(CategoryEntry entry) {
		entry.topLevelCategory = false;
		childEntries.add(entry);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isTopLevelCategory() {
		return topLevelCategory;
	}

	public int getChildProductCount() {
		int productIDCount = productCodes.size();
		for(CategoryEntry child : childEntries) {
			// Counts codes with repeats, unlike getRecursiveProductIds, so a code listed under two
			// categories adds two to the total.
			productIDCount += child.getChildProductCount();
		}
		return productIDCount;
	}

	public ImmutableListMultimap<String, String> getRecursiveProductCodesCategoryMap() {
		ImmutableListMultimap.Builder<String, String> mapBuilder = ImmutableListMultimap.builder();
		accumulateRecursiveProductIdsForMultimap(mapBuilder);
		return mapBuilder.build();
	}

	private void accumulateRecursiveProductIdsForMultimap(ImmutableListMultimap.Builder<String, String> builder) {
		if(!productCodes.isEmpty()) {
			// Keyed by name, so descendants that share a name add to one key in visit order; nodes
			// without codes add no key at all.
			builder.putAll(name, productCodes);
		}
		for(CategoryEntry child : childEntries) {
			child.accumulateRecursiveProductIdsForMultimap(builder);
		}
	}

	public Set<String> getRecursiveProductIds() {
		return accumulateRecursiveProductCodes(Sets.<String>newHashSet());
	}

	/**
	 * A single set is passed through the whole walk, so a code found under several categories
	 * appears once.
	 */
	private Set<String> accumulateRecursiveProductCodes(Set<String> cumulativeProductCodes) {
		cumulativeProductCodes.addAll(productCodes);
		for(CategoryEntry child : childEntries) {
			child.accumulateRecursiveProductCodes(cumulativeProductCodes);
		}
		return cumulativeProductCodes;
	}

	public boolean hasSubCategories() {
		return childEntries.size() > 0;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public boolean hasProducts() {
		return productCodes.size() > 0;
	}
}
