/*
 * Registers one binding in Dagger's object graph: the key for a list of Product.Attribute
 * qualified by @Named("SearchableProductAttributes"). An inner adapter serves that key by passing
 * each get() to SearchModule.provideSearchableProductAttributes, so getBindings must be given the
 * module instance whose method will be called.
 */
package com.norsazo.cooper.search;

import com.norsazo.product.Product;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.List;

import javax.inject.Provider;

public final class SearchModule$$ModuleAdapter extends ModuleAdapter<SearchModule> {
  /**
   * These empty arrays mean the module declares no injection entry points, no static injections
   * and no included modules.
   */
  private static final String[] INJECTS = new String[] {  };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public SearchModule$$ModuleAdapter() {
    super(SearchModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(BindingsGroup map, SearchModule module) {
    map.contributeProvidesBinding("@javax.inject.Named(value=SearchableProductAttributes)/java.util.List<com.norsazo.product.Product$Attribute>", new ProvideSearchableProductAttributesProvidesAdapter(module));
  }

  public static final class ProvideSearchableProductAttributesProvidesAdapter extends ProvidesBinding<List<Product.Attribute>>
      implements Provider<List<Product.Attribute>> {
    private final SearchModule module;

    public ProvideSearchableProductAttributesProvidesAdapter(SearchModule module) {
      // The false argument marks the binding as not singleton, so every get() calls the module
      // method again and so gets a new list.
      super("@javax.inject.Named(value=SearchableProductAttributes)/java.util.List<com.norsazo.product.Product$Attribute>", false, "com.norsazo.cooper.search.SearchModule", "provideSearchableProductAttributes");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public List<Product.Attribute> get() {
      return module.provideSearchableProductAttributes();
    }
  }

}
