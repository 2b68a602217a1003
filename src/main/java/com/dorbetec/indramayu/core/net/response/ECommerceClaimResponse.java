/*
 * Wraps a single claimStatus flag and sends it through a Parcel as one byte.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class ECommerceClaimResponse implements Parcelable {

    @DataField(name = "claimStatus")
    private boolean claimStatus;

    public boolean getClaimStatus() {
        return claimStatus;
    }

    /**
     * Any nonzero byte reads as true, so the 1 or 0 written by writeToParcel comes back as the
     * same boolean.
     */
    public ECommerceClaimResponse(Parcel in) {
        this.claimStatus = in.readByte() != 0;
    }

    /**
     * claimStatus starts false.
     */
    public ECommerceClaimResponse() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Encodes true as 1 and false as 0, matching the nonzero test on reading.
        dest.writeByte((byte) (this.claimStatus ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECommerceClaimResponse> CREATOR = new Creator<ECommerceClaimResponse>() {
        @Override
        public ECommerceClaimResponse createFromParcel(Parcel source) {
            return new ECommerceClaimResponse(source);
        }

        @Override
        public ECommerceClaimResponse[] newArray(int size) {
            return new ECommerceClaimResponse[size];
        }
    };
}
