/*
 * Holds a single ssnRequired flag, which can be raised from a bit mask, read as 1 or 0, and
 * parcelled as a single byte.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class Special extends BaseData {
    @DataField(name = "ssnRequired")
    private boolean ssnRequired;

    public Special() {}

    public Special(Parcel parcel) {
        // Any non-zero byte reads back as true; writeToParcel writes 1 or 0.
        ssnRequired = (parcel.readByte() != 0);
    }

    public boolean isSsnRequired() {
        return ssnRequired;
    }

    // Only sets the flag when the lowest bit is set; never clears it.
    public void applyFlagBits(int bits) {
        // Only bit 0 is tested: bits of 3 give 3 & 1 = 1 and set the flag, while bits of 2 give 0
        // and leave the flag as it was.
        if ((bits & 1) == 1) {
            ssnRequired = true;
        }
    }

    /**
     * Returns 1 or 0, so passing the result to applyFlagBits can set the flag but never clear it.
     */
    public int getSsnRequiredFlag() {
        return ssnRequired ? 1 : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (ssnRequired ? 1 : 0));
    }

    public static final Parcelable.Creator<Special> CREATOR = new Parcelable.Creator<Special>() {
        @Override
        public Special createFromParcel(Parcel source) {
            return new Special(source);
        }

        @Override
        public Special[] newArray(int i) {
            return new Special[i];
        }
    };
}
