/*
 * Wires the injected fields of ProductSkuGridFragment, so a new or existing fragment gets its
 * eight services plus whatever BaseFragment injects. attach looks up one binding per field by its
 * string key, getDependencies hands all nine to the graph, and injectMembers copies each binding's
 * current value into the fragment and then hands it to the BaseFragment binding. attach must run
 * before get or injectMembers, because the binding fields stay null until then and calling get on
 * them would throw.
 */
package com.norsazo.cooper.commerce;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.cooper.product.ColourPickerHelper;
import com.norsazo.product.ProductRepository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.text.NumberFormat;
import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding binding} from {@code com.norsazo.cooper.commerce.ProductSkuGridFragment}
 * to its members.
 */
public final class ProductSkuGridFragment$$InjectAdapter extends Binding<ProductSkuGridFragment>
        implements Provider<ProductSkuGridFragment>, MembersInjector<ProductSkuGridFragment> {
  private Binding<Bus> bus;
  private Binding<ProductRepository> productRepo;
  private Binding<ColourPickerHelper> colourPickerHelper;
  private Binding<ColourDataRepository> colourDataRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<LocalBasketRepository> localBasketRepository;
  private Binding<NumberFormat> currencyFormatter;
  private Binding<SkuService> webService;
  private Binding<BaseFragment> supertype;

  public ProductSkuGridFragment$$InjectAdapter() {
    // The first key is the one used to provide the fragment and the second the one used to inject
    // an existing instance; false marks the binding as not a singleton, so each get builds a new
    // fragment.
    super("com.norsazo.cooper.commerce.ProductSkuGridFragment", "members/com.norsazo.cooper.commerce.ProductSkuGridFragment", false, ProductSkuGridFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name, so it matches an unqualified binding of that
    // type; the fragment class is passed as the type that needs it.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ProductSkuGridFragment.class, getClass().getClassLoader());
    productRepo = (Binding<ProductRepository>) linker.requestBinding("com.norsazo.product.ProductRepository", ProductSkuGridFragment.class, getClass().getClassLoader());
    colourPickerHelper = (Binding<ColourPickerHelper>) linker.requestBinding("com.norsazo.cooper.product.ColourPickerHelper", ProductSkuGridFragment.class, getClass().getClassLoader());
    colourDataRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", ProductSkuGridFragment.class, getClass().getClassLoader());
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.cooper.base.DataLocalization", ProductSkuGridFragment.class, getClass().getClassLoader());
    localBasketRepository = (Binding<LocalBasketRepository>) linker.requestBinding("com.norsazo.cooper.commerce.LocalBasketRepository", ProductSkuGridFragment.class, getClass().getClassLoader());
    currencyFormatter = (Binding<NumberFormat>) linker.requestBinding("java.text.NumberFormat", ProductSkuGridFragment.class, getClass().getClassLoader());
    webService = (Binding<SkuService>) linker.requestBinding("com.norsazo.cooper.commerce.SkuService", ProductSkuGridFragment.class, getClass().getClassLoader());
    // BaseFragment is requested by its members key, so only its field injection is linked and
    // nothing has to be able to construct a BaseFragment.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.norsazo.cooper.base.BaseFragment", ProductSkuGridFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies needed by this type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a members dependency and none goes into getBindings, because get builds
    // the fragment with its no-argument constructor and needs nothing to call it.
    injectMembersBindings.add(bus);
    injectMembersBindings.add(productRepo);
    injectMembersBindings.add(colourPickerHelper);
    injectMembersBindings.add(colourDataRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(localBasketRepository);
    injectMembersBindings.add(currencyFormatter);
    injectMembersBindings.add(webService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns an instance of {@code com.norsazo.cooper.commerce.ProductSkuGridFragment}
   * with its members injected as specified by {@link #injectMembers(ProductSkuGridFragment)}.
   */
  @Override
  public ProductSkuGridFragment get() {
    // The fragment is created with its public no-argument constructor, which Android also needs to
    // recreate fragments.
    ProductSkuGridFragment result = new ProductSkuGridFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting all of its superclasses and interfaces.
   */
  @Override
  public void injectMembers(ProductSkuGridFragment object) {
    // The fields are written directly, which works because the fragment's @Inject fields are
    // package-private and this class is in the same package.
    object.bus = bus.get();
    object.productRepo = productRepo.get();
    object.colourPickerHelper = colourPickerHelper.get();
    object.colourDataRepository = colourDataRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.localBasketRepository = localBasketRepository.get();
    object.currencyFormatter = currencyFormatter.get();
    object.webService = webService.get();
    // The superclass fields are filled last, after all eight of the fragment's own fields.
    supertype.injectMembers(object);
  }

}
