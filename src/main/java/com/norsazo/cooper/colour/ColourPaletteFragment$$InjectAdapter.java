/*
 * Lets Dagger create and fill a ColourPaletteFragment. attach resolves one binding for each
 * injected field, plus one for the BaseFragment members. getDependencies reports these bindings so
 * the graph can check and link them. get or injectMembers then reads each binding into the
 * fragment's package-visible fields. attach must run before get or injectMembers, because every
 * binding field stays null until then.
 */
package com.norsazo.cooper.colour;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.product.ProductRepository;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ColourPaletteFragment$$InjectAdapter extends Binding<ColourPaletteFragment>
    implements Provider<ColourPaletteFragment>, MembersInjector<ColourPaletteFragment> {
  /**
   * Each binding matches one injected field of the fragment and is set in attach; supertype covers
   * the fields that BaseFragment declares itself.
   */
  private Binding<SavedItemsRepository> savedItemsRepo;
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<Lazy<ProductRepository>> productRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<Provider<String>> configurationLanguage;
  private Binding<BaseFragment> supertype;

  public ColourPaletteFragment$$InjectAdapter() {
    // Registering under both the plain type key and the members/ key lets this binding serve
    // requests for a new fragment and requests to inject an existing one; false marks it as
    // non-singleton, so every get builds a fresh instance.
    super("com.norsazo.cooper.colour.ColourPaletteFragment", "members/com.norsazo.cooper.colour.ColourPaletteFragment", false, ColourPaletteFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    savedItemsRepo = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", ColourPaletteFragment.class, getClass().getClassLoader());
    colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ColourPaletteFragment.class, getClass().getClassLoader());
    // Requesting Lazy<ProductRepository> means the repository is only built when the fragment
    // first calls get on it.
    productRepository = (Binding<Lazy<ProductRepository>>) linker.requestBinding("dagger.Lazy<com.norsazo.product.ProductRepository>", ColourPaletteFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ColourPaletteFragment.class, getClass().getClassLoader());
    // The key carries the ConfigurationLanguage qualifier, so only a Provider<String> bound with
    // that qualifier matches; the fragment receives the Provider itself and reads the language
    // each time it calls get.
    configurationLanguage = (Binding<Provider<String>>) linker.requestBinding("@com.norsazo.base.ConfigurationLanguage()/javax.inject.Provider<java.lang.String>", ColourPaletteFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ColourPaletteFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into the members set and none into getBindings, because the fragment
    // is built with its no-argument constructor.
    injectMembersBindings.add(savedItemsRepo);
    injectMembersBindings.add(colourDataRepository);
    injectMembersBindings.add(productRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(configurationLanguage);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ColourPaletteFragment get() {
    ColourPaletteFragment result = new ColourPaletteFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ColourPaletteFragment object) {
    object.savedItemsRepo = savedItemsRepo.get();
    object.colourDataRepository = colourDataRepository.get();
    object.productRepository = productRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.configurationLanguage = configurationLanguage.get();
    // This runs after the fragment's own fields are set, so BaseFragment's injected fields are
    // filled as well; without it the base class members would stay null.
    supertype.injectMembers(object);
  }
}
