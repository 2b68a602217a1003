/*
 * Holds an appUpdate object and a privacyPolicy object and parcels both as nested Parcelables,
 * appUpdate first. The reading constructor takes them in the same order, so the two methods must
 * change together.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.indramayu.core.data.AppUpdate;
import com.dorbetec.indramayu.core.data.PrivacyPolicy;

import unnamed.DataField;

public class Version implements Parcelable {

    @DataField(name = "appUpdate")
    private AppUpdate appUpdate;

    @DataField(name = "privacyPolicy")
    private PrivacyPolicy privacyPolicy;

    public AppUpdate getAppUpdate() {
        return appUpdate;
    }

    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * Each read uses the loader of its own class; swapping the two lines would try to build the
     * wrong type from each slot.
     */
    public Version(Parcel in) {
        appUpdate = in.readParcelable(AppUpdate.class.getClassLoader());
        privacyPolicy = in.readParcelable(PrivacyPolicy.class.getClassLoader());
    }

    /**
     * Both fields start null.
     */
    public Version() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The flags go to both nested writes unchanged.
        dest.writeParcelable(this.appUpdate, flags);
        dest.writeParcelable(this.privacyPolicy, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
