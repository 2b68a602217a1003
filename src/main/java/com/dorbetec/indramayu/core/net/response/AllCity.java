/*
 * Holds a list of city names and moves it between Android components through a Parcel, writing and
 * reading the single list in the same slot.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class AllCity implements Parcelable {

    @DataField(name = "cities")
    private List<String> cities;

    public List<String> getCities() {
        return cities;
    }

    /**
     * Starts from a fresh empty list so readList has a target to fill; a list that was null when
     * written comes back here as an empty list, not null.
     */
    protected AllCity(Parcel in) {
        this.cities = new ArrayList<>();
        in.readList(this.cities, AllCity.class.getClassLoader());
    }

    public AllCity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(this.cities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AllCity> CREATOR = new Creator<AllCity>() {
        @Override
        public AllCity createFromParcel(Parcel source) {
            return new AllCity(source);
        }

        @Override
        public AllCity[] newArray(int size) {
            return new AllCity[size];
        }
    };
}
