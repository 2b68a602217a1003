/*
 * Describes a care plan policy: whether it is active, its id, start and end times stored as longs,
 * a product name, a sales page link and whether it can be extended. The Parcel constructor reads
 * these seven values in the same order that writeToParcel writes them, and CREATOR connects the
 * two. The class does not compare startTime with endTime.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class SamsungCarePlusPolicy extends BaseData {
    @DataField(name = "active")
    private boolean active;

    @DataField(name = "policyId")
    private String policyId;

    @DataField(name = "startTime")
    private long startTime;

    @DataField(name = "endTime")
    private long endTime;

    @DataField(name = "productName")
    private String productName;

    @DataField(name = "salesPageUrl")
    private String salesPageUrl;

    @DataField(name = "extensible")
    private boolean extensible;

    public SamsungCarePlusPolicy() {}

    public SamsungCarePlusPolicy(Parcel parcel) {
        // Booleans are sent as single bytes, and only the value 1 reads back as true, which is
        // exactly what writeToParcel writes for true.
        active = parcel.readByte() == 1;
        policyId = parcel.readString();
        // Both times are read as longs, start first and then end; swapping them here or in
        // writeToParcel would invert the period without any error.
        startTime = parcel.readLong();
        endTime = parcel.readLong();
        productName = parcel.readString();
        salesPageUrl = parcel.readString();
        extensible = parcel.readByte() == 1;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSalesPageUrl() {
        return salesPageUrl;
    }

    public void setSalesPageUrl(String salesPageUrl) {
        this.salesPageUrl = salesPageUrl;
    }

    public boolean isExtensible() {
        return extensible;
    }

    public void setExtensible(boolean extensible) {
        this.extensible = extensible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(policyId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(productName);
        dest.writeString(salesPageUrl);
        dest.writeByte((byte) (extensible ? 1 : 0));
    }

    public static final Parcelable.Creator<SamsungCarePlusPolicy> CREATOR = new Parcelable.Creator<SamsungCarePlusPolicy>() {
        @Override
        public SamsungCarePlusPolicy createFromParcel(Parcel source) {
            return new SamsungCarePlusPolicy(source);
        }

        @Override
        public SamsungCarePlusPolicy[] newArray(int i) {
            return new SamsungCarePlusPolicy[i];
        }
    };
}
