/*
 * Hosts a ChooseAddressFragment as a modal screen and passes the chosen address back through
 * Extras. createIntent packs the candidate addresses and the product range into extras, and
 * onCreate copies them into the fragment's arguments on first creation only. Because this activity
 * implements the fragment's listener, a tapped address comes back through onAddressSelected rather
 * than starting a stockist search inside the fragment.
 */
package com.norsazo.cooper.stockist;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseActivity;
import com.norsazo.cooper.base.Extras;
import com.google.common.base.Preconditions;

import java.util.ArrayList;

public class ChooseAddressActivity extends BaseActivity implements ChooseAddressFragment.ChooseAddressFragmentListener {

    private static final String ADDRESSES_ARRAY_EXTRA = "com.norsazo.cooper.AddressArray";

    private static final String SELECTED_PRODUCT_RANGE = "com.norsazo.cooper.SelectedProductRange";

    /**
     * Callers should start the activity with this intent, because onCreate needs these extras and
     * fails fast through checkNotNull when there are none.
     */
    public static Intent createIntent(Context context, ArrayList<Address> addresses, String selectedProductRange) {
        Intent intent = new Intent(context, ChooseAddressActivity.class);

        intent.putExtra(ADDRESSES_ARRAY_EXTRA, addresses);
        intent.putExtra(SELECTED_PRODUCT_RANGE, selectedProductRange);

        return intent;
    }

    @Override
    public boolean isModalWorkflow() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame is built in code and given a fixed id so that the fragment transaction below
        // has a container to target.
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.frame_layout);
        setContentView(frameLayout);

        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate in the frame.
        if (savedInstanceState == null) {
            Bundle extras = Preconditions.checkNotNull(getIntent().getExtras(), "Extras should not be null");
            ArrayList<Address> addresses = extras.getParcelableArrayList(ADDRESSES_ARRAY_EXTRA);
            String productRange = extras.getString(SELECTED_PRODUCT_RANGE);

            Fragment fragment = ChooseAddressFragment.newInstance(addresses, productRange);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    @Override
    public void onAddressSelected(Address address) {
        Extras.finishWithResultFromAddress(this, address);
    }
}
