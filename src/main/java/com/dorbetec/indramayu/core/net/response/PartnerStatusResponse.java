/*
 * Holds one status string and parcels it as a single string, read back by the Parcel constructor
 * from the same slot.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class PartnerStatusResponse implements Parcelable {

    @DataField(name = "status")
    private String status;

    public String getStatus() {
        return status;
    }

    /**
     * status is null after reading when null was written.
     */
    public PartnerStatusResponse(Parcel in) {
        this.status = in.readString();
    }

    public PartnerStatusResponse() {

    }

    public static final Creator<PartnerStatusResponse> CREATOR = new Creator<PartnerStatusResponse>() {
        @Override
        public PartnerStatusResponse createFromParcel(Parcel source) {
            return new PartnerStatusResponse(source);
        }

        @Override
        public PartnerStatusResponse[] newArray(int size) {
            return new PartnerStatusResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel sits after CREATOR here, but it and the Parcel constructor must still agree on
     * exactly one string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
    }
}
