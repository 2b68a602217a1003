/*
 * Records an identifier and a long usedTime and parcels them as one string followed by one long.
 * The class implements Parcelable directly, so it supplies describeContents itself.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class UsedUniqueCode implements Parcelable {

    @DataField(value = "sgiId")
    private String sgiId;
    @DataField(value = "usedTime")
    private long usedTime;

    public UsedUniqueCode() {

    }

    public UsedUniqueCode(Parcel in) {
        sgiId = in.readString();
        usedTime = in.readLong();
    }

    public String getSgiId() {
        return sgiId;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public static final Parcelable.Creator<UsedUniqueCode> CREATOR = new Parcelable.Creator<UsedUniqueCode>() {
        @Override
        public UsedUniqueCode createFromParcel(Parcel parcel) {
            return new UsedUniqueCode(parcel);
        }

        @Override
        public UsedUniqueCode[] newArray(int i) {
            return new UsedUniqueCode[i];
        }
    };

    @Override
    public int describeContents() {
        // Zero sets no content flags, such as the file-descriptor bit, because only a string and a
        // long are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sgiId);
        parcel.writeLong(usedTime);
    }
}
