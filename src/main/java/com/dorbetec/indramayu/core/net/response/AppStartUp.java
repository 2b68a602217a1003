/*
 * Carries four nested objects, appShare, appTnc, appPrivacyPolicy and appAds, and copies them to
 * and from a Parcel as nested Parcelables. The Parcel constructor reads them in exactly the order
 * writeToParcel writes them, so adding or moving a field means changing both methods together.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.indramayu.core.data.Ads;
import com.dorbetec.indramayu.core.data.AppShare;
import com.dorbetec.indramayu.core.data.DataSource;

import unnamed.DataField;

public class AppStartUp implements Parcelable {

    @DataField(name = "appShare")
    private AppShare appShare;

    @DataField(name = "appTnc")
    private DataSource appTnc;

    @DataField(name = "appPrivacyPolicy")
    private DataSource appPrivacyPolicy;

    @DataField(name = "appAds")
    private Ads appAds;

    public AppShare getAppShare() {
        return appShare;
    }

    public DataSource getAppTnc() {
        return appTnc;
    }

    public Ads getAppAds() {
        return appAds;
    }

    /**
     * Each readParcelable uses the class loader of the expected type; a field written as null is
     * read back as null, so any of the four may be null after unparceling.
     */
    public AppStartUp(Parcel in) {
        appShare = in.readParcelable(AppShare.class.getClassLoader());
        appTnc = in.readParcelable(DataSource.class.getClassLoader());
        appPrivacyPolicy = in.readParcelable(DataSource.class.getClassLoader());
        appAds = in.readParcelable(Ads.class.getClassLoader());
    }

    public AppStartUp() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The flags are passed on unchanged to each nested object.
        dest.writeParcelable(this.appShare, flags);
        dest.writeParcelable(this.appTnc, flags);
        dest.writeParcelable(this.appPrivacyPolicy, flags);
        dest.writeParcelable(this.appAds, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppStartUp> CREATOR = new Creator<AppStartUp>() {
        @Override
        public AppStartUp createFromParcel(Parcel source) {
            return new AppStartUp(source);
        }

        @Override
        public AppStartUp[] newArray(int size) {
            return new AppStartUp[size];
        }
    };
}
