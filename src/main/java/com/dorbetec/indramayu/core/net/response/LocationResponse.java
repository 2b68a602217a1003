/*
 * Holds one city string and parcels it as a single string.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class LocationResponse implements Parcelable {

    @DataField(name = "city")
    private String city;

    public String getCity() {
        return city;
    }

    /**
     * readString returns null when null was written, so getCity can return null after unparceling
     * as well as after the no-arg constructor.
     */
    public LocationResponse(Parcel in) {
        this.city = in.readString();
    }

    public LocationResponse() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must stay the only value written, since the Parcel constructor reads exactly one string.
        dest.writeString(this.city);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationResponse> CREATOR = new Creator<LocationResponse>() {
        @Override
        public LocationResponse createFromParcel(Parcel source) {
            return new LocationResponse(source);
        }

        @Override
        public LocationResponse[] newArray(int size) {
            return new LocationResponse[size];
        }
    };
}
