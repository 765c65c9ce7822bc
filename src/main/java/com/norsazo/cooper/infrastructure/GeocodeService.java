package com.norsazo.cooper.infrastructure;

import android.location.Address;
import android.location.Geocoder;

import com.norsazo.cooper.base.Threading;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * A service which wraps the blocking Geocoder implementation safely and
 * performs the geocoding operation on a background thread.
 *
 */
public class GeocodeService {
    /** The Geocoder used to do the actual work */
    private final Geocoder geocoder;
    /** The Executor to use to wrap the requests */
    private final Executor requestExecutor;

    /**
     * Initialise a GeocodeService.
     * @param geocoder The Geocoder object used to perform the requests.
     * @param requestExecutor An Executor used to wrap the requests.
     */
    @Inject
    public GeocodeService(Geocoder geocoder, @Threading.Network Executor requestExecutor) {
        // Geocoder calls block, which is why every request goes through the network executor.
        this.geocoder = geocoder;
        this.requestExecutor = requestExecutor;
    }

    /**
     * Retrieve Addresses for a location described by a string location name.
     * @param locationName A human-readable location name.
     * @param maxResults The maximum number of results to return.
     * @param resultHandler An object to receive the results / errors.
     */
    public void getFromLocationName(final String locationName, final int maxResults, final ResultHandler resultHandler) {
        // Submit the work to our Executor.
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception other than IOException is not passed to the handler and ends
                    // the run on the executor thread.
                    List<Address> addresses = geocoder.getFromLocationName(locationName, maxResults);
                    // Success! Give them the results.
                    resultHandler.handleGeocodeResult(addresses);
                } catch (IOException ioe) {
                    // Failure. Pass along the exception.
                    resultHandler.handleGeocodeFailure(ioe);
                }
            }
        });
    }

    /**
     * Retrieve Addresses for a location described by an latitude / longitude
     * @param lat The latitude of the location.
     * @param lon The longitude of the location.
     * @param maxResults The maximum number of results to return.
     * @param resultHandler An object to receive the results / errors.
     */
    public void getFromLocation(final double lat, final double lon, final int maxResults, final ResultHandler resultHandler) {
        // Submit the work to our Executor.
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = geocoder.getFromLocation(lat, lon, maxResults);
                    // Success! Give them the results.
                    resultHandler.handleGeocodeResult(addresses);
                } catch (IOException ioe) {
                    // Failure. Pass along the exception.
                    resultHandler.handleGeocodeFailure(ioe);
                }
            }
        });
    }

    /**
     * An object to receive the result of a geocode request.
     * Both methods are called on the request Executor's thread.
     */
    public interface ResultHandler {
        /**
         * Indicates that the request succeeded, and gives the results.
         * @param addresses The list of Addresses which the Geocoder
         *                  returned, up to maxResults from the
         *                  original call.
         */
        public void handleGeocodeResult(List<Address> addresses);

        /**
         * Indicates that the request failed. Provides the IOException
         * that was thrown by the backing Geocoder service.
         * @param ioe The exception thrown by the Geocoder.
         */
        public void handleGeocodeFailure(IOException ioe);
    }
}
