/*
 * Supplies the named list of product attributes that product search also matches against, read
 * from a string-array resource through the application context.
 */
package com.norsazo.cooper.search;

import android.content.Context;

import com.norsazo.cooper.R;
import com.norsazo.product.Product;
import com.google.common.base.Enums;
import com.google.common.collect.Lists;

import dagger.Module;
import dagger.Provides;

import java.util.Arrays;
import java.util.List;

import javax.inject.Named;

@Module(library = true)
public class SearchModule {

    private final Context appContext;

    public SearchModule(Context appContext) {
        this.appContext = appContext;
    }

    @Provides @Named("SearchableProductAttributes")
    List<Product.Attribute> provideSearchableProductAttributes() {
        String[] searchableProductAttributes = appContext.getResources().getStringArray(R.array.searchProductAttributes);
        // Lists.transform returns a lazy view, so each name goes through Enum.valueOf on every
        // read, and an entry that names no Product.Attribute throws IllegalArgumentException when
        // it is read, not here.
        return Lists.transform(Arrays.asList(searchableProductAttributes),
                Enums.stringConverter(Product.Attribute.class));
    }

}
