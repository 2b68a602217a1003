/*
 * Holds the linked Google and Facebook names, a bound flag and a Samsung account token and user
 * id, each with a plain getter and setter. The Parcel constructor and writeToParcel move these
 * five values in one fixed order, with the flag between the names and the account values. CREATOR
 * rebuilds instances from a parcel.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class SamsungAccountData extends BaseData {
    @DataField(name = "googleName")
    private String googleName;

    @DataField(name = "facebookName")
    private String facebookName;

    /**
     * The field keeps the "is" prefix of its annotation key; isBound and setBound are its
     * accessors.
     */
    @DataField(name = "isBound")
    private boolean isBound;

    @DataField(name = "samsungAccountToken")
    private String samsungAccountToken;

    @DataField(name = "samsungAccountUserId")
    private String samsungAccountUserId;

    public SamsungAccountData() {}

    public SamsungAccountData(Parcel parcel) {
        googleName = parcel.readString();
        facebookName = parcel.readString();
        // The flag is sent as an int, and only 1 reads back as true, which matches the 1 or 0
        // written in writeToParcel.
        isBound = parcel.readInt() == 1;
        samsungAccountToken = parcel.readString();
        samsungAccountUserId = parcel.readString();
    }

    public String getGoogleName() {
        return googleName;
    }

    public void setGoogleName(String googleName) {
        this.googleName = googleName;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public boolean isBound() {
        return isBound;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }

    public String getSamsungAccountToken() {
        return samsungAccountToken;
    }

    public void setSamsungAccountToken(String samsungAccountToken) {
        this.samsungAccountToken = samsungAccountToken;
    }

    public String getSamsungAccountUserId() {
        return samsungAccountUserId;
    }

    public void setSamsungAccountUserId(String samsungAccountUserId) {
        this.samsungAccountUserId = samsungAccountUserId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleName);
        dest.writeString(facebookName);
        dest.writeInt(isBound ? 1 : 0);
        dest.writeString(samsungAccountToken);
        dest.writeString(samsungAccountUserId);
    }

    public static final Parcelable.Creator<SamsungAccountData> CREATOR = new Parcelable.Creator<SamsungAccountData>() {
        @Override
        public SamsungAccountData createFromParcel(Parcel source) {
            return new SamsungAccountData(source);
        }

        @Override
        public SamsungAccountData[] newArray(int i) {
            return new SamsungAccountData[i];
        }
    };
}
