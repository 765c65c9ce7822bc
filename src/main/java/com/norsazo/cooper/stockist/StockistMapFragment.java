package com.norsazo.cooper.stockist;

import android.app.Activity;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norsazo.cooper.CooperApplication;
import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.GeocodeService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.common.base.Splitter;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Map of stockist markers that reports each user-driven move to a listener so it can fetch
 * stockists for the visible area. State survives recreation through the saved instance bundle.
 */
public class StockistMapFragment extends SupportMapFragment implements SelectStockistFragment,
    GoogleMap.OnInfoWindowClickListener,
    GoogleMap.OnCameraChangeListener,
    GoogleMap.OnMarkerClickListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

  private static final String TAG = StockistMapFragment.class.getSimpleName();
  private static final String SHOW_USER_LOCATION_EXTRA = "com.norsazo.cooper.SHOW_USER_LOCATION";
  private static final String STOCKISTS_ARRAY_EXTRA = "com.norsazo.cooper.STOCKISTS_ARRAY";
  private static final String SEARCH_LOCATION_EXTRA = "com.norsazo.cooper.SEARCH_LOCATION";
  private static final String LAST_CAMERA_POSITION_EXTRA = "com.norsazo.cooper.LAST_CAMERA_POSITION";
  /**
   * No-op listener used before attach and after detach, so callbacks never need a null check.
   */
  private static final StockistMapFragmentListener DUMMY_LISTENER = new StockistMapFragmentListener() {
    @Override
    public void onShowStockistDetail(final Stockist stockist) {
    }

    @Override
    public void onMapMovedToLocation(final double latitude, final double longitude, final float radius) {
    }
  };

  /**
   * Becomes true once the camera has been placed by a restored position, the search location, the
   * user's location or the first stockist. Later automatic positioning is skipped, and camera
   * changes only start searches after this is set.
   */
  private Boolean hasPositionedMap = false;
  private Boolean showUserLocation;
  private ArrayList<Stockist> stockists;
  private GeoLocation searchLocation;
  private GoogleMap map;
  private GoogleApiClient googleApiClient;
  /**
   * Two-way map: info-window clicks look up the stockist by marker, and containsValue stops a
   * stockist getting a second marker.
   */
  private final HashBiMap<Marker, Stockist> markers = HashBiMap.create();
  /**
   * True means the next camera change comes from code or a marker tap and must not start a search.
   * It starts true so the first camera placement is ignored, and onCameraChange clears it after
   * one change.
   */
  private Boolean isMovingMapPositionAutomatically = true;
  private Runnable findStockistsRunnable;
  private StockistMapFragmentListener mapFragmentListener = DUMMY_LISTENER;
  private CameraPosition lastCameraPosition;

  @Threading.MainThread
  @Inject
  Executor mainThreadExecutor;

  @Inject
  GeocodeService geocoder;

  /**
   * Create a new {@link StockistMapFragment} with the required arguments set.
   *
   * @param showUserLocation Whether to show the user's location.
   * @param stockists        The stockists to draw on the map.
   * @param searchLocation   The location in the centre of the map.
   * @return A new instance of {@link StockistMapFragment}
   */
  public static StockistMapFragment newInstance(final boolean showUserLocation, final ArrayList<Stockist> stockists, final GeoLocation searchLocation) {
    StockistMapFragment fragment = new StockistMapFragment();
    Bundle extras = new Bundle();
    extras.putBoolean(SHOW_USER_LOCATION_EXTRA, showUserLocation);
    extras.putParcelableArrayList(STOCKISTS_ARRAY_EXTRA, stockists);
    extras.putParcelable(SEARCH_LOCATION_EXTRA, searchLocation);
    fragment.setArguments(extras);
    return fragment;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // A nested fragment reports to its parent, otherwise to the activity. If neither implements
    // the listener, the no-op listener stays.
    if (getParentFragment() == null) {
      if (activity instanceof StockistMapFragmentListener) {
        mapFragmentListener = (StockistMapFragmentListener) activity;
      }
    } else if (getParentFragment() instanceof StockistMapFragmentListener) {
      mapFragmentListener = (StockistMapFragmentListener) getParentFragment();
    }

    googleApiClient = new GoogleApiClient.Builder(activity)
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mapFragmentListener = DUMMY_LISTENER;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Saved state wins over arguments, so a recreated fragment keeps stockists received after
    // creation and its last camera position.
    Bundle stateToRead;
    if (savedInstanceState == null) {
      Log.d(TAG, "Using fragment arguments for field variables.");
      stateToRead = getArguments();
    } else {
      Log.d(TAG, "Using saved instance state for field variables.");
      stateToRead = savedInstanceState;
    }

    if (stateToRead != null) {
      showUserLocation = stateToRead.getBoolean(SHOW_USER_LOCATION_EXTRA);
      stockists = stateToRead.getParcelableArrayList(STOCKISTS_ARRAY_EXTRA);
      searchLocation = stateToRead.getParcelable(SEARCH_LOCATION_EXTRA);
      lastCameraPosition = stateToRead.getParcelable(LAST_CAMERA_POSITION_EXTRA);
    }

    // The keys are taken out before the bundle reaches super.onCreate, which then sees only the
    // state the superclass saved itself.
    if (savedInstanceState != null) {
      savedInstanceState.remove(SHOW_USER_LOCATION_EXTRA);
      savedInstanceState.remove(STOCKISTS_ARRAY_EXTRA);
      savedInstanceState.remove(SEARCH_LOCATION_EXTRA);
      savedInstanceState.remove(LAST_CAMERA_POSITION_EXTRA);
    }

    super.onCreate(savedInstanceState);
    CooperApplication.get(getActivity()).inject(this);
  }

  @Override
  public void onSaveInstanceState(final Bundle outInstanceState) {
    super.onSaveInstanceState(outInstanceState);
    outInstanceState.putBoolean(SHOW_USER_LOCATION_EXTRA, showUserLocation);
    outInstanceState.putParcelableArrayList(STOCKISTS_ARRAY_EXTRA, stockists);
    outInstanceState.putParcelable(SEARCH_LOCATION_EXTRA, searchLocation);
    outInstanceState.putParcelable(LAST_CAMERA_POSITION_EXTRA, lastCameraPosition);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Initialise the map
    map = getMap();
    map.setMyLocationEnabled(showUserLocation);
    map.setOnInfoWindowClickListener(this);
    map.setOnCameraChangeListener(this);
    map.setOnMarkerClickListener(this);

    // A restored camera takes priority over the search location, and hasPositionedMap stops later
    // steps from moving it.
    if (lastCameraPosition != null) {
      Log.d(TAG, "Restoring previous camera position");
      map.moveCamera(CameraUpdateFactory.newCameraPosition(lastCameraPosition));
      hasPositionedMap = true;
    }

    // Position on the search location centred
    if (!showUserLocation && searchLocation != null) {
      // The green search marker is not stored in markers, so refreshStockists leaves it on the
      // map.
      LatLng searchLatLng = new LatLng(searchLocation.getLatitude(), searchLocation.getLongitude());
      map.addMarker(new MarkerOptions().position(searchLatLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));

      if (!hasPositionedMap) {
        Log.d(TAG, "Positioning map on search location");
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(searchLatLng, 10.0f));
        hasPositionedMap = true;
      }
    }

    // Add the stockist markers to the map
    if (stockists != null) {
      addStockistsToMap();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The location client connects only when the user's location is shown; onConnected then
    // centres the map on it.
    if (showUserLocation) {
      googleApiClient.connect();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    googleApiClient.disconnect();
  }

  /**
   * Removes only stockist markers, then asks the listener for stockists at the current camera
   * position.
   */
  public void refreshStockists() {
    // Remove all the stockist markers
    for (Marker marker : markers.keySet()) {
      marker.remove();
    }
    markers.clear();

    // Fire an event to the main app to indicate that the map has moved so it can refresh the stockists
    findStockistsAtPosition(map.getCameraPosition());
  }

  @Override
  public void updateStockists(final ArrayList<Stockist> stockistList, final GeoLocation location, final boolean moveMap) {
    Log.d(TAG, "Received new Stockists - processing");

    // Make a copy of the list to support being able to cancel an outstanding geocode operation for a previous list.
    stockists = Lists.newArrayList(stockistList);

    // Reposition the map if the stockists haven't come through the result of a camera change.
    isMovingMapPositionAutomatically = moveMap;
    // With moveMap false the map counts as already placed, so the first stockist added does not
    // move it. With moveMap true and no location, the first stockist added positions the map. The
    // flag set just above stops the resulting camera change from starting another search.
    hasPositionedMap = !moveMap;
    if (location != null && moveMap && map != null) {
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10.0f));
      hasPositionedMap = true;
    }

    if (map != null) {
      addStockistsToMap();
    }
  }

  /**
   * Add each stockist to the map if the stockist has co-ordinates and/or a geocoding lookup has completed.
   */
  private void addStockistsToMap() {
    Log.d(TAG, "Adding stockists to map");

    // Stockists with coordinates are marked at once. Others are geocoded by postal code, asking
    // for one result.
    for (final Stockist stockist : stockists) {
      final Address address = stockist.getAddress();
      if (address.hasLatitude() && address.hasLongitude()) {
        addStockistToMap(stockist);
      } else {
        geocoder.getFromLocationName(address.getPostalCode(), 1, new GeocodeService.ResultHandler() {
          @Override
          public void handleGeocodeResult(final List<Address> addresses) {
            // An empty result adds nothing, and that stockist stays unmarked.
            if (addresses.size() > 0) {
              final Address geocodeResult = addresses.get(0);
              // The result is applied on the main thread, where the address fields and the map are
              // otherwise touched.
              mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                  address.setLatitude(geocodeResult.getLatitude());
                  address.setLongitude(geocodeResult.getLongitude());

                  // Skips the marker if the stockist is no longer in the current list, for example
                  // after updateStockists replaced it while the lookup was pending.
                  if (stockists.contains(stockist)) {
                    addStockistToMap(stockist);
                  }
                }
              });
            }
          }

          @Override
          public void handleGeocodeFailure(final IOException geocodeFailure) {
            // A failed lookup is only logged, and the stockist stays unmarked.
            Log.e(TAG, "Failed to geocode the stockist", geocodeFailure);
          }
        });
      }
    }
  }

  /**
   * Add a single {@link Marker} to the map for the given {@link Stockist}.
   *
   * @param stockist The stockist to add to the map.
   */
  private void addStockistToMap(final Stockist stockist) {
    // When nothing else has placed the camera, the first stockist to get a marker does.
    if (!hasPositionedMap) {
      // Position the map to the first stockist retrieved
      Log.d(TAG, "Positioning map on first stockist");
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(stockist.getAddress().getLatitude(), stockist.getAddress().getLongitude()), 10.0f));
      hasPositionedMap = true;
    }

    // Only add a stockist to the map once
    if (!markers.containsValue(stockist)) {
      Marker marker = map.addMarker(new MarkerOptions()
          .position(new LatLng(stockist.getAddress().getLatitude(), stockist.getAddress().getLongitude()))
          .title(stockist.getName())
          .snippet(stockist.getSubtitle()));
      markers.put(marker, stockist);
    }
  }

  @Override
  public void onInfoWindowClick(final Marker marker) {
    // The search-location marker is not in markers, so its info window passes null to the
    // listener.
    Stockist stockist = markers.get(marker);
    mapFragmentListener.onShowStockistDetail(stockist);
  }

  @Override
  public void onCameraChange(final CameraPosition cameraPosition) {
    // Every camera change is kept so it can be saved and restored.
    lastCameraPosition = cameraPosition;

    // Searches only on moves the user made after the map was first positioned.
    if (hasPositionedMap && !isMovingMapPositionAutomatically) {
      Log.d(TAG, "Camera change - searching for new stockists");

      // When the user stops dragging the map, wait a second and then load the stockists for the new position
      if (getView() != null) {
        // Cancelling the pending search means a run of changes gives one search, 1000 ms after the
        // last change.
        getView().removeCallbacks(findStockistsRunnable);
      }

      findStockistsRunnable = new Runnable() {
        public void run() {
          findStockistsAtPosition(cameraPosition);
        }
      };
      getView().postDelayed(findStockistsRunnable, 1000);
    }

    // The automatic flag covers a single camera change.
    isMovingMapPositionAutomatically = false;
  }

  private void findStockistsAtPosition(final CameraPosition cameraPosition) {
    // Calculate the radius of the map being shown
    float[] distance = new float[1];
    VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
    Location.distanceBetween(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude,
        visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude,
        distance);
    // Example: a 20,000 m corner-to-corner diagonal gives 20,000 / 2000 = 10 km.
    float mapRadiusKm = distance[0] / 2000; // Half the diagonal of the screen and convert from meters to kilometers.

    // Fire an event to the main app to indicate that the map has moved so it can refresh the stockists
    mapFragmentListener.onMapMovedToLocation(cameraPosition.target.latitude, cameraPosition.target.longitude, mapRadiusKm);
  }

  @Override
  public boolean onMarkerClick(final Marker marker) {
    // When a user clicks a marker, this will tell us it's coming so we don't try and automatically load new stockists for the marker.
    isMovingMapPositionAutomatically = true;
    // Returning false keeps the default marker behaviour. The camera move that follows is not
    // treated as a user drag.
    return false;
  }

  @Override
  public void onConnectionFailed(final ConnectionResult connectionResult) {
    // Do nothing here for now
  }

  @Override
  public void onConnectionSuspended(final int i) {
    // Do nothing here for now
  }

  @Override
  public void onConnected(final Bundle bundle) {
    // Skipped when a camera position was restored, so recreation keeps the user's view.
    if (showUserLocation && lastCameraPosition == null) {
      // We show a map of the user's current location
      Log.d(TAG, "Positioning map on user's location");
      Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
      if (currentLocation != null) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 10.0f));
      } else {
        // Show the default location if no location is available
        String defaultMapLocation = getResources().getString(R.string.defaultMapLocation);
        // defaultMapLocation holds four comma-separated numbers, read as the south-west latitude
        // and longitude, then the north-east latitude and longitude.
        List<String> latLons = Lists.newArrayList(Splitter.on(",").split(defaultMapLocation));
        LatLngBounds defaultLatLonBounds = new LatLngBounds(new LatLng(Double.parseDouble(latLons.get(0)), Double.parseDouble(latLons.get(1))),
            new LatLng(Double.parseDouble(latLons.get(2)), Double.parseDouble(latLons.get(3))));
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(defaultLatLonBounds, 0));
      }

      // The search is started explicitly because this code-driven camera change does not trigger
      // one itself.
      hasPositionedMap = true;

      // Fire an event to the main app to indicate that the map has moved so it can refresh the stockists
      findStockistsAtPosition(map.getCameraPosition());
    }
  }

  public interface StockistMapFragmentListener {
    /**
     * The map has moved so the geo parameters have changed.
     *
     * @param latitude The new latitude of the map's centre.
     * @param longitude The new longitude of the map's centre.
     * @param searchRadiusKm The new search radius showing on the map.
     */
    void onMapMovedToLocation(double latitude, double longitude, float searchRadiusKm);

    /**
     * Show the detail of a Stockist.
     *
     * @param stockist The stockist to show the detail from.
     */
    void onShowStockistDetail(Stockist stockist);
  }
}
