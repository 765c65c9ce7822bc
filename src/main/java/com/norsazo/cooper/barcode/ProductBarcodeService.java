/*
 * Callback-based contract for turning a barcode into a product code; CaptureActivity calls
 * findProductIDUsingBarcode and waits on the handler.
 */
package com.norsazo.cooper.barcode;

/**
 * Looks up the product code that belongs to a scanned barcode. Every outcome reaches the
 * CallbackHandler on the main thread.
 */
public interface ProductBarcodeService {

    /**
     * Receives the outcome of a lookup: exactly one of the two methods is called per lookup.
     */
    interface CallbackHandler {

        /**
         * NO_PRODUCT_FOUND means the lookup found no match; CaptureActivity shows the other two
         * with one shared message.
         */
        enum FailureReason {
            NO_PRODUCT_FOUND,
            NO_RESPONSE_FROM_SERVER,
            JSON_SYNTAX_ERROR
        }

        void onProductBarcodeIdentified(String productCode);

        void onProductBarcodeServiceFailed(FailureReason reason);
    }

    void findProductIDUsingBarcode(String barcode, CallbackHandler handler);
}
