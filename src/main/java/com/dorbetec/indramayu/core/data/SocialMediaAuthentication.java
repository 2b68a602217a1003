/*
 * Holds a social login token and user id and parcels them as two strings, token first.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class SocialMediaAuthentication extends BaseData {
    /**
     * The annotation keys use an "m" prefix that the field names drop, so the key and the field
     * name differ for both fields.
     */
    @DataField(name = "mToken")
    private String token;

    @DataField(name = "mUserId")
    private String userId;

    public SocialMediaAuthentication() {}

    public SocialMediaAuthentication(Parcel parcel) {
        // Must read token before userId, the same order writeToParcel uses; swapping either side
        // would exchange the two values.
        token = parcel.readString();
        userId = parcel.readString();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(userId);
    }

    public static final Parcelable.Creator<SocialMediaAuthentication> CREATOR = new Parcelable.Creator<SocialMediaAuthentication>() {
        @Override
        public SocialMediaAuthentication createFromParcel(Parcel source) {
            return new SocialMediaAuthentication(source);
        }

        @Override
        public SocialMediaAuthentication[] newArray(int i) {
            return new SocialMediaAuthentication[i];
        }
    };
}
