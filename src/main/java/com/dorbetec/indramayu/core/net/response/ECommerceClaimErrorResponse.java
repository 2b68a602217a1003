/*
 * Holds an integer messageCode and a message string and parcels them as an int followed by a
 * string.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class ECommerceClaimErrorResponse implements Parcelable {

    @DataField(name = "messageCode")
    private int messageCode;

    @DataField(name = "message")
    private String message;

    public int getMessageCode() {
        return messageCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads in write order, int first and then string; reversing the order would misread the data.
     * message comes back null when it was null on writing.
     */
    public ECommerceClaimErrorResponse(Parcel in) {
        this.messageCode = in.readInt();
        this.message = in.readString();
    }

    /**
     * Leaves messageCode at 0 and message null.
     */
    public ECommerceClaimErrorResponse() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Same order the Parcel constructor expects.
        dest.writeInt(this.messageCode);
        dest.writeString(this.message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ECommerceClaimErrorResponse> CREATOR = new Creator<ECommerceClaimErrorResponse>() {
        @Override
        public ECommerceClaimErrorResponse createFromParcel(Parcel source) {
            return new ECommerceClaimErrorResponse(source);
        }

        @Override
        public ECommerceClaimErrorResponse[] newArray(int size) {
            return new ECommerceClaimErrorResponse[size];
        }
    };
}
