/*
 * Lets Dagger create and fill a SearchActivity. attach resolves one binding for each of the
 * activity's six injected fields, plus the members binding of BaseActivity. getDependencies
 * reports all seven as members-injection dependencies. injectMembers copies each resolved value
 * into its field and then lets the BaseActivity binding inject the inherited fields. attach must
 * run before get or injectMembers, because until then every binding field is null.
 */
package com.norsazo.cooper.search;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.product.Product;
import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.List;
import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SearchActivity>} implementation which satisfies Dagger's
 * basic requirements for the type.
 */
public final class SearchActivity$$InjectAdapter extends
	Binding<SearchActivity> implements Provider<SearchActivity>,
	MembersInjector<SearchActivity> {
	private Binding<ColourDataRepository> colourRepo;
	private Binding<ProductRepository> productRepo;
	private Binding<DataLocalization> dataLocalization;
	private Binding<Bus> bus;
	private Binding<SearchDataSource> searchDataSource;
	private Binding<List<Product.Attribute>> searchableProductAttributes;

	private Binding<BaseActivity> supertype;

	public SearchActivity$$InjectAdapter() {
		// The third argument, false, marks the binding as not a singleton, so each get() returns a
		// new activity.
		super("com.norsazo.cooper.search.SearchActivity",
				"members/com.norsazo.cooper.search.SearchActivity", false,
				SearchActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		colourRepo = (Binding<ColourDataRepository>) linker
				.requestBinding(
						"com.norsazo.colour.ColourDataRepository",
						SearchActivity.class, getClass().getClassLoader());
		productRepo = (Binding<ProductRepository>) linker.requestBinding(
				"com.norsazo.product.ProductRepository",
				SearchActivity.class, getClass().getClassLoader());
		dataLocalization = (Binding<DataLocalization>) linker.requestBinding(
				"com.norsazo.cooper.base.DataLocalization",
				SearchActivity.class, getClass().getClassLoader());
		bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
				SearchActivity.class, getClass().getClassLoader());
		searchDataSource = (Binding<SearchDataSource>) linker.requestBinding(
				"com.norsazo.cooper.search.SearchDataSource",
				SearchActivity.class, getClass().getClassLoader());
		// The key carries the @Named qualifier, so this resolves the list bound as
		// SearchableProductAttributes rather than any unqualified List of attributes.
		searchableProductAttributes = (Binding<List<Product.Attribute>>) linker
				.requestBinding(
						"@javax.inject.Named(value=SearchableProductAttributes)/java.util.List<com.norsazo.product.Product$Attribute>",
                    SearchActivity.class, getClass().getClassLoader());
		// The members key asks only for BaseActivity's field injection, not for a way to construct
		// one.
		supertype = (Binding<BaseActivity>) linker.requestBinding(
				"members/com.norsazo.cooper.base.BaseActivity",
				SearchActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(colourRepo);
		injectMembersBindings.add(productRepo);
		injectMembersBindings.add(dataLocalization);
		injectMembersBindings.add(bus);
		injectMembersBindings.add(searchDataSource);
		injectMembersBindings.add(searchableProductAttributes);
		injectMembersBindings.add(supertype);
	}

	@Override
	public SearchActivity get() {
		// Uses the no-argument constructor, then fills the fields through injectMembers.
		SearchActivity result = new SearchActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(SearchActivity object) {
		object.colourRepo = colourRepo.get();
		object.productRepo = productRepo.get();
		object.dataLocalization = dataLocalization.get();
		object.bus = bus.get();
		object.searchDataSource = searchDataSource.get();
		object.searchableProductAttributes = searchableProductAttributes.get();
		// Superclass fields are injected last, after the six fields declared by SearchActivity.
		supertype.injectMembers(object);
	}

}
