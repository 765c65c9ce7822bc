/*
 * Immutable coordinate pair that travels through a Parcel as two doubles; CREATOR rebuilds it with
 * the private Parcel constructor.
 */
package com.norsazo.cooper.stockist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A latitude and longitude pair, parcelable so it can be passed between screens.
 */
public class GeoLocation implements Parcelable {
    private final double latitude;
    private final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private GeoLocation(Parcel in) {
        // Read in the order writeToParcel writes: latitude, then longitude.
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        // 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * Android finds this field by name through reflection, so it must stay public static and be
     * named CREATOR.
     */
    public static final Parcelable.Creator<GeoLocation> CREATOR = new Parcelable.Creator<GeoLocation>() {
        public GeoLocation createFromParcel(Parcel in) {
            return new GeoLocation(in);
        }

        public GeoLocation[] newArray(int size) {
            // The array's entries start null; the framework fills them.
            return new GeoLocation[size];
        }
    };
}
