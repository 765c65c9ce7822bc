/*
 * Holds the local basket as saved SKU rows in ProductRepository and posts a
 * CommerceBasketChangedContentsEvent on the Otto bus after each change. Adding an item merges it
 * with an existing row of the same SKU and colour by raising that row's quantity. Reads return the
 * rows sorted, the summed unit count or a formatted total price.
 */
package com.norsazo.cooper.commerce;

import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.product.ProductRepository;
import com.norsazo.product.ProductSku;
import com.google.common.collect.FluentIterable;
import com.squareup.otto.Bus;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalBasketRepository implements BaseActivity.OrderableItemsContainer {

    public static class CommerceBasketChangedContentsEvent {
    }
    /**
     * One shared instance is posted for every change, since the event carries no data.
     */
    private static final CommerceBasketChangedContentsEvent CHANGED_CONTENTS_EVENT = new CommerceBasketChangedContentsEvent();

    private final Bus bus;

    private final ProductRepository productRepo;

    private final NumberFormat currencyFormatter;

    @Inject
    public LocalBasketRepository(Bus bus,
                                 ProductRepository productRepo,
                                 NumberFormat currencyFormatter) {
        this.bus = bus;
        this.productRepo = productRepo;
        this.currencyFormatter = currencyFormatter;
    }


    public void addBasketItem(ProductSku productSku) {
        ProductSku dbItem = productRepo.getSavedSku(productSku.getSkuId(), productSku.getColourId());
        // ProductSku.NONE is the lookup's not-found value, compared by reference; raising the
        // quantity through updateBasketItemQuantity posts one event and the post below adds a
        // second.
        if (dbItem != ProductSku.NONE) {
            updateBasketItemQuantity(dbItem, dbItem.getQuantity() + 1);
        } else {
            productRepo.insertSavedSku(productSku);
        }
        bus.post(CHANGED_CONTENTS_EVENT);
    }

    public void removeBasketItem(ProductSku productSku) {
        productRepo.deleteSavedSku(productSku);
        bus.post(CHANGED_CONTENTS_EVENT);
    }

    public void updateBasketItemQuantity(ProductSku productSku, int quantity) {
        productRepo.updateSavedSkuQuantity(productSku, quantity);
        bus.post(CHANGED_CONTENTS_EVENT);
    }

    public List<ProductSku> getSavedSkus() {
        // Rows are ordered by product code, then by SKU ID, then by timestamp.
        return FluentIterable.from(productRepo.getSavedSkus()).toSortedList(
                ProductSku.PROD_CODE_ORDER.compound(ProductSku.SKU_ID_ORDER).compound(ProductSku.TIME_STAMP_ORDER));
    }

    @Override
    public int getItemCount() {
        // Counts units, not rows: rows with quantities 2 and 3 give 5.
        int count = 0;
        for (ProductSku sku : productRepo.getSavedSkus()) {
            count += sku.getQuantity();
        }
        return count;
    }

    public NumberFormat getCurrencyFormatter() {
        return currencyFormatter;
    }

    public String getFormattedTotal(ProductRepository productRepo) {
        BigDecimal total = BigDecimal.ZERO;
        // Reads rows from the productRepo argument, not from the field. Example: 2 × 4.50 plus 1 ×
        // 3.00 gives 12.00 before currency formatting.
        for (ProductSku sku : productRepo.getSavedSkus()) {
            BigDecimal quantity = new BigDecimal(sku.getQuantity());
            BigDecimal individualPrice = sku.getPriceIncVat();
            total = total.add(quantity.multiply(individualPrice));
        }
        return currencyFormatter.format(total);
    }

}
