/*
 * Shows the basket list through SavedSkusListAdapter with a total line and a checkout button, and
 * listens on the event bus while its view exists. Quantity edits from the adapter go to the basket
 * repository. Basket change events update the total, and price update events refresh both the list
 * and the total. Tapping checkout hands control to checkoutControlListener.
 */
package com.norsazo.cooper.commerce;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.DataLocalization;
import com.norsazo.product.ProductRepository;
import com.norsazo.product.ProductSku;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Lists the SKUs saved in the local basket with their quantities and the basket total, and starts
 * the checkout.
 */
public class SavedSkusFragment extends CheckoutFragment
        implements SavedSkusListAdapter.SavedSkuListAdapterListener {

    @Inject
    Bus bus;
    @Inject
    LocalBasketRepository localBasketRepository;
    @Inject
    ProductRepository productRepo;
    @Inject
    ColourDataRepository colourDataRepository;
    @Inject
    DataLocalization dataLocalization;

    /**
     * Created in onCreate, so it outlives the view and is attached to each new ListView.
     */
    private SavedSkusListAdapter adapter;
    private TextView totalText;
    private View checkoutButton;

    @Override
    public String getAnalyticsName() {
        return "SavedSkus";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_fragment_saved_skus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this fragment as the listener, so quantity changes come back to
        // onChangeItemQuantity.
        adapter = new SavedSkusListAdapter(getActivity(), localBasketRepository, productRepo,
                colourDataRepository, dataLocalization, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_saved_skus, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setAdapter(adapter);

        totalText = (TextView) view.findViewById(R.id.basket_total_text);
        checkoutButton = view.findViewById(R.id.button_checkout);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkoutControlListener.onStartCheckout();
            }
        });

        // Sets the first total before any bus event arrives.
        updateTotal();

        // The adapter redraws itself on basket changes while registered; this fragment keeps the
        // total and the checkout button in step.
        bus.register(adapter);
        bus.register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onViewCreated, so updateTotal is never called for views
        // that are gone.
        bus.unregister(this);
        bus.unregister(adapter);
    }

    private void updateTotal() {
        totalText.setText(localBasketRepository.getFormattedTotal(productRepo));
        // An empty basket disables checkout.
        checkoutButton.setEnabled(localBasketRepository.getSavedSkus().size() > 0);
    }

    /**
     * A quantity of zero or less takes the SKU out of the basket.
     */
    @Override
    public void onChangeItemQuantity(SavedSkusListAdapter adapter, ProductSku productSku, int quantity) {
        if (quantity > 0) {
            // Changes go through the repository held by the adapter that reported them.
            adapter.getBasketRepository().updateBasketItemQuantity(productSku, quantity);
        } else {
            adapter.getBasketRepository().removeBasketItem(productSku);
        }
        updateMenuIcons();
    }

    @Subscribe
    public void onBasketContentsChanged(final LocalBasketRepository.CommerceBasketChangedContentsEvent event) {
        updateTotal();
    }

    @Subscribe
    public void onOnlineBasketUpdatedPrices(final DDCOnlineBasketController.OnlineBasketUpdatedPrices event) {
        // New prices change each row's figures, so the list redraws as well as the total.
        adapter.notifyDataSetChanged();
        updateTotal();
    }
}
