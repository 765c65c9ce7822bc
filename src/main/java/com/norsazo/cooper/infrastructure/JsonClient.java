package com.norsazo.cooper.infrastructure;

import com.norsazo.base.JsonFileAccess;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.network.http.JsonResponseHandler;
import com.google.common.base.Stopwatch;
import com.google.gson.stream.JsonReader;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A client capable of parsing streamed JSON from local JSON files.
 *
 * The files are read in a Threading.Network executor. The content is parsed from a JsonReader.
 * HTTP urls are not supported.
 */
@Singleton
public class JsonClient {

    private final JsonFileAccess json;
    private final Executor executor;

    @Inject
    public JsonClient(@Threading.Network Executor networkExecutor, JsonFileAccess jsonFileAccess)
    {
        this.json = jsonFileAccess;
        this.executor = networkExecutor;
    }

    /**
     * The file is handled using the passed JsonResponseHandler instance.
     *
     * @see #request(String, int, JsonResponseHandler)
     */
    public void request(final String url, final JsonResponseHandler responseHandler) {
        request(url, -1, responseHandler);
    }

    /**
     * Asynchronously reads a JSON file and provides handling for the resulting JSON.
     *
     * A new task (running in the Threading.Network executor) is created, and the
     * content is processed by the <b>responseHandler</b> instance on that executor.
     * The timeout is not used.
     */
    public void request(final String url, int timeout, final JsonResponseHandler responseHandler) {
        // Runs entirely on the network executor, so the handler is called on that thread, not the
        // caller's.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                Stopwatch sw = Stopwatch.createStarted();
                // An HTTP url throws inside the task, so the caller never sees it and the handler
                // is not told; the timing line below is then skipped.
                if (Uris.isUrlAnHttpRequest(url)) {
                    throw new IllegalArgumentException("The JsonClient cannot do HTTP calls. Consider using the WebClient instead");
                }
                else {
                    executeJsonRequest(url, responseHandler);
                }
                Logger.getLogger("JsonClient").info("Took "+sw+" to load url " + url);
            }
        });
    }

    /**
     * Opens the named JSON file and passes its reader to the <b>responseHandler</b>.
     * Any failure is reported to the handler's handleException.
     */
    protected void executeJsonRequest(final String filename, final JsonResponseHandler responseHandler) {
        // The reader is closed even if the handler throws; open, parse and close failures all go
        // to handleException.
        try {
            JsonReader reader = json.openJsonReader(filename);
            try {
                responseHandler.handleJsonResponse(reader);
            } finally {
                reader.close();
            }
        } catch (Exception ex) {
            responseHandler.handleException(ex);
        }
    }
}
