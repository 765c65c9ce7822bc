/*
 * Base class for sync requests. Subclasses build the request parameters and parse the result body,
 * while this class parses the shared envelope and passes the outcome to a callback through the
 * main-thread executor. A false success flag becomes an IOException carrying the server message.
 * handleException logs the error and posts onError. wrapWithAlternateErrorHandling returns a
 * delegate with the same parsing and parameters that sends errors to an ErrorHandler instead.
 */
package com.norsazo.cooper.infrastructure.network.sync;

import android.util.Log;

import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.text.ParseException;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class JsonSyncResponseHandler<T> extends DefaultJsonResponseHandler {
    
    /**
     * It is given the original callback, so it can still reach that callback's handleResult or
     * onError.
     */
    public static interface ErrorHandler {
        public void onError(SyncResultHandler<?> original);
    }
    
    public static interface SyncResultHandler<T> {
        public void handleResult(T result);
        public void onError();
    }
    
    /**
     * Every callback is posted through this executor rather than called on the parsing thread.
     */
    private final Executor mainThreadExecutor;
    private final SyncResultHandler<T> resultHandler;
    
    public JsonSyncResponseHandler(Executor mainThreadExecutor, SyncResultHandler<T> resultHandler) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.resultHandler = resultHandler;
    }

    public abstract T handleJsonBody(final JsonReader reader) throws IOException, ParseException;
    
    public abstract Map<String, String> getServiceParameters();
    
    /**
     * Final, so subclasses can change only the body parsing and the parameters.
     */
    @Override
    public final void handleJsonResponse(JsonReader reader) throws IOException, ParseException {
        try {
            final JsonSyncResultParser<T> parser = new JsonSyncResultParser<T>() {
                @Override
                protected T getResult(JsonReader reader) throws IOException, ParseException {
                    // The result must be a JSON array. handleJsonBody sees only its elements and
                    // must leave the reader at the array's end, or endArray throws.
                    reader.beginArray();
                    T data = handleJsonBody(reader);
                    reader.endArray();
                    return data;
                }
            };
            parser.parseJsonResult(reader);
            
            // If the envelope has no success key, success stays false, so the request fails with a
            // possibly null message.
            if (!parser.isSuccess()) {
                throw new IOException(parser.getMessage());
            } else {
                // The value is read from the parser when the task runs, after parsing has
                // finished.
                mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        resultHandler.handleResult(parser.getValue());
                    }
                });
            }
        } finally {
            // Closes the reader whether parsing succeeded or threw; exceptions still propagate
            // after the close.
            reader.close();
        }
    }

    @Override
    public final void handleException(Exception ex) {
        // The tag is the concrete subclass name, for example DeleteProjectHandler.
        Log.e(getClass().getSimpleName(), "Error getting sync data from server", ex);
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                resultHandler.onError();
            }
        });
    }
    
    public JsonSyncResponseHandler<T> wrapWithAlternateErrorHandling(ErrorHandler errorHandler) {
        return new ErrorHandlingJsonSyncResponseHandler<T>(this, errorHandler);
    }
    
    /**
     * Forwards parsing and parameters to the wrapped handler but has its own callback. As a
     * result, this wrapper's handleException reaches the ErrorHandler rather than the wrapped
     * callback.
     */
    private static class ErrorHandlingJsonSyncResponseHandler<T> extends JsonSyncResponseHandler<T> {
        
        private final JsonSyncResponseHandler<T> wrappedResponseHandler;

        public ErrorHandlingJsonSyncResponseHandler(final JsonSyncResponseHandler<T> wrappedResponseHandler, final ErrorHandler errorHandler) {
            super(wrappedResponseHandler.mainThreadExecutor, new SyncResultHandler<T>() {
                // Results pass through to the wrapped callback unchanged.
                @Override
                public void handleResult(T result) {
                    wrappedResponseHandler.resultHandler.handleResult(result);
                }
                @Override
                public void onError() {
                    errorHandler.onError(wrappedResponseHandler.resultHandler);
                }
            });
            this.wrappedResponseHandler = wrappedResponseHandler;
        }

        @Override
        public final T handleJsonBody(JsonReader reader) throws IOException, ParseException {
            return wrappedResponseHandler.handleJsonBody(reader);
        }

        @Override
        public final Map<String, String> getServiceParameters() {
            return wrappedResponseHandler.getServiceParameters();
        }
    }
    
}
