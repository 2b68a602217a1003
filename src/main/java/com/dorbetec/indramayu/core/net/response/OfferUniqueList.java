/*
 * Holds a list of Offer objects together with a tnc string and an autoRedeem flag, and parcels
 * them through the writeToParcel it overrides from BaseData.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.indramayu.core.data.BaseData;
import com.dorbetec.indramayu.core.data.Offer;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class OfferUniqueList extends BaseData {

    @DataField(name = "offers")
    private List<Offer> offers;

    @DataField(name = "tnc")
    private String tnc;

    @DataField(name = "autoRedeem")
    private boolean autoRedeem;

    public String getTnc() {
        return tnc;
    }

    public List<Offer> getOffers() {
        return offers;
    }

    public boolean getAutoRedeem() {
        return autoRedeem;
    }

    /**
     * Reads offers, then tnc, then autoRedeem as a byte, the same order writeToParcel uses; any
     * nonzero byte means true, and an offers list written as null comes back empty.
     */
    public OfferUniqueList(Parcel in) {
        this.offers = new ArrayList<>();
        in.readList(this.offers, Offer.class.getClassLoader());
        this.tnc = in.readString();
        this.autoRedeem = in.readByte() != 0;
    }

    public OfferUniqueList() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(this.offers);
        dest.writeString(this.tnc);
        // true is written as byte 1 and false as 0, which the reader turns back into a boolean
        // with a nonzero test.
        dest.writeByte((byte) (this.autoRedeem ? 1 : 0));
    }

    public static final Parcelable.Creator<OfferUniqueList> CREATOR = new Parcelable.Creator<OfferUniqueList>() {
        @Override
        public OfferUniqueList createFromParcel(Parcel source) {
            return new OfferUniqueList(source);
        }

        @Override
        public OfferUniqueList[] newArray(int size) {
            return new OfferUniqueList[size];
        }
    };
}
