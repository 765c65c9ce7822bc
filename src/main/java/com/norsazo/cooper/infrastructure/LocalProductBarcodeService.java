/*
 * Resolves a barcode to a product code through the product repository. The result is then reported
 * to the caller's handler on the main-thread executor: either the identified code, or a
 * NO_PRODUCT_FOUND failure when the lookup gives null.
 */
package com.norsazo.cooper.infrastructure;

import com.norsazo.cooper.barcode.ProductBarcodeService;
import com.norsazo.cooper.base.Threading;
import com.norsazo.product.ProductRepository;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class LocalProductBarcodeService implements ProductBarcodeService {

    private final Executor mainThreadExecutor;
    private final ProductRepository productRepository;

    @Inject
    public LocalProductBarcodeService(@Threading.MainThread Executor mainThreadExecutor,
                                      ProductRepository productRepository) {
        this.mainThreadExecutor = mainThreadExecutor;
        this.productRepository = productRepository;
    }

    @Override
    public void findProductIDUsingBarcode(String barcode, final ProductBarcodeService.CallbackHandler handler) {
        // The lookup runs synchronously on the calling thread; only the callback is handed to the
        // main-thread executor.
        final String productCode = productRepository.getProductCodeForBarcode(barcode);

        mainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A null product code is the only failure case, and it is always reported as
                // NO_PRODUCT_FOUND.
                if (productCode == null) {
                    handler.onProductBarcodeServiceFailed(ProductBarcodeService.CallbackHandler.FailureReason.NO_PRODUCT_FOUND);
                } else {
                    handler.onProductBarcodeIdentified(productCode);
                }
            }
        });
    }
}
