/*
 * Looks up a product code for a scanned barcode by calling a web service, then checks the answer
 * against the local product repository. findProductIDUsingBarcode fills the barcode into the URL
 * template and issues a GET through the WebClient with its own response handler. That handler
 * parses the JSON on the I/O thread into RawBarcodeResponse, then posts to the main-thread
 * executor to check the repository and call the CallbackHandler. Success and failure callbacks are
 * both delivered through that executor.
 */
package com.norsazo.cooper.infrastructure;

import com.norsazo.cooper.barcode.ProductBarcodeService;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.network.http.DefaultJsonResponseHandler;
import com.norsazo.cooper.infrastructure.network.http.WebClient;
import com.norsazo.product.ProductRepository;
import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;

public class WebserviceProductBarcodeService implements ProductBarcodeService {
    private final ProductRepository productRepo;
    private final Executor mainThreadExecutor;
    private final WebClient webClient;
    private final String barcodeServiceURLTemplate;
    /**
     * One Gson instance shared by all requests; it is used only inside handleJsonResponse to parse
     * replies.
     */
    private final Gson gson = new Gson();

    @Inject
    public WebserviceProductBarcodeService(
            @Threading.MainThread Executor mainThreadExecutor,
            WebClient webClient,
            ProductRepository productRepo,
            @Named("BarcodeServiceURLTemplate") String barcodeServiceURLTemplate) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.webClient = webClient;
        this.productRepo = productRepo;
        this.barcodeServiceURLTemplate = barcodeServiceURLTemplate;
    }

    /**
     * Helper method to invoke onProductBarcodeServiceFailed() asynchronously on the
     * main thread.
     */
    private void notifyHandlerWithException(final CallbackHandler handler,
            final CallbackHandler.FailureReason reason) {
        // Failures are posted instead of called directly, so the handler runs on the main thread
        // just as on the success path.
        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.onProductBarcodeServiceFailed(reason);
            }
        });
    }

    @Override
    public void findProductIDUsingBarcode(String barcode, final CallbackHandler handler) {
        // Checked up front because the handler is used only later inside callbacks, where a null
        // would fail on another thread.
        Preconditions.checkNotNull(handler);
        // Every literal {barcode} in the template is replaced; a null barcode makes String.replace
        // throw NullPointerException before any request is made.
        String url = barcodeServiceURLTemplate.replace("{barcode}", barcode);
        final int timeoutIn_ms = 10 * 1000; // 10 seconds

        // A new response handler is built per call and captures this call's CallbackHandler, so
        // concurrent lookups do not share callbacks.
        DefaultJsonResponseHandler responseHandler = new DefaultJsonResponseHandler() {
            @Override
            public void handleJsonResponse(JsonReader reader) throws IOException {
                // JSON handling in handleJsonResponse() is on our I/O thread
                assert !Threading.isOnMainThread();

                // Set up the model on the I/O thread.
                final RawBarcodeResponse rawResponse = gson.fromJson(reader,
                        new TypeToken<RawBarcodeResponse>()
                        {
                        }.getType());

                // Now switch to the main thread to invoke the callback
                mainThreadExecutor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                // rawResponse is final so the main-thread runnable can read the
                                // object parsed earlier on the I/O thread.
                                String productCode = rawResponse.getProductCode();
                                // A code is reported only when the service returned one and the
                                // repository knows it; a service error and an unknown code both
                                // end as NO_PRODUCT_FOUND.
                                if (productCode != null && productRepo.containsProductWithCode(productCode)) {
                                    handler.onProductBarcodeIdentified(productCode);
                                } else {
                                    handler.onProductBarcodeServiceFailed(CallbackHandler.FailureReason.NO_PRODUCT_FOUND);
                                }
                            }
                        });
            }

            @Override
            public void handleException(Exception ex) {
                // Only JsonSyntaxException is told apart; every other exception passed here is
                // reported as NO_RESPONSE_FROM_SERVER.
                if (ex instanceof JsonSyntaxException) {
                    notifyHandlerWithException(handler, CallbackHandler.FailureReason.JSON_SYNTAX_ERROR);
                } else {
                    notifyHandlerWithException(handler, CallbackHandler.FailureReason.NO_RESPONSE_FROM_SERVER);
                }
            }
        };

        // Results reach the caller only through responseHandler; this method itself returns
        // nothing.
        webClient.get(url, timeoutIn_ms, responseHandler);
    }

    /**
     * Gson maps the JSON fields shortcode and error onto the fields of the same names.
     */
    public class RawBarcodeResponse {
        private String shortcode = "";
        private String error = "";

        /**
         * @return The product code, or null if one could not be found.
         */
        public String getProductCode() {
            // An error that is null or empty counts as success and shortcode is returned as is,
            // which may itself be null; for example error "not found" gives null.
            if (error == null || error.length() == 0) {
                return shortcode;
            }
            return null;
        }
    }

}
