/*
 * Carries one voucher's id, price, name, ordering index, link and image list, and moves it to and
 * from an Android Parcel. The Parcel constructor reads the six values in exactly the order
 * writeToParcel writes them, and CREATOR hands parcels to that constructor.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class PaysgiftVoucher extends BaseData {
    @DataField(name = "id")
    private long id;

    @DataField(name = "price")
    private long price;

    @DataField(name = "voucherName")
    private String voucherName;

    @DataField(name = "orderIdx")
    private int orderIdx;

    @DataField(name = "voucherUrl")
    private String voucherUrl;

    @DataField(name = "voucerImageUrl")
    private List<Banner> voucherImageUrl;

    public PaysgiftVoucher() {}

    public PaysgiftVoucher(Parcel parcel) {
        id = parcel.readLong();
        price = parcel.readLong();
        voucherName = parcel.readString();
        orderIdx = parcel.readInt();
        voucherUrl = parcel.readString();
        // Created empty because readList fills a list that already exists; the elements are
        // rebuilt with the Banner class loader.
        voucherImageUrl = new ArrayList<>();
        parcel.readList(voucherImageUrl, Banner.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public int getOrderIdx() {
        return orderIdx;
    }

    public void setOrderIdx(int orderIdx) {
        this.orderIdx = orderIdx;
    }

    public String getVoucherUrl() {
        return voucherUrl;
    }

    public void setVoucherUrl(String voucherUrl) {
        this.voucherUrl = voucherUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * voucher and in the next writeToParcel; there is no setter for it.
     */
    public List<Banner> getVoucherImageUrl() {
        return voucherImageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(price);
        dest.writeString(voucherName);
        dest.writeInt(orderIdx);
        dest.writeString(voucherUrl);
        dest.writeList(voucherImageUrl);
    }

    public static final Parcelable.Creator<PaysgiftVoucher> CREATOR = new Parcelable.Creator<PaysgiftVoucher>() {
        @Override
        public PaysgiftVoucher createFromParcel(Parcel source) {
            return new PaysgiftVoucher(source);
        }

        @Override
        public PaysgiftVoucher[] newArray(int i) {
            return new PaysgiftVoucher[i];
        }
    };
}
