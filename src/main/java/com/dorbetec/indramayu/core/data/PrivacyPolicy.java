/*
 * Holds a policy link, its validity date text and an accepted flag, and passes them through an
 * Android Parcel in a fixed order.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class PrivacyPolicy extends BaseData {
    @DataField(name = "url")
    private String url;

    @DataField(name = "validDate")
    private String validDate;

    private boolean accepted;

    public PrivacyPolicy() {}

    public PrivacyPolicy(Parcel parcel) {
        url = parcel.readString();
        validDate = parcel.readString();
        // Stored as an int; only the value 1 reads back as true, which is what writeToParcel
        // writes for true.
        accepted = parcel.readInt() == 1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(validDate);
        dest.writeInt(accepted ? 1 : 0);
    }

    public static final Parcelable.Creator<PrivacyPolicy> CREATOR = new Parcelable.Creator<PrivacyPolicy>() {
        @Override
        public PrivacyPolicy createFromParcel(Parcel source) {
            return new PrivacyPolicy(source);
        }

        @Override
        public PrivacyPolicy[] newArray(int i) {
            return new PrivacyPolicy[i];
        }

    };
}
