/*
 * Shows a list of candidate addresses; when one is tapped it either reports the address to the
 * host activity or runs a stockist search for it with the selected product range. Search outcomes
 * arrive as bus events, which are received only between onResume and onPause while the fragment is
 * registered. A successful search swaps in a results screen whose type depends on whether Google
 * Play services is available. A failed one posts an error event and shows the list again. The
 * inner adapter wraps each address in an item that inflates and binds its own row view.
 */
package com.norsazo.cooper.stockist;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.BaseListFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.common.collect.Lists;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ChooseAddressFragment extends BaseListFragment {

    private static final String ADDRESSES_ARRAY_EXTRA = "Addresses array";

    private static final String SELECTED_PRODUCT_RANGE = "Selected product range";

    /**
     * No-op listener used as a sentinel: onListItemClick compares against it by identity to choose
     * between delegating to the host and searching itself.
     */
    private static final ChooseAddressFragmentListener DUMMY_LISTENER = new ChooseAddressFragmentListener() {
        @Override
        public void onAddressSelected(Address address) {
        }
    };

    @Inject Bus bus;

    @Inject
    StockistLocatorService stockistLocator;

    private AddressListAdapter listAdapter;

    private List<Address> addresses;

    private String productRange;

    /**
     * Reset to the sentinel in onDetach so that no callback reaches a detached activity.
     */
    private ChooseAddressFragmentListener addressFragmentListener = DUMMY_LISTENER;

    @Override
    public String getAnalyticsName() {
        return "StockistRefine";
    }

    /**
     * The values are stored as fragment arguments so that they survive recreation; onCreate reads
     * them back under the same keys.
     */
    public static ChooseAddressFragment newInstance(ArrayList<Address> addresses, String productRange) {
        ChooseAddressFragment fragment = new ChooseAddressFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ADDRESSES_ARRAY_EXTRA, addresses);
        bundle.putString(SELECTED_PRODUCT_RANGE, productRange);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ChooseAddressFragmentListener) {
            addressFragmentListener = (ChooseAddressFragmentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        addressFragmentListener = DUMMY_LISTENER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        // Without arguments both fields stay null, and the adapter built in onViewCreated iterates
        // the list, so a null list fails at that point.
        if (data != null) {
            addresses = data.getParcelableArrayList(ADDRESSES_ARRAY_EXTRA);
            productRange = data.getString(SELECTED_PRODUCT_RANGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listAdapter = new AddressListAdapter(getActivity(), addresses);
        setListAdapter(listAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
        // The adapter is set again on resume because a click clears it, so returning to this
        // screen shows the list again.
        setListAdapter(listAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Object item = l.getItemAtPosition(position);
        if (item instanceof AddressListAdapter.AddressItem) {
            // Clearing the adapter empties the list while the selection is handled; the failure
            // handler and onResume put it back.
            setListAdapter(null);
            Address address = ((AddressListAdapter.AddressItem) item).getAddress();

            // Only a host that implements the listener replaces the sentinel in onAttach, so in
            // this branch the host decides what happens next; ChooseAddressActivity, for example,
            // hands the address to Extras.
            if (addressFragmentListener != DUMMY_LISTENER) {
                addressFragmentListener.onAddressSelected(address);
            } else {
                // The outcome is expected on the bus, where notifyStockistsFound or
                // notifyHttpRequestFailed below handles it.
                stockistLocator.findStockists(address, productRange);
            }
        }
    }

    @Subscribe
    public void notifyStockistsFound(StockistLocatorService.StockistsFoundEvent event) {
        // When Play services reports SUCCESS the results go to StockistResultsFragment; any other
        // status falls back to the plain ChooseStockistFragment list. Both receive the stockists
        // and the searched location, and both are shown through the base class's listener.
        int googlePlayConnectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (googlePlayConnectionResult == ConnectionResult.SUCCESS) {
            Fragment fragment = StockistResultsFragment.newInstance(event.stockists, false, event.searchLocation);
            listener.transitionToFragment(fragment);
        } else {
            Fragment fragment = ChooseStockistFragment.newInstance(event.stockists, event.searchLocation);
            listener.transitionToFragment(fragment);
        }
    }

    @Subscribe
    public void notifyHttpRequestFailed(StockistLocatorService.HttpRequestFailedEvent event) {
        // Each known reason maps to its own alert string; a reason not listed here posts nothing
        // but still restores the list.
        switch (event.reason) {
            case NO_RESPONSE:
                bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_no_http_request_response)));
                break;
            case NO_LOCATIONS_FOUND:
                bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_no_places_found)));
                break;
            case BAD_RESPONSE_FORMAT:
                bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_bad_response_format)));
                break;
        }

        // Restores the adapter cleared in onListItemClick so the user can pick another address.
        setListAdapter(listAdapter);
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_choose_address);
    }

    /**
     * Builds one AddressItem per address at construction and never rebuilds them, so the rows
     * reflect the list exactly as it was given.
     */
    private static class AddressListAdapter extends BaseAdapter {

        private final Context ctx;
        private List<Address> addresses;
        private List<AddressItem> addressItems;

        public AddressListAdapter(Context context, List<Address> addresses) {
            this.ctx = context;
            this.addresses = addresses;

            createItems();
        }

        private void createItems() {
            List<AddressItem> list = Lists.newArrayList();
            for (Address address : addresses) {
                list.add(new AddressItem(address));
            }

            addressItems = list;
        }

        @Override
        public int getCount() {
            return addressItems.size();
        }

        @Override
        public AddressItem getItem(int position) {
            return addressItems.get(position);
        }

        /**
         * Ids are just positions, which is why hasStableIds reports false.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItem(position).getView(convertView, parent);
        }

        public class AddressItem {
            
            private final Address address;

            public AddressItem(Address address) {
                this.address = address;
            }

            /**
             * Inflates a row only when convertView is null and otherwise reuses the recycled one.
             * Binding always runs, so a reused row never keeps a previous address.
             */
            public final View getView(View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = onCreateView(parent);
                }

                onBindView(convertView);

                return convertView;
            }

            protected View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(ctx).inflate(R.layout.list_address_item, parent, false);
            }

            public Address getAddress() {
                return address;
            }

            protected void onBindView(View view) {
                TextView addressTitle = (TextView) view.findViewById(R.id.address_name);

                StringBuilder sb = new StringBuilder();
                for (int ii = 0; ii <= address.getMaxAddressLineIndex(); ii++) {
                    if (ii > 0) {
                        sb.append(", ");
                    }
                    sb.append(address.getAddressLine(ii));
                }
                addressTitle.setText(sb.toString());
            }
        }
    }

    public interface ChooseAddressFragmentListener {
        void onAddressSelected(Address address);
    }
}
