/*
 * Wraps a single long device identifier so it can be filled through its @DataField name and passed
 * between Android components as a Parcelable.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

/**
 * Data model for device ID.
 *
 */
public class DeviceIdentifierId extends BaseData {

    @DataField(name = "deviceIdentifierId")
    private long deviceIdentifierId;

    public DeviceIdentifierId() {
        // empty
    }

    /**
     * The parcel holds only the one long written by writeToParcel. An instance built with the
     * no-argument constructor reports 0.
     */
    public DeviceIdentifierId(Parcel in) {
        this.deviceIdentifierId = in.readLong();
    }

    public long getDeviceIdentifierId() {
        return deviceIdentifierId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.deviceIdentifierId);
    }

    public static final Parcelable.Creator<DeviceIdentifierId> CREATOR = new Parcelable.Creator<DeviceIdentifierId>() {
        @Override
        public DeviceIdentifierId createFromParcel(Parcel in) {
            return new DeviceIdentifierId(in);
        }

        @Override
        public DeviceIdentifierId[] newArray(int size) {
            return new DeviceIdentifierId[size];
        }
    };
}
