// Stand-in for Android's Geocoder place-name lookup: Robolectric's ShadowGeocoder serves only the
// three-argument listener form, so the blocking getFromLocationName(name, max) the app calls waits
// 15 s for the platform service and fails. This shadow answers both forms from a small gazetteer.
package com.norsazo.cooper.stockist;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A place matches when its name starts with the asked text, ignoring case and surrounding spaces;
 * at most maxResults places are given, in the gazetteer's order.
 */
@Implements(Geocoder.class)
public class StandInGeocoder {

    /**
     * Rows are scanned in this order, so for "newport" the Gwent row always comes before the Isle
     * of Wight one; the coordinates are boxed Doubles and are cast back when each Address is
     * built.
     */
    private static final Object[][] PLACES = {
        // name, area, country code, country, latitude, longitude
        {"Newport", "Gwent", "GB", "United Kingdom", 51.5842, -2.9977},
        {"Newport", "Isle of Wight", "GB", "United Kingdom", 50.7010, -1.2883},
        {"Cardiff", "South Glamorgan", "GB", "United Kingdom", 51.4816, -3.1791},
        {"Inverness", "Highland", "GB", "United Kingdom", 57.4778, -4.2247},
        {"Paris", "Ile-de-France", "FR", "France", 48.8566, 2.3522},
    };

    /**
     * The four bounding-box arguments are taken but never read, so every row of the table can
     * match wherever the box lies.
     */
    @Implementation
    protected void getFromLocationName(String locationName, int maxResults,
            double lowerLeftLatitude, double lowerLeftLongitude,
            double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
        // Trimming and lowercasing with a fixed locale make "  NEWPORT " and "newport" ask the
        // same thing; a name of only spaces becomes empty, and the isEmpty check then matches
        // nothing.
        String asked = locationName.trim().toLowerCase(Locale.UK);
        List<Address> addresses = new ArrayList<>();
        for (Object[] place : PLACES) {
            String name = (String) place[0];
            // The size check stops adding once maxResults places are held, though the loop still
            // runs to the end: with "new" and maxResults 1 only Gwent's Newport is returned, and a
            // maxResults of zero or less gives an empty list.
            if (!asked.isEmpty() && name.toLowerCase(Locale.UK).startsWith(asked) && addresses.size() < maxResults) {
                Address address = new Address(Locale.UK);
                address.setFeatureName(name);
                address.setLocality(name);
                address.setAddressLine(0, name);
                address.setAddressLine(1, (String) place[1]);
                address.setCountryCode((String) place[2]);
                address.setCountryName((String) place[3]);
                address.setLatitude((Double) place[4]);
                address.setLongitude((Double) place[5]);
                addresses.add(address);
            }
        }
        // The listener is called before this method returns, on the caller's thread, with an empty
        // list when nothing matched.
        listener.onGeocode(addresses);
    }
}
