package com.dorbetec.indramayu.core.net.response;

import unnamed.DataField;

/**
 * The stock of one offer, as returned by the quantity endpoint.
 */
public class OfferQuantity {

    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "redeemCodeLeft")
    private int redeemCodeLeft;

    @DataField(name = "totalRedeemCode")
    private int totalRedeemCode;

    public String getOfferId() {
        return offerId;
    }

    public int getRedeemCodeLeft() {
        return redeemCodeLeft;
    }

    public int getTotalRedeemCode() {
        return totalRedeemCode;
    }
}
