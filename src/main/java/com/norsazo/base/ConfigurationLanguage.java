package com.norsazo.base;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Marks the data language the app is configured to show, one of the data localizations.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigurationLanguage {
}
