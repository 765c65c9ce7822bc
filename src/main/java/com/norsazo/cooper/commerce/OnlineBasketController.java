/*
 * Base type for basket synchronisation: subclasses push local items online, pull the online basket
 * back, refresh prices and supply the basket and checkout page URIs. They report results to a
 * listener that setListener keeps non-null.
 */
package com.norsazo.cooper.commerce;

import android.net.Uri;

import com.norsazo.cooper.account.errors.AccountError;

public abstract class OnlineBasketController {
    /**
     * No-op listener used when none is set, so implementations can call the listener without
     * checking it first.
     */
    private static final OnlineBasketListener DUMMY_LISTENER = new OnlineBasketListener() {
        @Override
        public void onFailWithError(OnlineBasketController controller, AccountError error) {
        }

        @Override
        public void onFinishAddingProductsToBasket(OnlineBasketController controller) {
        }
    };

    /**
     * If null, a dummy implementation is used to allow calling methods on the listener without checking for null.
     */
    protected OnlineBasketListener listener = DUMMY_LISTENER;

    interface OnlineBasketListener {
        public void onFailWithError(OnlineBasketController controller, AccountError error);
        public void onFinishAddingProductsToBasket(OnlineBasketController controller);
    }

    void setListener(OnlineBasketListener listener) {
        // Passing null restores the no-op listener instead of storing null.
        this.listener = listener == null ? DUMMY_LISTENER : listener;
    }

    abstract public void updateLocalBasket();

    abstract public void addLocalSkusToOnlineBasket();

    abstract public void updateLocalPrices();

    abstract public Uri uriForShoppingBasket();

    abstract public Uri uriForCheckoutSuccess();
}
