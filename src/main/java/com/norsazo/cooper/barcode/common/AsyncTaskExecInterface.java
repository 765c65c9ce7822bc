package com.norsazo.cooper.barcode.common;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask with its arguments; implementations choose the executor.
 */
public interface AsyncTaskExecInterface {

    <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
