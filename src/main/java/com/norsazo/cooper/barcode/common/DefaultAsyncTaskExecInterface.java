/*
 * Runs a task by calling AsyncTask.execute directly with the arguments unchanged, adding no
 * executor choice or scheduling of its own.
 */
package com.norsazo.cooper.barcode.common;

import android.os.AsyncTask;

/**
 * Implements AsyncTaskExecInterface by simply executing the AsyncTask.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

    public DefaultAsyncTaskExecInterface() {
    }

    @SafeVarargs
    @Override
    public final <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
        task.execute(args);
    }

}
