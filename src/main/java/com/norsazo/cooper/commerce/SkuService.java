/*
 * Fetches the SKU list for a product code from the commerce server and turns it into ProductSku
 * objects keyed by SKU id. The constructor builds a Retrofit client from the account-qualified
 * RestAdapter. getSkus chains the network call, unwraps the first response's entries, maps each
 * entry to a ProductSku, and collects them all into one map that is emitted once.
 */
package com.norsazo.cooper.commerce;

import com.norsazo.colour.Colour;
import com.norsazo.cooper.account.errors.ServerSpecifiedError;
import com.norsazo.product.ProductSku;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class SkuService {

    private SkuWebService webService;

    /**
     * Gson model of one response object. When the server rejects the request, type holds "error"
     * and errorMessage carries the server's text.
     */
    public class SkuResponse {

        public String type;
        @SerializedName("errormessage")
        public String errorMessage;
        @SerializedName("skus")
        public SkuEntry[] skuEntries;

        public class SkuEntry {

            @SerializedName("itemid")
            public String itemId = "";
            @SerializedName("pack_size")
            public String packSize = "";
            @SerializedName("price_ex_vat")
            public double priceExcVat = 0;
            @SerializedName("price_inc_vat")
            public double priceIncVat = 0;
            public String name = "";
            public String brand= "";
            public String colour = "";

        }
    }

    @Inject
    public SkuService(@CommerceModule.Account RestAdapter restAdapter) {
        webService = restAdapter.create(SkuWebService.class);
    }

    /**
     * Results are observed on the Android main thread, so the flatMap, map and toMap steps below
     * run there. A server-reported error reaches the subscriber through onError rather than being
     * emitted as a value.
     */
    public Observable<Map<String, ProductSku>> getSkus(final String productCode) {
        return webService.getSkus(productCode)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<SkuResponse>, Observable<SkuResponse.SkuEntry>>() {
                    @Override
                    public Observable<SkuResponse.SkuEntry> call(List<SkuResponse> productSkuResponses) {
                        // Only the first response element is read. A type of "error" becomes a
                        // ServerSpecifiedError thrown inside the function, which Rx delivers to
                        // onError.
                        if ( productSkuResponses.size() <1 || "error".equals(productSkuResponses.get(0)
                                .type)){
                            throw new ServerSpecifiedError(productSkuResponses.get(0).errorMessage);
                        }
                        return Observable.from(productSkuResponses.get(0).skuEntries);
                    }
                })
                .map(new Func1<SkuResponse.SkuEntry, ProductSku>() {
                    @Override
                    public ProductSku call(SkuResponse.SkuEntry skuEntry) {
                        // Every entry gets Colour.NONE's id and the current time. Prices arrive as
                        // doubles and new BigDecimal keeps the double's exact binary value, so a
                        // price of 0.1 becomes
                        // 0.1000000000000000055511151231257827021181583404541015625 rather than
                        // 0.1.
                        return new ProductSku.Builder(productCode, skuEntry.itemId, Colour.NONE.getId(), skuEntry.name, 1,
                                new Date().getTime())
                                .brand(skuEntry.brand)
                                .colourGroup(skuEntry.colour)
                                .packSize(skuEntry.packSize)
                                .priceExcVat(new BigDecimal(skuEntry.priceExcVat))
                                .priceIncVat(new BigDecimal(skuEntry.priceIncVat))
                                .build();
                    }
                })
                .toMap(new Func1<ProductSku, String>() {
                    // Keys the map by SKU id. If two entries share an id, the later one replaces
                    // the earlier, so the map can hold fewer items than the response.
                    @Override
                    public String call(ProductSku sku) {
                        return sku.getSkuId();
                    }
                });
    }

    private interface SkuWebService {
        /**
         * The no-cache header asks for fresh data on every call rather than a cached response. The
         * product code is sent as the "code" query parameter.
         */
        @Headers({"Cache-Control: no-cache"})
        @GET("/services/sku_data.jsp")
        Observable<List<SkuResponse>> getSkus(@Query("code") String productCode);
    }

}
