/*
 * Carries a summary of one transaction as seven strings, each tagged with a @DataField key, and
 * copies them through a Parcel. A parcel holds values without names, so the Parcel constructor and
 * writeToParcel must agree on field order. CREATOR is what Android uses to rebuild instances and
 * arrays on the receiving side.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class Transaction extends BaseData {

    @DataField(value = "status")
    private String status;
    @DataField(value = "orderId")
    private String orderId;
    @DataField(value = "type")
    private String type;
    @DataField(value = "productName")
    private String productName;
    @DataField(value = "uniqueNumber")
    private String uniqueNumber;
    @DataField(value = "transactionTime")
    private String transactionTime;
    /**
     * The amount and the time are kept as strings, so no number or date parsing happens here and
     * any format passes through as given.
     */
    @DataField(value = "totalAmount")
    private String totalAmount;

    public Transaction() {

    }
    /**
     * Reads in write order: status, orderId, type, productName, uniqueNumber, transactionTime,
     * totalAmount. If writeToParcel gains or reorders a field, this must change to match, or each
     * later field receives its neighbour's value.
     */
    public Transaction(Parcel in) {
        status = in.readString();
        orderId = in.readString();
        type = in.readString();
        productName = in.readString();
        uniqueNumber = in.readString();
        transactionTime = in.readString();
        totalAmount = in.readString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUniqueNumber() {
        return uniqueNumber;
    }

    public void setUniqueNumber(String uniqueNumber) {
        this.uniqueNumber = uniqueNumber;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel parcel) {
            return new Transaction(parcel);
        }

        @Override
        public Transaction[] newArray(int i) {
            return new Transaction[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(status);
        out.writeString(orderId);
        out.writeString(type);
        out.writeString(productName);
        out.writeString(uniqueNumber);
        out.writeString(transactionTime);
        out.writeString(totalAmount);
    }
}
