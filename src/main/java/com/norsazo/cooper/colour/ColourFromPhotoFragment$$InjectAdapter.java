package com.norsazo.cooper.colour;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * ----------------------------------------------------------------
 * Auto generated Dagger class, do not edit (all edits will be lost)
 * ----------------------------------------------------------------
 */
public final class ColourFromPhotoFragment$$InjectAdapter extends Binding<ColourFromPhotoFragment> implements
	Provider<ColourFromPhotoFragment>, MembersInjector<ColourFromPhotoFragment> {
	private Binding<ColourDataRepository> colourRepository;
	private Binding<DataLocalization> dataLocalization;
	private Binding<SavedItemsRepository> savedItemsRepo;
	private Binding<BaseFragment> supertype;

	public ColourFromPhotoFragment$$InjectAdapter() {
		super("com.norsazo.cooper.colour.ColourFromPhotoFragment", "members/com.norsazo.cooper.colour.ColourFromPhotoFragment", false,
			ColourFromPhotoFragment.class);
	}

	@Override
	public void attach(Linker linker) {
		colourRepository =
			(Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourFromPhotoFragment.class,
				getClass().getClassLoader());
		dataLocalization =
			(Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ColourFromPhotoFragment.class,
				getClass().getClassLoader());
		savedItemsRepo =
			(Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository",
				ColourFromPhotoFragment.class, getClass().getClassLoader());
		supertype =
			(Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ColourFromPhotoFragment.class,
				getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(colourRepository);
		injectMembersBindings.add(dataLocalization);
		injectMembersBindings.add(savedItemsRepo);
		injectMembersBindings.add(supertype);
	}

	@Override
	public ColourFromPhotoFragment get() {
		ColourFromPhotoFragment result = new ColourFromPhotoFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(ColourFromPhotoFragment object) {
		object.colourRepository = colourRepository.get();
		object.dataLocalization = dataLocalization.get();
		object.savedItemsRepo = savedItemsRepo.get();
		supertype.injectMembers(object);
	}

}
