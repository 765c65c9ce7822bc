/*
 * Namespace for two injection qualifiers; the class holds nothing and cannot be instantiated.
 * Runtime retention keeps the qualifiers visible to the injector when it tells the two
 * repositories apart.
 */
package com.norsazo.cooper.base;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifiers telling apart the two product filter repositories.
 */
public final class ProductFilters {

    private ProductFilters() {
        // No instances.
    }

    /**
     * The filters of the product wizard.
     */
    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ProductWizard {
    }

    /**
     * The filters of the surface wizard.
     */
    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface SurfaceWizard {
    }
}
