/*
 * Supplies ChooseTestersFragment objects to a Dagger object graph and fills their injected fields.
 * attach must run first: it asks the Linker for bindings of the four field types and for the
 * members binding of BaseListFragment. getDependencies then reports all five as member-injection
 * dependencies. get builds a fragment and passes it to injectMembers, which copies each binding's
 * value into the fragment's package-visible fields and then lets the supertype binding fill the
 * inherited fields.
 */
package com.norsazo.cooper.ordertesters;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseListFragment;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ChooseTestersFragment}
 */
public final class ChooseTestersFragment$$InjectAdapter extends Binding<ChooseTestersFragment>
		implements
			Provider<ChooseTestersFragment>,
			MembersInjector<ChooseTestersFragment>
{
	private Binding<Bus> bus;
	private Binding<ShoppingBasket> basket;
	private Binding<ColourDataRepository> colourRepo;
	private Binding<SavedItemsRepository> savedItemsRepo;

	private Binding<BaseListFragment> supertype;

	public ChooseTestersFragment$$InjectAdapter()
	{
		// The first key serves get, the "members/" key serves injectMembers, and false makes the
		// binding unscoped, so each get builds a new fragment.
		super("com.norsazo.cooper.ordertesters.ChooseTestersFragment",
			"members/com.norsazo.cooper.ordertesters.ChooseTestersFragment",
			false, ChooseTestersFragment.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(Linker linker)
	{
		bus = (Binding<Bus>)linker.requestBinding("com.squareup.otto.Bus",
			ChooseTestersFragment.class, getClass().getClassLoader());
		basket = (Binding<ShoppingBasket>)linker.requestBinding(
			"com.norsazo.cooper.ordertesters.ShoppingBasket",
			ChooseTestersFragment.class, getClass().getClassLoader());
		colourRepo = (Binding<ColourDataRepository>)linker.requestBinding(
			"com.norsazo.colour.ColourDataRepository",
			ChooseTestersFragment.class, getClass().getClassLoader());
		savedItemsRepo = (Binding<SavedItemsRepository>)linker.requestBinding(
			"com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository",
			ChooseTestersFragment.class, getClass().getClassLoader());
		// The "members/" key asks only for field injection of the superclass, not for a way to
		// construct it; false lets that superclass have no injectable members of its own.
		supertype = (Binding<BaseListFragment>)linker.requestBinding(
			"members/com.norsazo.cooper.base.BaseListFragment",
			ChooseTestersFragment.class, getClass().getClassLoader(),
			false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Only the members set is filled, because get uses the no-argument constructor and needs
		// no constructor bindings.
		injectMembersBindings.add(bus);
		injectMembersBindings.add(basket);
		injectMembersBindings.add(colourRepo);
		injectMembersBindings.add(savedItemsRepo);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ChooseTestersFragment get()
	{
		ChooseTestersFragment result = new ChooseTestersFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ChooseTestersFragment object)
	{
		// These binding fields stay null until attach has run, so calling injectMembers before
		// attach throws a NullPointerException.
		object.bus = bus.get();
		object.basket = basket.get();
		object.colourRepo = colourRepo.get();
		object.savedItemsRepo = savedItemsRepo.get();
		// Runs after the subclass fields are set, so that BaseListFragment's own injected fields
		// are filled as well.
		supertype.injectMembers(object);
	}

}
