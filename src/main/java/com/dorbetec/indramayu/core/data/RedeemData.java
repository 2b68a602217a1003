/*
 * Holds a redeem job id, an encryption key string and a point total, exposes only the total
 * through a getter, and copies all three values through an Android Parcel.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class RedeemData extends BaseData {
    @DataField(name = "jobId")
    private String jobId;

    @DataField(name = "encryptKey")
    private String encryptKey;

    @DataField(name = "totalSpoint")
    private int totalSpoint;

    public RedeemData() {}

    public RedeemData(Parcel parcel) {
        jobId = parcel.readString();
        encryptKey = parcel.readString();
        // The read order jobId, encryptKey, totalSpoint must stay identical to the write order in
        // writeToParcel.
        totalSpoint = parcel.readInt();
    }

    public int getTotalSpoint() {
        return totalSpoint;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jobId);
        dest.writeString(encryptKey);
        dest.writeInt(totalSpoint);
    }

    public static final Parcelable.Creator<RedeemData> CREATOR = new Parcelable.Creator<RedeemData>() {
        @Override
        public RedeemData createFromParcel(Parcel source) {
            return new RedeemData(source);
        }

        @Override
        public RedeemData[] newArray(int i) {
            return new RedeemData[i];
        }
    };
}
