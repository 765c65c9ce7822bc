/*
 * Shows stockist search results in a child fragment that can switch between a map and a list, and
 * starts new searches when the user types a place, picks an address, changes product range or
 * moves the map. Searches go out through StockistLocatorService, and their results come back as
 * bus events, which reach this fragment only between onResume and onPause while it is registered.
 * The searchState field ties requests to responses: each request sets it, and each result or
 * failure event clears it. While it is set, map movements start no new search. The latest
 * stockists and searchLocation are kept here and handed to whichever child is shown.
 */
package com.norsazo.cooper.stockist;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.base.Extras;
import com.google.common.base.Preconditions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

public class StockistResultsFragment extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener, StockistMapFragment.StockistMapFragmentListener,
            TextView.OnEditorActionListener {

    private static final String TAG = StockistResultsFragment.class.getSimpleName();

    /**
     * Bundle keys used by the creation arguments; the stockist key is also used for the saved
     * instance state.
     */
    private static final String STOCKISTS_ARRAY_EXTRA =
            "com.norsazo.cooper.STOCKIST_ARRAY";
    private static final String SHOW_USER_LOCATION_EXTRA =
            "com.norsazo.cooper.SHOW_USER_LOCATION";
    private static final String SEARCH_LOCATION_EXTRA =
            "com.norsazo.cooper.SEARCH_LOCATION";

    /**
     * Tags for the child in R.id.frameLayout; showFragmentWithTag accepts only these two.
     */
    private static final String LIST_FRAGMENT_TAG = "list";
    private static final String MAP_FRAGMENT_TAG = "map";

    /**
     * Request codes that let onActivityResult tell the stockist picker's result from the address
     * picker's.
     */
    private static final int PICK_STOCKIST_REQUEST = 5678;
    private static final int PICK_ADDRESS_REQUEST = 6789;

    @Inject Bus bus;
    @Inject StockistLocatorService stockistLocator;
    @Inject ProductRangeSpinnerAdapter.Factory productRangeAdapterFactory;
    @Inject StockistPreferences stockistPreferences;

    private RadioGroup radioGroup;
    private EditText searchBox;
    private ImageButton listButton;

    /**
     * Boxed, so it stays null if the fragment was created without arguments.
     */
    private Boolean showUserLocation;
    private GeoLocation searchLocation;
    private ArrayList<Stockist> stockists;

    /**
     * The child now in R.id.frameLayout; search results and range changes are routed to it.
     */
    private Fragment currentFragment;
    /**
     * Saved state of the child last swapped out, restored into the next child that
     * showFragmentWithTag builds.
     */
    private Fragment.SavedState hiddenFragmentState;

    private SearchState searchState = SearchState.NOT_SEARCHING;

    /**
     * USER_SEARCH marks a request the user asked for, MAP_SEARCH one started by moving the map,
     * and NOT_SEARCHING means neither is pending.
     */
    private enum SearchState {
        NOT_SEARCHING,
        USER_SEARCH,
        MAP_SEARCH
    }

    @Override
    public String getAnalyticsName() {
        return "StockistResults";
    }

    @Override
    public String getTitle() {
        // radioGroup is set only when onViewCreated finds it in the layout, so the tab title is
        // used before the view exists and whenever the layout lacks the map/list toggle.
        return radioGroup == null ? getString(R.string.title_tab_stockists)
                                  : getString(R.string.title_activity_stockist_results);
    }

    /**
     * Creates a new {@link StockistResultsFragment} instance ready to be displayed within an activity.
     * @param stockists A list of stockists to display.
     * @param showUserLocation Whether or not to display the current user's location.
     * @param searchLocation The location that was searched around.
     * @return A new {@link StockistResultsFragment} instance.
     */
    public static StockistResultsFragment newInstance(
            ArrayList<Stockist> stockists,
            Boolean showUserLocation,
            GeoLocation searchLocation) {

        StockistResultsFragment fragment = new StockistResultsFragment();

        // Values travel in the arguments so they survive the platform recreating the fragment;
        // onCreate reads them back each time.
        Bundle args = new Bundle();
        args.putParcelableArrayList(STOCKISTS_ARRAY_EXTRA, stockists);
        args.putBoolean(SHOW_USER_LOCATION_EXTRA, showUserLocation);
        args.putParcelable(SEARCH_LOCATION_EXTRA, searchLocation);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            stockists = args.getParcelableArrayList(STOCKISTS_ARRAY_EXTRA);
            showUserLocation = args.getBoolean(SHOW_USER_LOCATION_EXTRA, false);
            searchLocation = args.getParcelable(SEARCH_LOCATION_EXTRA);
        }

        // On recreation the child manager restores the child it held, so it is looked up before
        // deciding whether to add a new one.
        Fragment existingFragment = getChildFragmentManager().findFragmentById(R.id.frameLayout);
        // When a child was restored, the saved list replaces the one from the arguments, since it
        // may hold later search results; otherwise a new map child is added as the default view.
        if (savedInstanceState != null && existingFragment != null) {
            stockists = savedInstanceState.getParcelableArrayList(STOCKISTS_ARRAY_EXTRA);
            currentFragment = existingFragment;
        } else {
            // Show the map fragment by default.
            currentFragment = StockistMapFragment.newInstance(showUserLocation, stockists, searchLocation);
            getChildFragmentManager().beginTransaction().add(
                    R.id.frameLayout, currentFragment, MAP_FRAGMENT_TAG).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stockist_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any of these views may be missing from the inflated layout, hence the null checks here
        // and in onResume and onPause.
        radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
        searchBox = (EditText)view.findViewById(R.id.search_edit_text);
        listButton = (ImageButton)view.findViewById(R.id.stockist_list_button);

        if (searchBox != null) {
            searchBox.setOnEditorActionListener(this);
        }

        if (listButton != null) {
            listButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStockistList();
                }
            });
        }

        Spinner productRangeSpinner = (Spinner) view.findViewById(R.id.spinner_product_range);

        final ProductRangeSpinnerAdapter productRangeAdapter =
                productRangeAdapterFactory.create(getActivity());

        // Only show the product range drop down if there is more than one range to choose from
        if (productRangeSpinner != null && productRangeAdapter != null
                && productRangeAdapter.getCount() > 1) {

            productRangeSpinner.setVisibility(View.VISIBLE);
            productRangeSpinner.setAdapter(productRangeAdapter);

            // getPosition maps the saved range name to its row, so the spinner opens on the stored
            // choice.
            productRangeSpinner.setSelection(productRangeAdapter.getPosition(
                    stockistPreferences.getSelectedProductRange()));

            productRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // The refresh runs only when setSelectedProductRange returns true.
                    if(stockistPreferences.setSelectedProductRange(
                       productRangeAdapter.getRangeFeedName(position))) {

                        // Refresh the list of stockists to the newly selected range
                        if (currentFragment instanceof StockistMapFragment) {
                            ((StockistMapFragment)currentFragment).refreshStockists();
                        } else {
                            searchState = SearchState.USER_SEARCH;
                            stockistLocator.findStockists(searchLocation.getLatitude(),
                                    searchLocation.getLongitude(), stockistPreferences.getSelectedProductRange());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the list is saved; showUserLocation and searchLocation are read again from the
        // arguments on recreation.
        outState.putParcelableArrayList(STOCKISTS_ARRAY_EXTRA, stockists);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because of this register and the unregister in onPause, bus results are delivered here
        // only while the fragment is resumed.
        bus.register(this);
        // A response to a request made before the pause may never arrive, so the flag is cleared
        // here; otherwise it would block map-driven searches.
        searchState = SearchState.NOT_SEARCHING;

        if (radioGroup != null) {
            // Attached only while resumed and detached in onPause, so toggles are handled only
            // while the fragment is in front.
            radioGroup.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);

        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked stockist opens its detail screen, and a picked address starts a search around
        // it; any other request code goes to the superclass.
        if (requestCode == PICK_STOCKIST_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Stockist stockist = Extras.stockistFromResult(data);

                Fragment fragment = StockistDetailFragment.newInstance(stockist);
                listener.transitionToFragment(fragment);
            }
        } else if (requestCode == PICK_ADDRESS_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Address address = Extras.addressFromResult(data);

                // Marked as a user search so the results reach the child with the user flag set.
                searchState = SearchState.USER_SEARCH;

                stockistLocator.findStockists(address, stockistPreferences.getSelectedProductRange());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called when the user wants to view the detail screen for a {@link Stockist}.
     * @param stockist The {@link Stockist} that was selected to show the detail for.
     */
    @Override
    public void onShowStockistDetail(Stockist stockist) {

        getAnalytics().trackEvent(Analytics.EventCategory.VIEW_ITEM, "Store",
                Analytics.getLabelForStockist(stockist));

        Fragment fragment = StockistDetailFragment.newInstance(stockist);
        listener.transitionToFragment(fragment);
    }

    /**
     * Called when the map is moved to a new location, request the nearest stockists from
     * the service.
     */
    @Override
    public void onMapMovedToLocation(double latitude, double longitude, float radius) {
        // While any request is pending, including one from an earlier map move, map moves are
        // dropped rather than queued.
        if (searchState == SearchState.NOT_SEARCHING) {
            searchState = SearchState.MAP_SEARCH;

            // Stored before the response arrives, so a range change in list view searches around
            // this point.
            searchLocation = new GeoLocation(latitude, longitude);

            stockistLocator.findStockists(latitude, longitude,
                    stockistPreferences.getSelectedProductRange(), radius);
        }
    }

    /**
     * Event handler for when the search service has found the stockist results.
     * @param event The event that holds the results.
     */
    @Subscribe
    public void onStockistsFound(StockistLocatorService.StockistsFoundEvent event) {
        Log.d(TAG, "Stockists found");

        String selectedProductRange = stockistPreferences.getSelectedProductRange();

        // With no range selected every response is accepted; otherwise a response for another
        // range, such as one requested before the spinner changed, is dropped but still clears the
        // flag.
        if (selectedProductRange != null && !selectedProductRange.equals(event.productRange)) {
            Log.d(TAG, "Stockists are not for the currently selected product range; ignoring response");

            searchState = SearchState.NOT_SEARCHING;

        } else {

            // Stored even when the current child is not a SelectStockistFragment, so the next
            // child built receives them.
            stockists = event.stockists;
            searchLocation = event.searchLocation;

            if (currentFragment instanceof SelectStockistFragment) {

                ((SelectStockistFragment)currentFragment).updateStockists(
                        stockists, searchLocation,
                        (searchState == SearchState.USER_SEARCH));
            }

            searchState = SearchState.NOT_SEARCHING;
        }
    }

    /**
     * Event handler for when the geocoder returns multiple addresses for a search string.
     * @param event The result from the search service.
     */
    @Subscribe
    public void onMultiplePlacesFound(StockistLocatorService.MultiplePlacesEvent event) {
        Log.d(TAG, "Multiple places for search found");

        // The chosen address comes back to onActivityResult under PICK_ADDRESS_REQUEST and starts
        // a new search.
        Intent intent = ChooseAddressActivity.createIntent(
                getActivity(), event.addresses, stockistPreferences.getSelectedProductRange());

        // Cleared before the picker opens, because this search ended without stockists.
        searchState = SearchState.NOT_SEARCHING;

        startActivityForResult(intent, PICK_ADDRESS_REQUEST);
    }

    /**
     * Event handler for when the geocoder returns an error.
     * @param event The result from the search service.
     */
    @Subscribe
    public void onGeocoderFailed(StockistLocatorService.GeocoderFailedEvent event) {
        Log.d(TAG, "Geocoder failed - resetting search state flag");

        searchState = SearchState.NOT_SEARCHING;
    }

    /**
     * Event handler for when a HTTP request to the remote server fails.
     * @param event The result from the search service.
     */
    @Subscribe
    public void onHttpRequestFailed(StockistLocatorService.HttpRequestFailedEvent event) {
        Log.d(TAG, "HTTP Request Failed");

        searchState = SearchState.NOT_SEARCHING;

        // Reasons other than these two clear the flag but post no error.
        switch (event.reason) {
            case NO_RESPONSE:
                bus.post(new ErrorEvent(getActivity(),
                        getString(R.string.alert_message_no_http_request_response)));
                break;
            case BAD_RESPONSE_FORMAT:
                bus.post(new ErrorEvent(getActivity(),
                        getString(R.string.alert_message_bad_response_format)));
                break;
        }
    }

    //
    // Radio group checked events
    //

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id is ignored.
        if (checkedId == R.id.radioList) {
            showFragmentWithTag(LIST_FRAGMENT_TAG);
        } else if (checkedId == R.id.radioMap) {
            showFragmentWithTag(MAP_FRAGMENT_TAG);
        }
    }

    private void showFragmentWithTag(String tag) {

        // Any other tag throws IllegalArgumentException here, so fragment is never null below.
        Preconditions.checkArgument(LIST_FRAGMENT_TAG.equals(tag) || MAP_FRAGMENT_TAG.equals(tag),
                "Unsupported fragment tag '" + tag + "' specified.");

        Fragment fragment = null;

        if (LIST_FRAGMENT_TAG.equals(tag)) {
            fragment = ChooseStockistFragment.newInstance(stockists, searchLocation);
        } else if (MAP_FRAGMENT_TAG.equals(tag)) {
            fragment = StockistMapFragment.newInstance(showUserLocation, stockists, searchLocation);
        }

        // The radio group alternates between the two tags, so the state held here was saved from
        // the same kind of child when it was last replaced.
        if (hiddenFragmentState != null) {
            fragment.setInitialSavedState(hiddenFragmentState);
        }

        // The outgoing child's state is captured before replace removes it.
        hiddenFragmentState = getChildFragmentManager().saveFragmentInstanceState(currentFragment);
        currentFragment = fragment;

        getChildFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, currentFragment, tag)
                .commit();

        // Runs the replace at once so the new child is attached before updateStockists is called
        // on it.
        getChildFragmentManager().executePendingTransactions();

        ((SelectStockistFragment)currentFragment).updateStockists(
                stockists, searchLocation, true);
    }

    private void showStockistList() {
        // Does nothing until a list exists, whether from the arguments, the saved state or a
        // search result.
        if (stockists != null) {
            Intent intent = ChooseStockistActivity.createIntent(getActivity(), stockists, searchLocation);
            startActivityForResult(intent, PICK_STOCKIST_REQUEST);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch(searchBox.getText().toString());
        }
        // Returning false leaves the action unconsumed, so the editor still applies its default
        // handling.
        return false;
    }

    private void performSearch(String searchText) {
        String searchPattern = searchText.trim();
        // Blank or whitespace-only text starts no search and leaves the flag unchanged.
        if (searchPattern.length() > 0) {
            searchState = SearchState.USER_SEARCH;
            stockistLocator.findStockists(searchPattern, stockistPreferences.getSelectedProductRange());
        }
    }
}
