/*
 * Holds a session id, a numeric device identifier and an encryption key string, and copies them
 * through an Android Parcel in a fixed order: string, long, string.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class SessionData extends BaseData {
    @DataField(name = "sessionId")
    private String sessionId;

    /**
     * Only a getter is declared for this value, so code outside the class cannot change it through
     * a setter.
     */
    @DataField(name = "deviceIdentifierId")
    private long deviceIdentifierId;

    @DataField(name = "encryptKey")
    private String encryptKey;

    public SessionData() {}

    public SessionData(Parcel parcel) {
        sessionId = parcel.readString();
        deviceIdentifierId = parcel.readLong();
        encryptKey = parcel.readString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getDeviceIdentifierId() {
        return deviceIdentifierId;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeLong(deviceIdentifierId);
        dest.writeString(encryptKey);
    }

    public static final Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel source) {
            return new SessionData(source);
        }

        @Override
        public SessionData[] newArray(int i) {
            return new SessionData[i];
        }
    };
}
