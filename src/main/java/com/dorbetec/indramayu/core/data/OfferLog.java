/*
 * Keeps only the id and name of an offer, taken either from the data source, from a Parcel, or
 * copied from an Offer. Both parcel methods handle the two strings in the same order.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class OfferLog extends BaseData {
    public static final Parcelable.Creator<OfferLog> CREATOR = new Parcelable.Creator<OfferLog>() {

        @Override
        public OfferLog createFromParcel(Parcel in) {
            return new OfferLog(in);
        }

        @Override
        public OfferLog[] newArray(int size) {
            return new OfferLog[size];
        }
    };

    @DataField(value = "id") private String offerId;
    @DataField(value = "name") private String name;


    public OfferLog() {
        // Empty constructor
    }

    public OfferLog(Parcel in) {
        offerId = in.readString();
        name = in.readString();
    }

    /**
     * Copies the offer's current id and name, so the offer must not be null.
     */
    public OfferLog(Offer offer) {
        offerId = offer.getOfferId();
        name = offer.getName();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(offerId);
        dest.writeString(name);
    }
}
