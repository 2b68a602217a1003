/*
 * Describes one outlet by id, name, address, coordinates and contact, with no DataField keys. The
 * Parcel constructor and writeToParcel move these six fields in declaration order. equals compares
 * all six. hashCode returns one constant, so equal outlets always share a hash code.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Outlet extends BaseData {

    public static final Parcelable.Creator<Outlet> CREATOR = new Parcelable.Creator<Outlet>() {

        @Override
        public Outlet createFromParcel(Parcel in) {
            return new Outlet(in);
        }

        @Override
        public Outlet[] newArray(int size) {
            return new Outlet[size];
        }
    };

    private String outletId;
    private String outletName;
    private String outletAddress;
    private double latitude;
    private double longitude;
    private String contact;

    public Outlet() {
        super();
    }

    /**
     * Reads in the exact order writeToParcel writes. The two coordinates are doubles sitting
     * between the address and contact strings.
     */
    public Outlet(Parcel in) {
        outletId = in.readString();
        outletName = in.readString();
        outletAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        contact = in.readString();
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public void setOutletAddress(String outletAddress) {
        this.outletAddress = outletAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(outletId);
        dest.writeString(outletName);
        dest.writeString(outletAddress);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(contact);
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, so equals(null) returns false.
        if (!(object instanceof Outlet)) {
            return false;
        }
        Outlet outlet = (Outlet) object;

        // Strings are compared with TextUtils.equals, which treats two nulls as equal. Coordinates
        // use ==, so NaN never matches itself and 0.0 matches -0.0.
        if (TextUtils.equals(outlet.getOutletId(), outletId)
                && TextUtils.equals(outlet.getOutletName(), outletName)
                && TextUtils.equals(outlet.getOutletAddress(), outletAddress)
                && outlet.getLatitude() == latitude
                && outlet.getLongitude() == longitude
                && TextUtils.equals(outlet.getContact(), contact)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Every outlet gets the same value, so hash-based collections rely on equals alone to tell
        // outlets apart.
        return 42;
    }
}
