/*
 * Shows the finished order's id, empties the injected shopping basket, and posts
 * OrderCompleteFinishedEvent on the bus when the done button is pressed. The order id reaches the
 * fragment through the arguments bundle built by createArgsBundle, which onViewCreated reads back.
 */
package com.norsazo.cooper.ordertesters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseFragment;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class OrderCompleteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This key links createArgsBundle with the lookup in onViewCreated.
     */
    private static final String ORDER_ID_ARG = "Order ID";

    @Inject
    ShoppingBasket basket;

    @Inject
    Bus bus;

    @Override
    public String getAnalyticsName() {
        return "OrderComplete";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_testers_complete);
    }

    /**
     * The bundle must be set as the fragment's arguments, and orderId must be non-null, because
     * onViewCreated calls length() on it.
     */
    public static Bundle createArgsBundle(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID_ARG, orderId);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_testers_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button_testers_order_done).setOnClickListener(this);
        TextView orderIdText = (TextView) view.findViewById(R.id.text_order_number);
        String orderId = getArguments().getString(ORDER_ID_ARG);
        // An empty id leaves whatever text the layout gives the view.
        if (orderId.length() > 0) {
            orderIdText.setText(orderId);
        }
        // This runs on every view creation, not once per order, so a recreated view clears the
        // basket again.
        basket.removeAllItems();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_testers_order_done) {
            // The event carries no data; subscribers only learn that the done button was pressed.
            bus.post(new OrderCompleteFinishedEvent());
        }
    }

    /**
     * Instances are non-static inner objects tied to the posting fragment, and the class has no
     * fields.
     */
    public class OrderCompleteFinishedEvent {

    }
}
