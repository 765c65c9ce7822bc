/*
 * Lets Dagger build the single SearchDataSource through its constructor. attach resolves the
 * colour repository, the product repository and the named searchable-attributes list.
 * getDependencies lists them as construction dependencies, since the class has no injected fields.
 * get passes their values to the constructor in that order.
 */
package com.norsazo.cooper.search;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SearchDataSource>} implementation which satisfies Dagger's
 * basic requirements for the type.
 */
public final class SearchDataSource$$InjectAdapter extends
	Binding<SearchDataSource> implements Provider<SearchDataSource> {
	private Binding<ColourDataRepository> colourRepo;
	private Binding<ProductRepository> productRepo;
	private Binding<List<Product.Attribute>> searchableProductAttributes;

	public SearchDataSource$$InjectAdapter() {
		// The third argument, true, marks the binding as a singleton, matching the @Singleton
		// annotation on SearchDataSource.
		super("com.norsazo.cooper.search.SearchDataSource",
				"members/com.norsazo.cooper.search.SearchDataSource", true,
				SearchDataSource.class);
	}

	@Override
	public void attach(Linker linker) {
		colourRepo = (Binding<ColourDataRepository>) linker
				.requestBinding(
						"com.norsazo.colour.ColourDataRepository",
						SearchDataSource.class, getClass().getClassLoader());
		productRepo = (Binding<ProductRepository>) linker.requestBinding(
				"com.norsazo.product.ProductRepository",
				SearchDataSource.class, getClass().getClassLoader());
		// The key includes the @Named qualifier, so it must stay in step with the name used on the
		// constructor parameter and in SearchActivity.
		searchableProductAttributes = (Binding<List<Product.Attribute>>) linker
				.requestBinding(
						"@javax.inject.Named(value=SearchableProductAttributes)/java.util.List<com.norsazo.product.Product$Attribute>",
                        SearchDataSource.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		getBindings.add(colourRepo);
		getBindings.add(productRepo);
		getBindings.add(searchableProductAttributes);
	}

	@Override
	public SearchDataSource get() {
		SearchDataSource result = new SearchDataSource(colourRepo.get(),
				productRepo.get(), searchableProductAttributes.get());
		return result;
	}

}
