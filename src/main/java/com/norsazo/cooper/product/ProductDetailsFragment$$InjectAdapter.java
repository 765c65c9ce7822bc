/*
 * Binds ProductDetailsFragment into a Dagger 1 object graph. It looks up one binding per injected
 * field, reports them as members-injection dependencies, and copies their values into a fragment.
 * attach must run before get or injectMembers, because the binding fields stay null until the
 * linker fills them. get builds a fragment with its no-argument constructor and hands it to
 * injectMembers. injectMembers assigns the fragment's own fields, then passes the same object to
 * the BaseFragment members binding so inherited fields are filled as well.
 */
package com.norsazo.cooper.product;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository;
import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A {@link Binding Binding<ProductDetailsFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 *
 * <ul>
 * <li>Creating new ProductDetailsFragment instances when requested.
 * <li>Injecting the ProductDetailsFragment instances of dependencies.
 * </ul>
 */
public final class ProductDetailsFragment$$InjectAdapter extends Binding<ProductDetailsFragment>
        implements Provider<ProductDetailsFragment>, MembersInjector<ProductDetailsFragment> {
  /**
   * Each field holds the linker's binding for one injected field of the fragment, and all of them
   * are null until attach runs.
   */
  private Binding<ProductRepository> productRepository;
  private Binding<ColourDataRepository> colourRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<SavedItemsRepository> savedItemsRepository;
  private Binding<Bus> bus;
  private Binding<Executor> mainThreadExecutor;
  private Binding<WebClient> webClient;
  private Binding<ColourPickerHelper> colourPickerHelper;
  /**
   * Members-injection binding for BaseFragment, used to fill the fields the fragment inherits
   * rather than declares.
   */
  private Binding<BaseFragment> supertype;

  public ProductDetailsFragment$$InjectAdapter() {
    // Passes the plain key under which the fragment can be provided, the "members/"-prefixed key
    // under which its fields can be injected, false so no single instance is cached, and the class
    // recorded as requiring the binding.
    super("com.norsazo.cooper.product.ProductDetailsFragment", "members/com.norsazo.cooper.product.ProductDetailsFragment", false, ProductDetailsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names, and each request is recorded against
    // ProductDetailsFragment so that a missing binding is reported for this class.
    productRepository = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ProductDetailsFragment.class, getClass().getClassLoader());
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ProductDetailsFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ProductDetailsFragment.class, getClass().getClassLoader());
    savedItemsRepository = (Binding<SavedItemsRepository>) linker.requestBinding("com.norsazo.cooper.infrastructure.saveditems.SavedItemsRepository", ProductDetailsFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProductDetailsFragment.class, getClass().getClassLoader());
    // The key puts the Threading$MainThread qualifier in front of the type, so only an Executor
    // bound with that qualifier matches, not any plain Executor.
    mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.cooper.base.Threading$MainThread()/java.util.concurrent.Executor", ProductDetailsFragment.class, getClass().getClassLoader());
    webClient = (Binding<WebClient>) linker.requestBinding("com.norsazo.cooper.infrastructure.network.http.WebClient", ProductDetailsFragment.class, getClass().getClassLoader());
    colourPickerHelper = (Binding<ColourPickerHelper>) linker.requestBinding("com.norsazo.cooper.product.ColourPickerHelper", ProductDetailsFragment.class, getClass().getClassLoader());
    // The extra flags request a members-only binding for the supertype that is allowed to exist
    // even when BaseFragment declares no injected members of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ProductDetailsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All nine bindings go only into the members-injection set and none into the get set, because
    // construction takes no arguments and every dependency arrives through fields.
    injectMembersBindings.add(productRepository);
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(savedItemsRepository);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(mainThreadExecutor);
    injectMembersBindings.add(webClient);
    injectMembersBindings.add(colourPickerHelper);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ProductDetailsFragment get() {
    // Nothing is cached, so each call returns a new fragment whose fields are filled before it is
    // handed out.
    ProductDetailsFragment result = new ProductDetailsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ProductDetailsFragment object) {
    // Each value is fetched from its binding at injection time, and the subclass's fields are set
    // before the supertype's.
    object.productRepository = productRepository.get();
    object.colourRepository = colourRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.savedItemsRepository = savedItemsRepository.get();
    object.bus = bus.get();
    object.mainThreadExecutor = mainThreadExecutor.get();
    object.webClient = webClient.get();
    object.colourPickerHelper = colourPickerHelper.get();
    // Inherited BaseFragment fields are injected last, into the same object.
    supertype.injectMembers(object);
  }

}
