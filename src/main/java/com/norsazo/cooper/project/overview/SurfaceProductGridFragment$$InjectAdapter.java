/*
 * Creates SurfaceProductGridFragment objects for Dagger 1 and injects their fields. attach
 * resolves ColourDataRepository and ProductRepository by key, plus the members binding of
 * BaseFragment; getDependencies lists all three as members-injection dependencies because the
 * fragment is built with its no-argument constructor. get constructs the fragment and runs
 * injectMembers, which assigns the two fields and then lets the superclass binding inject
 * BaseFragment's own fields.
 */
package com.norsazo.cooper.project.overview;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.product.ProductRepository;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SurfaceProductGridFragment$$InjectAdapter extends Binding<SurfaceProductGridFragment> implements Provider<SurfaceProductGridFragment>, MembersInjector<SurfaceProductGridFragment> {
  private Binding<ColourDataRepository> colourRepo;
  private Binding<ProductRepository> productRepo;
  private Binding<BaseFragment> supertype;

  public SurfaceProductGridFragment$$InjectAdapter() {
    // False here means not singleton, so each get call yields a new fragment.
    super("com.norsazo.cooper.project.overview.SurfaceProductGridFragment", "members/com.norsazo.cooper.project.overview.SurfaceProductGridFragment", false, SurfaceProductGridFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    colourRepo = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", SurfaceProductGridFragment.class, getClass().getClassLoader());
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", SurfaceProductGridFragment.class, getClass().getClassLoader());
    // The members/ key asks for field injection of BaseFragment, not for a way to construct one.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", SurfaceProductGridFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(colourRepo);
    injectMembersBindings.add(productRepo);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SurfaceProductGridFragment get() {
    SurfaceProductGridFragment result = new SurfaceProductGridFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SurfaceProductGridFragment object) {
    // The fields are package-private, which lets this adapter in the same package assign them
    // directly.
    object.colourRepo = colourRepo.get();
    object.productRepo = productRepo.get();
    supertype.injectMembers(object);
  }

}
