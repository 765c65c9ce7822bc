package com.norsazo.cooper.stockist;

import android.location.Address;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The find methods return nothing. Results and failures are reported through the event types
 * declared here.
 */
public interface StockistLocatorService
{
    /**
     * productRange may be null.
     */
    public void findStockists(double latitude, double longitude, @Nullable String productRange);

    /**
     * Same search as above, with a searchRadiusKm value supplied by the caller.
     */
    public void findStockists(double latitude, double longitude, @Nullable String productRange, float searchRadiusKm);

    public void findStockists(String location, @Nullable String productRange);

    public void findStockists( Address location, @Nullable String productRange );
    
    /**
     * An event that contains the stockists found for a search location.
     */
    class StockistsFoundEvent
    {
        public final ArrayList<Stockist> stockists;
        /**
         * Not final, so it can be replaced after the event is built.
         */
        public GeoLocation searchLocation;
        public final String productRange;

        public StockistsFoundEvent( List<Stockist> stockists, GeoLocation searchLocation, String productRange )
        {
            // The list must already be an ArrayList, or the cast throws ClassCastException. The
            // caller's list is stored as is, not copied.
            this.stockists = (ArrayList<Stockist>)stockists;
            this.searchLocation = searchLocation;
            this.productRange = productRange;
        }
    }

    /**
     * Event for a search location that matched more than one address.
     */
    class MultiplePlacesEvent
    {
        public final ArrayList<Address> addresses;

        public MultiplePlacesEvent( List<Address> addresses )
        {
            // The list must already be an ArrayList, or the cast throws ClassCastException.
            this.addresses = (ArrayList<Address>)addresses;
        }
    }

    /**
     * An event to signal that a failure occurred when geocoding an address/placename
     */
    public static class GeocoderFailedEvent
    {
        public final GeocoderFailureReason reason;
        public final Exception exception;

        public GeocoderFailedEvent( GeocoderFailureReason reason, Exception exception )
        {
            this.reason = reason;
            this.exception = exception;
        }

        public enum GeocoderFailureReason
        {
            /**
             * There was some problem communicating with the server, whose exception is detailed in the event
             */
            NO_RESPONSE,

            /**
             * There were no locations that could be found for the address/placename
             */
            NO_LOCATIONS_FOUND,

            /**
             * The geocoder did not return a valid address.
             * Or the address did not contain the required information, e.g. a post code, or return a location
             */
            NO_ADDRESS_AT_LOCATION
        }
    }

    /**
     * Event for a failed stockist HTTP request, giving the reason and the exception involved.
     */
    public static class HttpRequestFailedEvent
    {
        public final HttpRequestFailureReason reason;
        public final Exception exception;

        public HttpRequestFailedEvent( HttpRequestFailureReason reason, Exception exception )
        {
            this.reason = reason;
            this.exception = exception;
        }

        public enum HttpRequestFailureReason
        {
            NO_RESPONSE,
            NO_STOCKISTS_FOUND,
            NO_LOCATIONS_FOUND,
            BAD_RESPONSE_FORMAT
        }
    }
}
