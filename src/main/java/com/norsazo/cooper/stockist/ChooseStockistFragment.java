/*
 * Lists stockists sorted nearest first from a search location and opens a stockist's detail screen
 * when one is tapped. The list and the location come from the arguments, or from saved state after
 * recreation, and updateStockists can replace them. Each of these paths ends in setListAdapter,
 * which sorts the list and rebuilds the adapter. Each row shows the stockist's name and one-line
 * address and, when a search location is known, a distance rounded up in the units named by a
 * string resource. A tap is tracked for analytics and reported to the host activity when that
 * activity implements the listener.
 */
package com.norsazo.cooper.stockist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseListFragment;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseStockistFragment extends BaseListFragment implements SelectStockistFragment {

    private static final String STOCKISTS_ARRAY_EXTRA = "com.norsazo.cooper.STOCKISTS_ARRAY";
    private static final String SEARCH_LOCATION_EXTRA = "com.norsazo.cooper.SEARCH_LOCATION";

    /**
     * No-op listener kept in place while no implementing activity is attached, so stockistSelected
     * can be called without a check.
     */
    private static final ChooseStockistFragmentListener DUMMY_LISTENER = new ChooseStockistFragmentListener() {
        @Override
        public void stockistSelected(Stockist stockist) {
        }
    };

    private StockistListAdapter listAdapter;
    private ArrayList<Stockist> stockists;
    private GeoLocation searchLocation;

    private ChooseStockistFragmentListener stockistFragmentListener = DUMMY_LISTENER;

    @Override
    public String getAnalyticsName() {
        return "ChooseStockistList";
    }

    public static ChooseStockistFragment newInstance(ArrayList<Stockist> stockists,
                                                     GeoLocation searchLocation) {
        ChooseStockistFragment fragment = new ChooseStockistFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(STOCKISTS_ARRAY_EXTRA, stockists);
        bundle.putParcelable(SEARCH_LOCATION_EXTRA, searchLocation);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ChooseStockistFragmentListener) {
            stockistFragmentListener = (ChooseStockistFragmentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        stockistFragmentListener = DUMMY_LISTENER;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data;
        // Saved state is preferred because onSaveInstanceState stores the current list, possibly
        // updated and sorted, under the same keys as the arguments. Reading the arguments again
        // would lose a list passed in through updateStockists.
        if (savedInstanceState == null) {
            data = getArguments();
        } else {
            data = savedInstanceState;
        }

        if (data != null) {
            stockists = data.getParcelableArrayList(STOCKISTS_ARRAY_EXTRA);
            searchLocation = data.getParcelable(SEARCH_LOCATION_EXTRA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_stockist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setListAdapter();
    }

    private void setListAdapter() {
        // Sorting is skipped when either value is missing, and the list then keeps its given
        // order; a null list still fails when the adapter iterates it. The sort works in place, so
        // the list saved later keeps the sorted order.
        if (stockists != null && searchLocation != null) {
            Collections.sort(stockists, new StockistDistanceComparator(searchLocation));
        }

        // A fresh adapter is built on every call instead of refreshing the old one.
        listAdapter = new StockistListAdapter(getActivity(), stockists, searchLocation);
        setListAdapter(listAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(STOCKISTS_ARRAY_EXTRA, stockists);
        outState.putParcelable(SEARCH_LOCATION_EXTRA, searchLocation);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        Object item = l.getItemAtPosition(position);
        if (item instanceof StockistListAdapter.StockistItem) {
            Stockist stockist = ((StockistListAdapter.StockistItem) item).getStockist();
            // The order here is: record the analytics event, tell the host, then ask the base
            // class's listener to move to the detail screen.
            getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "Store", Analytics.getLabelForStockist(stockist));
            stockistFragmentListener.stockistSelected(stockist);
            Fragment fragment = StockistDetailFragment.newInstance(stockist);
            listener.transitionToFragment(fragment);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_choose_stockist);
    }

    @Override
    public void updateStockists(ArrayList<Stockist> newStockists, GeoLocation newSearchLocation, boolean repositionMap) {
        // Copies the incoming list so that the in-place sort in setListAdapter does not reorder
        // the caller's list.
        stockists = Lists.newArrayList(newStockists);
        searchLocation = newSearchLocation;
        setListAdapter();
    }

    private static class StockistListAdapter extends BaseAdapter {

        private final Context ctx;
        private List<Stockist> stockists;
        private List<StockistItem> stockistItems;
        private GeoLocation searchLocation;

        public StockistListAdapter(Context context, List<Stockist> stockists, GeoLocation searchLocation) {
            this.ctx = context;
            this.stockists = stockists;
            this.searchLocation = searchLocation;

            createItems();
        }

        /**
         * One item per stockist, created at construction; a null list throws here.
         */
        private void createItems() {
            List<StockistItem> list = Lists.newArrayList();
            for (Stockist stockist : stockists) {
                list.add(new StockistItem(stockist));
            }

            stockistItems = list;
        }

        @Override
        public int getCount() {
            return stockistItems.size();
        }

        @Override
        public StockistItem getItem(int position) {
            return stockistItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so hasStableIds reports false.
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

        public class StockistItem {

            private final Stockist stockist;

            public StockistItem(Stockist stockist) {
                this.stockist = stockist;
            }

            /**
             * Inflates a row only when convertView is null. Binding always runs, so a recycled row
             * is fully overwritten.
             */
            public final View getView(View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = onCreateView(parent);
                }

                onBindView(convertView);

                return convertView;
            }

            protected View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(ctx).inflate(R.layout.list_stockist_item, parent, false);
            }

            public Stockist getStockist() {
                return stockist;
            }

            protected void onBindView(View view) {

                TextView stockistTitle = (TextView) view.findViewById(R.id.stockist_name);
                TextView stockistDistance = (TextView) view.findViewById(R.id.stockist_distance);
                TextView stockistAddress = (TextView) view.findViewById(R.id.stockist_address);

                // Without a search location the distance text is set to empty, so a reused row
                // does not keep another stockist's distance.
                if (searchLocation != null) {
                    // The units are read from the string resource on every bind; an unrecognised
                    // value makes fromConfigurationValue throw.
                    DistanceUnits distanceUnits = DistanceUnits.fromConfigurationValue(ctx.getString(R.string.stockistDistanceUnits));
                    // The distance in metres is divided by the unit size and rounded up. 2500 m in
                    // kilometres gives 2.5, shown as 3 km; 1000 m in miles gives about 0.62,
                    // rounded up to 1 and shown with the singular "mile".
                    double distanceInUnits = Math.ceil(stockist.getDistanceFromLatitudeLongitude(searchLocation.getLatitude(), searchLocation.getLongitude()) / distanceUnits.getMetresPerUnit());
                    String distanceSuffix = "";
                    switch (distanceUnits) {
                        case MILES:
                            // The singular is used only for exactly 1, so a distance that rounds
                            // to 0 reads "0 miles".
                            if (distanceInUnits == 1) {
                                distanceSuffix = "mile";
                            } else {
                                distanceSuffix = "miles";
                            }
                            break;
                        case KILOMETRES:
                            distanceSuffix = "km";
                            break;
                    }
                    // "%1.0f" prints the already whole number without decimals, followed by the
                    // suffix. That text is placed into the resource's format string, and the
                    // result is wrapped in parentheses.
                    String distance = ctx.getString(R.string.title_stockists_detail_distance_format, String.format("%1.0f %s", distanceInUnits, distanceSuffix));
                    stockistDistance.setText("(" + distance + ")");
                } else {
                    stockistDistance.setText("");
                }

                stockistTitle.setText(stockist.getName());
                stockistAddress.setText(stockist.getFormattedAddressOnOneLine());
            }
        }

        public enum DistanceUnits {
            MILES("miles", 1609.344f),
            KILOMETRES("kilometres", 1000.0f);

            private String configValue;
            private float metresPerUnit;

            DistanceUnits(String configurationValue, float metresPerUnit) {
                this.configValue = configurationValue;
                this.metresPerUnit = metresPerUnit;
            }

            public String getConfigurationValue() {
                return configValue;
            }

            public float getMetresPerUnit() {
                return metresPerUnit;
            }

            /**
             * Matches only the exact configuration strings "miles" or "kilometres"; null or any
             * other text throws a RuntimeException, which propagates out of onBindView.
             */
            public static DistanceUnits fromConfigurationValue(String configurationValue) {
                if (configurationValue != null) {
                    for (DistanceUnits du : DistanceUnits.values()) {
                        if (du.getConfigurationValue().equals(configurationValue)) {
                            return du;
                        }
                    }
                }

                throw new RuntimeException("Not a recognised value for distance units");
            }
        }
    }

    /**
     * Orders stockists by their distance from the search location, nearest first. Equal distances
     * compare as 0, and because Collections.sort is stable they keep their previous relative
     * order.
     */
    private class StockistDistanceComparator implements Comparator<Stockist> {

        private GeoLocation searchLocation;

        public StockistDistanceComparator(GeoLocation searchLocation) {
            this.searchLocation = searchLocation;
        }

        @Override
        public int compare(Stockist lhs, Stockist rhs) {
            double lhsDistance = lhs.getDistanceFromLatitudeLongitude(searchLocation.getLatitude(), searchLocation.getLongitude());
            double rhsDistance = rhs.getDistanceFromLatitudeLongitude(searchLocation.getLatitude(), searchLocation.getLongitude());

            return (lhsDistance > rhsDistance) ? 1 : (lhsDistance < rhsDistance) ? -1 : 0;
        }
    }

    /**
     * Implemented by the host activity to learn which stockist was tapped; ChooseStockistActivity
     * passes it to Extras.finishWithResultFromStockist.
     */
    public interface ChooseStockistFragmentListener {
        void stockistSelected(Stockist stockist);
    }
}
