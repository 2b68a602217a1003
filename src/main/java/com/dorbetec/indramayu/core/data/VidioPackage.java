/*
 * Holds one purchasable package: two ids, a name, text blocks, a regular and a promo price, and a
 * promotion flag. Each field has a setter, and the whole package is parceled in a fixed order.
 * Prices are plain longs, so no rounding or currency handling happens here. The class only stores
 * the promotion flag beside the prices and leaves it to callers to choose which price applies.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class VidioPackage extends BaseData{
    @DataField(value = "id")
    private long id;
    @DataField(value = "orderId")
    private long orderId;
    @DataField(value = "name")
    private String name;
    @DataField(value = "shortInfo")
    private String shortInfo;
    @DataField(value = "benefit")
    private String benefit;
    @DataField(value = "terms")
    private String terms;
    @DataField(value = "price")
    private long price;
    /**
     * promoPrice is stored independently of promotion, and nothing here ties the two together, so
     * a package may carry a promoPrice while promotion is false.
     */
    @DataField(value = "promoPrice")
    private long promoPrice;
    @DataField(value = "promotion")
    private boolean promotion;

    public VidioPackage() {

    }

    /**
     * Reads two longs, four strings, two longs and a byte, in writeToParcel's order. The types
     * must line up as well as the positions, because each read consumes the slot written by the
     * matching write.
     */
    public VidioPackage(Parcel in) {
        id = in.readLong();
        orderId = in.readLong();
        name = in.readString();
        shortInfo = in.readString();
        benefit = in.readString();
        terms = in.readString();
        price = in.readLong();
        promoPrice = in.readLong();
        // The flag was written as byte 1 or 0, and any non-zero byte reads back as true.
        promotion = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortInfo() {
        return shortInfo;
    }

    public void setShortInfo(String shortInfo) {
        this.shortInfo = shortInfo;
    }

    public String getBenefit() {
        return benefit;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getPromoPrice() {
        return promoPrice;
    }

    public void setPromoPrice(long promoPrice) {
        this.promoPrice = promoPrice;
    }

    public boolean isPromotion() {
        return promotion;
    }

    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }

    public static final Parcelable.Creator<VidioPackage> CREATOR = new Parcelable.Creator<VidioPackage>() {
        @Override
        public VidioPackage createFromParcel(Parcel parcel) {
            return new VidioPackage(parcel);
        }

        @Override
        public VidioPackage[] newArray(int i) {
            return new VidioPackage[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeLong(id);
        out.writeLong(orderId);
        out.writeString(name);
        out.writeString(shortInfo);
        out.writeString(benefit);
        out.writeString(terms);
        out.writeLong(price);
        out.writeLong(promoPrice);
        // The flag is encoded as one byte, 1 for true and 0 for false. It must stay the last value
        // so that it lines up with the constructor's final readByte.
        out.writeByte((byte) (promotion ? 1 : 0));
    }
}
