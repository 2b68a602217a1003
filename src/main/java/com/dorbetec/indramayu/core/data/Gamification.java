package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class Gamification extends BaseData {

    private int stampCount;

    @DataField(name = "stamp")
    private boolean[] stamp;

    @DataField(name = "eligibleRedeem")
    private boolean eligibleRedeem;

    private String message;

    public Gamification() {
        // empty
    }

    /**
     * stampCount is read first. The array is then read with the length stored alongside it, so it
     * may differ from stampCount or be null.
     */
    public Gamification(Parcel in) {
        this.stampCount = in.readInt();
        this.stamp = in.createBooleanArray();
        this.eligibleRedeem = in.readByte() != 0;
        this.message = in.readString();
    }

    public int getStampCount() {
        return stampCount;
    }

    public void setStampCount(int stampCount) {
        this.stampCount = stampCount;
    }

    public boolean[] getStamp() {
        return stamp;
    }

    public void setStamp(boolean[] stamp) {
        this.stamp = stamp;
    }

    public boolean isEligibleRedeem() {
        return eligibleRedeem;
    }

    public void setEligibleRedeem(boolean eligibleRedeem) {
        this.eligibleRedeem = eligibleRedeem;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // stampCount is not derived from stamp. The reader takes the array length from the array
        // itself, so the two need not match.
        parcel.writeInt(this.stampCount);
        parcel.writeBooleanArray(this.stamp);
        parcel.writeByte((byte) (this.eligibleRedeem ? 1 : 0));
        parcel.writeString(this.message);
    }

    public static final Parcelable.Creator<Gamification> CREATOR = new Parcelable.Creator<Gamification>() {
        @Override
        public Gamification createFromParcel(Parcel in) {
            return new Gamification(in);
        }

        @Override
        public Gamification[] newArray(int size) {
            return new Gamification[size];
        }
    };
}
