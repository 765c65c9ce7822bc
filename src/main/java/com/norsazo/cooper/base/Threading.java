/*
 * Holds executor qualifiers for injection plus a main-thread check; not instantiable.
 */
package com.norsazo.cooper.base;

import android.os.Looper;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifiers for the app's executors, and a check for the thread the caller runs on.
 */
public final class Threading {

    private Threading() {
        // No instances.
    }

    public static boolean isOnMainThread() {
        // The loopers are compared by identity; a thread without a looper gets null and so reads
        // as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs its tasks on the main thread.
     */
    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MainThread {
    }

    /**
     * Runs network requests off the main thread.
     */
    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Network {
    }

    /**
     * A single background worker that keeps only the latest waiting task.
     */
    @Qualifier
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Courbet {
    }
}
