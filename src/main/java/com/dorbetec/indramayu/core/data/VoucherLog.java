/*
 * Keeps only a voucher's offerId, name and redeemCode as a small Parcelable record. It is built
 * either by copying those values out of a Voucher or by reading them back from a Parcel in the
 * same order writeToParcel writes them.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonKey;

public class VoucherLog extends BaseData {

    @JsonKey(value = "offerId")
    private String offerId;

    @JsonKey(value = "name")
    private String name;

    @JsonKey(value = "redeemCode")
    private String redeemCode;

    public static final Parcelable.Creator<VoucherLog> CREATOR = new Parcelable.Creator<VoucherLog>() {
        @Override
        public VoucherLog createFromParcel(Parcel in) {
            return new VoucherLog(in);
        }

        @Override
        public VoucherLog[] newArray(int size) {
            return new VoucherLog[size];
        }
    };

    public VoucherLog() {
    }

    /**
     * Copies the three values through the Voucher getters; a null voucher throws
     * NullPointerException.
     */
    public VoucherLog(Voucher voucher) {
        offerId = voucher.getOfferId();
        name = voucher.getName();
        redeemCode = voucher.getRedeemCode();
    }

    public VoucherLog(Parcel in) {
        offerId = in.readString();
        name = in.readString();
        redeemCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(offerId);
        out.writeString(name);
        out.writeString(redeemCode);
    }

}
