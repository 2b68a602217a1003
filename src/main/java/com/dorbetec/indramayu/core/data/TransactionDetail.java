/*
 * Holds the detailed view of one transaction as twenty-two string fields, each tagged with a
 * @DataField key, covering order, payment, bill and voucher data. The class offers getters but no
 * setters, so within it the Parcel constructor is the only code that assigns fields. That
 * constructor and writeToParcel walk the same fixed order, and that order is the sole link between
 * sender and receiver.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class TransactionDetail extends BaseData {

    @DataField(value = "type")
    private String type;
    @DataField(value = "transactionTime")
    private String transactionTime;
    @DataField(value = "status")
    private String status;
    @DataField(value = "orderId")
    private String orderId;
    @DataField(value = "productName")
    private String productName;
    @DataField(value = "uniqueNumber")
    private String uniqueNumber;
    @DataField(value = "mdrFee")
    private String mdrFee;
    @DataField(value = "totalAmount")
    private String totalAmount;
    @DataField(value = "paymentMethod")
    private String paymentMethod;
    /**
     * token has no getter here, but it is still parceled as slot 10, between paymentMethod and
     * paymentUrl.
     */
    @DataField(value = "token")
    private String token;
    @DataField(value = "paymentUrl")
    private String paymentUrl;

    /**
     * customerName, billPeriod and serialNumber also lack getters, and they occupy slots 12 to 14
     * of the parcel order.
     */
    @DataField(value = "customerName")
    private String customerName;
    @DataField(value = "billPeriod")
    private String billPeriod;
    @DataField(value = "serialNumber")
    private String serialNumber;

    @DataField(value = "packageName")
    private String packageName;
    @DataField(value = "voucherCode")
    private String voucherCode;
    @DataField(value = "expiredDate")
    private String expiredDate;
    /**
     * paymentType, slot 18 in the parcel, has no getter, unlike the voucher fields around it.
     */
    @DataField(value = "paymentType")
    private String paymentType;

    /**
     * Money and date values stay as strings, so the class neither parses nor validates them, and
     * empty or null values pass through unchanged.
     */
    @DataField(value = "billAmount")
    private String billAmount;

    @DataField(value = "startDate")
    private String startDate;
    @DataField(value = "endDate")
    private String endDate;
    @DataField(value = "taxPrice")
    private String taxPrice;


    public String getType() {
        return type;
    }


    public String getTransactionTime() {
        return transactionTime;
    }


    public String getStatus() {
        return status;
    }


    public String getOrderId() {
        return orderId;
    }



    public String getProductName() {
        return productName;
    }


    public String getUniqueNumber() {
        return uniqueNumber;
    }



    public String getMdrFee() {
        return mdrFee;
    }



    public String getTotalAmount() {
        return totalAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getBillAmount() {
        return billAmount;
    }
    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTaxPrice() {
        return taxPrice;
    }

    /**
     * The class has no setter, so fields of an instance built here stay null unless they are
     * filled from outside this class.
     */
    public TransactionDetail() {}

    /**
     * Reads the 22 strings in the order writeToParcel writes them.
     */
    public TransactionDetail(Parcel in) {
        type = in.readString();
        transactionTime = in.readString();
        status = in.readString();
        orderId = in.readString();
        productName = in.readString();
        uniqueNumber = in.readString();
        mdrFee = in.readString();
        totalAmount = in.readString();
        paymentMethod = in.readString();
        token = in.readString();
        paymentUrl = in.readString();
        customerName = in.readString();
        billPeriod = in.readString();
        serialNumber = in.readString();
        packageName = in.readString();
        voucherCode = in.readString();
        expiredDate = in.readString();
        paymentType = in.readString();
        billAmount = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        taxPrice = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a parcel, and calls newArray for
     * typed arrays of i empty slots.
     */
    public static final Parcelable.Creator<TransactionDetail> CREATOR = new Parcelable.Creator<TransactionDetail>() {
        @Override
        public TransactionDetail createFromParcel(Parcel parcel) {
            return new TransactionDetail(parcel);
        }

        @Override
        public TransactionDetail[] newArray(int i) {
            return new TransactionDetail[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The write order must mirror the Parcel constructor exactly. Adding a field means
        // inserting it at the same position in both, or every later value shifts by one. A null
        // field is written as a null string and reads back as null.
        out.writeString(type);
        out.writeString(transactionTime);
        out.writeString(status);
        out.writeString(orderId);
        out.writeString(productName);
        out.writeString(uniqueNumber);
        out.writeString(mdrFee);
        out.writeString(totalAmount);
        out.writeString(paymentMethod);
        out.writeString(token);
        out.writeString(paymentUrl);
        out.writeString(customerName);
        out.writeString(billPeriod);
        out.writeString(serialNumber);
        out.writeString(packageName);
        out.writeString(voucherCode);
        out.writeString(expiredDate);
        out.writeString(paymentType);
        out.writeString(billAmount);
        out.writeString(startDate);
        out.writeString(endDate);
        out.writeString(taxPrice);
    }
}
