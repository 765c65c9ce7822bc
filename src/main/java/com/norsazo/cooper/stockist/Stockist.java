/*
 * Holds one stockist's name, website, email and an Android Address, and derives display text and
 * distance from that address. getFormattedAddress builds the multi-line address, which
 * getSubtitle, getFormattedAddressOnOneLine and getFormattedAddressAndPhoneNumber reshape.
 * getDistanceFromLatitudeLongitude measures from the address coordinates. Instances are passed as
 * Parcelables, so writeToParcel and readFromParcel must keep the same field order.
 */
package com.norsazo.cooper.stockist;

import android.location.Address;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

public class Stockist implements Parcelable{
    public Stockist(String name, Address address, String website, String emailAddress) {
        this.name = name;
        this.address = address;
        this.website = website;
        this.emailAddress = emailAddress;
    }

    /**
     * CREATOR uses this constructor to rebuild a stockist from a parcel.
     */
    private Stockist(Parcel in) {
        readFromParcel(in);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public double getDistanceFromLatitudeLongitude(double lat, double lon) {
        double distanceMeters;
        // If either coordinate is missing, the method returns -1.0 instead of a real distance.
        if (address.hasLatitude() && address.hasLongitude()) {
            float []distance = new float[1];
            // distanceBetween writes the distance in metres into distance[0].
            Location.distanceBetween(address.getLatitude(), address.getLongitude(), lat, lon, distance);
            distanceMeters = (double)distance[0];
        } else {
            distanceMeters = -1.0; // no location exists
        }

        return distanceMeters;
    }

    public String getSubtitle() {
        String fullAddress = getFormattedAddress();
        // The first line ends in the comma that getFormattedAddress adds. For example, "12 High
        // St,\nLeeds" yields "12 High St". Commas inside the line are removed as well. An address
        // with no newline uses the whole string.
        int endPointOfFirstLine = fullAddress.indexOf("\n");
        if (endPointOfFirstLine < 0) {
            endPointOfFirstLine = fullAddress.length();
        }
        return fullAddress.substring(0, endPointOfFirstLine).replace(",", "");
    }

    public String getFormattedAddressAndPhoneNumber() {
        return getFormattedAddress() + "\n\n" + getPhoneNumber();
    }

    public String getFormattedAddress() {
        StringBuilder sb = new StringBuilder();
        Address stockistAddress = getAddress();

        // The upper bound is inclusive, so the loop visits every address line.
        for (int iAddLine=0; iAddLine <= stockistAddress.getMaxAddressLineIndex(); iAddLine++) {
            String thisLine = stockistAddress.getAddressLine(iAddLine);
            // Null and blank lines are skipped, and ",\n" is placed only between kept lines.
            if (thisLine != null && !thisLine.trim().equals("")) {
                if (sb.length() != 0) {
                    sb.append(",\n");
                }
                sb.append(thisLine.trim());
            }
        }
        // A postal code of "0" is treated as absent. For example, lines "1 Main St" and "Town",
        // postal code "AB1" and country "UK" give "1 Main St,\nTown,\nAB1\nUK". The country is
        // joined with a newline and no comma.
        if (stockistAddress.getPostalCode() != null && !stockistAddress.getPostalCode().trim().equals("") && !stockistAddress.getPostalCode().trim().equals("0")) {
            sb.append(",\n").append(address.getPostalCode().trim());
        }
        if (stockistAddress.getCountryName() != null && !stockistAddress.getCountryName().trim().equals("")) {
            sb.append("\n").append(stockistAddress.getCountryName().trim());
        }
        return sb.toString();
    }

    public String getFormattedAddressOnOneLine() {
        return getFormattedAddress().replace("\n", " ");
    }

    public String getPhoneNumber() {
        // A missing phone number becomes an empty string, so the combined text ends in blank lines
        // rather than "null".
        return getAddress().getPhone() != null ? getAddress().getPhone().trim() : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly: name, address, email, website.
        dest.writeString(name);
        dest.writeParcelable(address, flags);
        dest.writeString(emailAddress);
        dest.writeString(website);
    }

    private void readFromParcel(Parcel in) {
        name = in.readString();
        // The Address class loader is passed so that the nested Parcelable can be instantiated
        // when it is read.
        address = in.readParcelable(Address.class.getClassLoader());
        emailAddress = in.readString();
        website = in.readString();
    }

    public static final Parcelable.Creator<Stockist> CREATOR = new Parcelable.Creator<Stockist>() {
        public Stockist createFromParcel(Parcel in) {
            return new Stockist(in);
        }

        public Stockist[] newArray(int size) {
            return new Stockist[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // A latitude or longitude is compared only when both addresses have it, so a missing
        // coordinate on either side counts as a match. Address lines, country and phone number are
        // not compared.
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == getClass()) {
                Stockist other = (Stockist)obj;
                // if name and address match, these should be equal
                result =  Objects.equal(name, other.name) &&
                          Objects.equal(website, other.website) &&
                          Objects.equal(emailAddress, other.emailAddress) &&
                          Objects.equal(this.address.getPostalCode(), other.address.getPostalCode()) &&
                          (!this.address.hasLatitude() || !other.address.hasLatitude() || Objects.equal(this.address.getLatitude(), other.address.getLatitude())) &&
                          (!this.address.hasLongitude() || !other.address.hasLongitude() || Objects.equal(this.address.getLongitude(), other.address.getLongitude()));
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes only the three string fields, all of which equals also compares, so equal
        // stockists get equal hash codes.
        return Objects.hashCode(name, website, emailAddress);
    }

    private String name;
    private Address address;
    private String website;
    private String emailAddress;
}
