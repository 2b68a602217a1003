/*
 * Pairs a list of PaysgiftVoucher items with a partnerId and carries both through a Parcel, list
 * first and the id after it.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.indramayu.core.data.PaysgiftVoucher;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class PaysgiftVoucherList implements Parcelable {

    @DataField(name = "paysgiftVouchers")
    private List<PaysgiftVoucher> paysgiftVouchers;

    @DataField(name = "partnerId")
    private long partnerId;

    public List<PaysgiftVoucher> getPaysgiftVouchers() {
        return paysgiftVouchers;
    }

    public long getPartnerId() {
        return partnerId;
    }

    /**
     * The order is fixed: readList consumes the whole list, and only then does readLong read
     * partnerId; reading the long first would misread both values.
     */
    public PaysgiftVoucherList(Parcel in) {
        paysgiftVouchers = new ArrayList<>();
        in.readList(paysgiftVouchers, PaysgiftVoucher.class.getClassLoader());
        partnerId = in.readLong();
    }

    /**
     * Leaves paysgiftVouchers null and partnerId 0.
     */
    public PaysgiftVoucherList() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(this.paysgiftVouchers);
        // Written after the list to match the read order.
        dest.writeLong(this.partnerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaysgiftVoucherList> CREATOR = new Creator<PaysgiftVoucherList>() {
        @Override
        public PaysgiftVoucherList createFromParcel(Parcel source) {
            return new PaysgiftVoucherList(source);
        }

        @Override
        public PaysgiftVoucherList[] newArray(int size) {
            return new PaysgiftVoucherList[size];
        }
    };
}
