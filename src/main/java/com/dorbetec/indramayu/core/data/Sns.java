/*
 * Wraps a single share text and passes it through an Android Parcel as one string.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import unnamed.DataField;

public class Sns extends BaseData {
    @DataField(name = "shareText")
    private String shareText;

    public Sns() {}

    public Sns(Parcel parcel) {
        shareText = parcel.readString();
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * True only when the text is neither null nor empty; a text made only of spaces still counts
     * as present, because TextUtils.isEmpty does not trim.
     */
    public boolean hasShareText() {
        return !TextUtils.isEmpty(shareText);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareText);
    }

    public static final Parcelable.Creator<Sns> CREATOR = new Parcelable.Creator<Sns>() {
        @Override
        public Sns createFromParcel(Parcel source) {
            return new Sns(source);
        }

        @Override
        public Sns[] newArray(int i) {
            return new Sns[i];
        }
    };
}
