/*
 * Lets the user look up stockists either from the device's current location or from a typed place
 * name, optionally filtered by a product range. When a lookup succeeds, it moves to a results
 * screen. Requests go out through StockistLocatorService and LocationService, and their outcomes
 * come back as Otto bus events to the @Subscribe methods, which are registered between onResume
 * and onPause. The gettingStockists flag, changed through setGettingStockists, marks an
 * outstanding request: it swaps the controls for the loading view and makes the result handlers
 * ignore events that arrive while no request is pending. A location request is ended by a posted
 * timeout runnable if no usable fix arrives within TIMEOUT milliseconds.
 */
package com.norsazo.cooper.stockist;

import android.content.Context;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norsazo.cooper.ErrorEvent;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Analytics;
import com.norsazo.cooper.base.BaseFragment;
import com.norsazo.cooper.infrastructure.LocationService;
import com.norsazo.cooper.infrastructure.NetworkReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class FindStockistFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = FindStockistFragment.class.getSimpleName();

    /**
     * These fields are package-visible so that the inject adapter in the same package can assign
     * them directly.
     */
    @Inject LocationService locService;
    @Inject Bus bus;
    @Inject StockistLocatorService stockistLocator;
    @Inject ProductRangeSpinnerAdapter.Factory productRangeAdapterFactory;
    @Inject StockistPreferences stockistPreferences;

    private ViewGroup controlLayout;
    private ViewGroup loadingLayout;
    private ViewGroup connectivityLayout;
    private EditText locationText;

    @Override
    public String getAnalyticsName() {
        return "StockistLanding";
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_tab_stockists);
    }

    /**
     * Create a new instance of FindStockistFragment.
     * @return The new fragment
     */
    public static FindStockistFragment newInstance() {
        return new FindStockistFragment();
    }

    public FindStockistFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find_stockist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView backgroundImageView = (ImageView) view.findViewById(R.id.backgroundImage);
        ViewTreeObserver vto = view.getViewTreeObserver();
        // The image width is only known after the view has been measured, so the background is
        // rescaled on each global layout pass. The listener is kept in a field so that
        // onDestroyView can remove it.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                alignImageTopFillWidth(backgroundImageView);
            }
        };
        vto.addOnGlobalLayoutListener(layoutListener);

        view.findViewById(R.id.button_near_location).setOnClickListener(this);
        view.findViewById(R.id.button_search).setOnClickListener(this);

        controlLayout = (ViewGroup) view.findViewById(R.id.layout_controls);
        loadingLayout = (ViewGroup) view.findViewById(R.id.layout_loading);
        connectivityLayout = (ViewGroup) view.findViewById(R.id.layout_connectivity);
        locationText = (EditText) view.findViewById(R.id.edittext_location);
        locationText.setOnEditorActionListener(this);

        Spinner productRangeSpinner = (Spinner)view.findViewById(R.id.spinner_product_range);
        final ProductRangeSpinnerAdapter productRangeAdapter = productRangeAdapterFactory.create(getActivity());
        // The product range row stays hidden unless there is a real choice to make: the factory
        // returns null when no ranges are configured, and a single range needs no spinner.
        if (productRangeSpinner != null && productRangeAdapter != null && productRangeAdapter.getCount() > 1) {
            LinearLayout productRangeLayout = (LinearLayout) view.findViewById(R.id.layout_product_range);
            productRangeLayout.setVisibility(View.VISIBLE);

            productRangeSpinner.setAdapter(productRangeAdapter);
            // getPosition searches the adapter's raw feed names, not the localized labels, so it
            // matches the value that the listener below stores.
            productRangeSpinner.setSelection(productRangeAdapter.getPosition(stockistPreferences.getSelectedProductRange()));
            productRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The raw feed name is stored, not the displayed label, because the stored
                    // value is what performSearch and notifyLocationUpdated pass to findStockists.
                    stockistPreferences.setSelectedProductRange(productRangeAdapter.getRangeFeedName(position));
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed and cleared here, since onViewCreated adds a new one for each
        // view it receives.
        if (getView() != null && layoutListener != null) {
            getView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is reset to idle on every resume, because events for a request that was in
        // flight during the pause are not delivered while the fragment is unregistered from the
        // bus.
        setGettingStockists(false);

        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only a pending request has location updates and a timeout callback to cancel.
        if (gettingStockists) {
            locService.stopUpdating();
            handler.removeCallbacks(timeoutOccurred);
        }

        // This call pairs with the register in onResume.
        bus.unregister(this);
    }

    private void hideKeyboard() {
        if (locationText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(locationText.getWindowToken(), 0);
        }
    }

    @Subscribe
    public void networkStatusUpdated(NetworkReceiver.NetworkStatusEvent event) {
        // While a request is in progress, the loading view stays up and connectivity changes are
        // ignored; they are applied only once the screen is idle.
        if (!gettingStockists) {
            if (event.isConnected()) {
                enableControls(true);
                connectivityLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.VISIBLE);
            } else {
                enableControls(false);
                connectivityLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the controls' space in the layout while the
                // connectivity message is shown.
                controlLayout.setVisibility(View.INVISIBLE);
            }
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_near_location) {
            showUserLocation = true;
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "GetCurrentLocationPressed", null);
            // If no location provider is usable, an error event is posted instead and the screen
            // stays idle.
            if (locService.serviceAvailable()) {
                // The 5-minute and 500-metre intervals matter little here. The first acceptable
                // fix stops updates in notifyLocationUpdated, and otherwise the 30-second timeout
                // ends the request.
                locService.startUpdating(TIME_INTERVAL, DISTANCE_INTERVAL);
                setGettingStockists(true);

                // timeoutOccurred runs after 30 seconds unless notifyLocationUpdated or onPause
                // removes it first.
                handler.postDelayed(timeoutOccurred, TIMEOUT);
            } else {
                bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_location_provider_disabled)));
            }
        } else if (v.getId() == R.id.button_search) {
            // showUserLocation is later passed to StockistResultsFragment. It is false for typed
            // searches and true for the current-location button.
            showUserLocation = false;
            getAnalytics().trackEvent(Analytics.EventCategory.BUTTON, "SearchLocationPressed", null);
            hideKeyboard();
            performSearch();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            showUserLocation = false;
            hideKeyboard();
            performSearch();
        }
        return false; // We didn't consume the message. The keyboard will be closed as normal.
    }

    public void performSearch() {
        // Whitespace-only input passes the first check but is trimmed to empty by the second. For
        // example, "   " sends no request and the screen stays idle.
        if (locationText.getText().length() > 0) {
            String searchLocation = locationText.getText().toString().trim();
            if (searchLocation.length() > 0) {
                setGettingStockists(true);
                // The outcome arrives later as one of the StockistLocatorService events handled
                // below.
                stockistLocator.findStockists(searchLocation, stockistPreferences.getSelectedProductRange());
            }
        }
    }

    @Subscribe
    public void notifyLocationUpdated(android.location.Location location) {
        Log.d("FindStockistFragment", "Location received:\n" +
                "Time:      " + location.getTime() + "\n" +
                "Accuracy:  " + location.getAccuracy());

        // once a location is no older than LOCATION_AGE_THRESHOLD milliseconds and accurate to within
        // LOCATION_ACCURACY_THRESHOLD meters, stop listening for more locations and look up stockists
        if (((System.currentTimeMillis() - location.getTime()) > LOCATION_AGE_THRESHOLD) ||
                (location.getAccuracy() > LOCATION_ACCURACY_THRESHOLD)){
            // Unusable fixes are skipped and updates continue. For example, a fix taken 45 seconds
            // ago, or one with 2500 m accuracy, is skipped, while one taken 10 seconds ago with 50
            // m accuracy passes.
            return;
        }

        // Location updates and the timeout are both stopped before the lookup starts, so the
        // timeout cannot post a location error while the stockist lookup is running.
        locService.stopUpdating();
        handler.removeCallbacks(timeoutOccurred);
        Log.d(TAG, "Start finding list of stockists at (" + location.getLatitude() + ", " + location.getLongitude() + ")");
        // The flag stays set, so the loading view remains until a result or failure event arrives.
        stockistLocator.findStockists(location.getLatitude(), location.getLongitude(), stockistPreferences.getSelectedProductRange());
    }

    private void enableControls(boolean enable) {
        enableControls(enable, controlLayout);
    }

    /**
     * Recurses into nested groups and changes the enabled state of leaf views only; the group
     * views themselves are left as they are.
     */
    private void enableControls(boolean enable, ViewGroup v) {
        if (v != null) {
            for (int iChild = 0; iChild < v.getChildCount(); iChild++) {
                View child = v.getChildAt(iChild);
                if (child instanceof ViewGroup) {
                    enableControls(enable, (ViewGroup) child);
                } else {
                    child.setEnabled(enable);
                }
            }
        }
    }

    private void setGettingStockists(boolean gettingStockists) {
        // loadingLayout is null until onViewCreated, so a call before then changes nothing, not
        // even the flag.
        if (loadingLayout != null) {
            enableControls(!gettingStockists);
            loadingLayout.setVisibility(gettingStockists ? View.VISIBLE : View.GONE);
            controlLayout.setVisibility(gettingStockists ? View.INVISIBLE : View.VISIBLE);
            this.gettingStockists = gettingStockists;
        }
    }

    @Subscribe
    public void notifyMultiplePlacesFound(StockistLocatorService.MultiplePlacesEvent event) {
        if (gettingStockists) {
            // When several places match, the user picks one in ChooseAddressFragment, which
            // receives the currently selected product range.
            Fragment fragment = ChooseAddressFragment.newInstance(event.addresses, stockistPreferences.getSelectedProductRange());
            listener.transitionToFragment(fragment);
            setGettingStockists(false);
        }
    }

    @Subscribe
    public void notifyGeocoderFailedLookup(StockistLocatorService.GeocoderFailedEvent event) {
        if (gettingStockists) {
            // A reason not listed in this switch posts no error but still ends the request below.
            switch(event.reason) {
                case NO_RESPONSE:
                    bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_no_geocoder_response)));
                    break;
                case NO_LOCATIONS_FOUND:
                    bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_no_places_found)));
                    break;
                case NO_ADDRESS_AT_LOCATION:
                    bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_no_places_at_location)));
                    break;
            }
            setGettingStockists(false);
        }
    }

    @Subscribe
    public void notifyStockistsFound(StockistLocatorService.StockistsFoundEvent event) {
        if (gettingStockists) {
            // StockistResultsFragment is chosen only when Google Play services reports SUCCESS.
            // Any other status falls back to ChooseStockistFragment, which is not given
            // showUserLocation.
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
            Fragment fragment;
            if (result == ConnectionResult.SUCCESS) {

                fragment = StockistResultsFragment.newInstance(event.stockists, showUserLocation, event.searchLocation);
                listener.transitionToFragment(fragment);
            }
            else {
                fragment = ChooseStockistFragment.newInstance(event.stockists, event.searchLocation);
                listener.transitionToFragment(fragment);
            }
        }
    }

    @Subscribe
    public void notifyHttpRequestFailed(StockistLocatorService.HttpRequestFailedEvent event) {
        if (gettingStockists) {
            // This mirrors the geocoder failure handler for the stockist request itself, with its
            // own message for BAD_RESPONSE_FORMAT.
            switch(event.reason) {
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
            setGettingStockists(false);
        }
    }

    /**
     * Reached only through timeoutOccurred, and only while the flag is still set.
     */
    private void handleTimeout() {
        Log.d(TAG, "Location took too long to find (more than " + TIMEOUT + " milliseconds have elapsed)");
        locService.stopUpdating();
        setGettingStockists(false);
        bus.post(new ErrorEvent(getActivity(), getString(R.string.alert_message_location_timeout)));
    }

    // Helpers
    private static void alignImageTopFillWidth(final ImageView imageView) {
        // MATRIX makes the ImageView draw with the matrix set below instead of its own fitting.
        imageView.setScaleType(ScaleType.MATRIX);

        int dwidth = imageView.getDrawable().getIntrinsicWidth();
        int vwidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();

        // The drawable is scaled uniformly so its width fills the content width. The matrix has no
        // translation, so the image stays at the top-left and any extra height falls off the
        // bottom. For example, a 500 px drawable in a 1000 px view with 20 px padding on each side
        // gives vwidth 960 and scale 1.92.
        float scale = (float) vwidth / (float) dwidth;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        imageView.setImageMatrix(matrix);
    }

    // Member Variables
    private boolean gettingStockists = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private Handler handler = new Handler();
    /**
     * The flag is checked again when the runnable fires, so a timeout that lands after the request
     * has already ended does nothing.
     */
    private Runnable timeoutOccurred = new Runnable() {
        @Override
        public void run() {
            if (gettingStockists) {
                handleTimeout();
            }
        }
    };
    private Boolean showUserLocation = false;

    // Constants
    private static final int TIMEOUT = 1000 * 30;  // 30 seconds
    /**
     * Milliseconds, compared against the current time minus Location.getTime().
     */
    private static final int LOCATION_AGE_THRESHOLD = 1000 * 30; // 30 second
    /**
     * Metres, compared against Location.getAccuracy().
     */
    private static final int LOCATION_ACCURACY_THRESHOLD = 2000; // 2000 meters
    private static final int DISTANCE_INTERVAL = 500; // 500 meters
    private static final int TIME_INTERVAL = 1000 * 60 * 5; // 5 minutes;
}
