/*
 * Carries a route string and a reference string that can be filled through their @DataField names
 * or from a Parcel, and exposes them through two getters.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

/**
 * Data model for Deeplink data.
 *
 */
public class DeeplinkData extends BaseData {

    @DataField(name = "route")
    private String route;

    @DataField(name = "reference")
    private String reference;

    public DeeplinkData() {
        // empty
    }

    /**
     * Reads route then reference, the order writeToParcel writes them, and either may come back
     * null if null was written.
     */
    public DeeplinkData(Parcel in) {
        this.route = in.readString();
        this.reference = in.readString();
    }

    public String getRoute() {
        return route;
    }

    public String getReference() {
        return reference;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.route);
        parcel.writeString(this.reference);
    }

    /**
     * Android finds this field by the name CREATOR, and it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DeeplinkData> CREATOR = new Parcelable.Creator<DeeplinkData>() {
        @Override
        public DeeplinkData createFromParcel(Parcel in) {
            return new DeeplinkData(in);
        }

        @Override
        public DeeplinkData[] newArray(int size) {
            return new DeeplinkData[size];
        }
    };
}
