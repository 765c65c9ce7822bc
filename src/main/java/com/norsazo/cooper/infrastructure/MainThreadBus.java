/*
 * Only postOnMainThread does the thread switch. The inherited post keeps Otto's default
 * main-thread enforcement, so callers on other threads must go through postOnMainThread.
 */
package com.norsazo.cooper.infrastructure;

import com.norsazo.cooper.base.Threading;
import com.squareup.otto.Bus;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * An Otto bus that can be posted to from any thread through postOnMainThread: events posted off
 * the main thread are handed to the main thread executor, so subscribers always run on it.
 */
public class MainThreadBus extends Bus {
    private final Executor mainThreadExecutor;

    @Inject
    public MainThreadBus(@Threading.MainThread Executor mainThreadExecutor) {
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public void postOnMainThread(final Object event) {
        if (Threading.isOnMainThread()) {
            // Direct posting keeps delivery synchronous for main-thread callers: every subscriber
            // has run before this returns.
            post(event);
        } else {
            // Off the main thread the event is delivered later, so postOnMainThread returns before
            // any subscriber runs.
            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    post(event);
                }
            });
        }
    }
}
