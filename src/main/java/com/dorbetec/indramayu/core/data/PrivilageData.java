package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import unnamed.DataField;

/**
 * Card data with image, number and text color strings, all parcelled in declaration order.
 */
public class PrivilageData extends BaseData {
    @DataField(name = "image")
    private String image;

    @DataField(name = "number")
    private String number;

    @DataField(name = "textColor")
    private String textColor;

    public PrivilageData() {}

    public PrivilageData(Parcel parcel) {
        image = parcel.readString();
        number = parcel.readString();
        textColor = parcel.readString();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the number with a dash after every four characters.
     *
     * @return The dashed number, or null if the number is empty.
     */
    public String getFormattedNumber() {
        return insertDashes(number, 4);
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(number);
        dest.writeString(textColor);
    }

    public static final Parcelable.Creator<PrivilageData> CREATOR = new Parcelable.Creator<PrivilageData>() {
        @Override
        public PrivilageData createFromParcel(Parcel source) {
            return new PrivilageData(source);
        }

        @Override
        public PrivilageData[] newArray(int i) {
            return new PrivilageData[i];
        }
    };

    /**
     * This function will insert "-" to the overall text.
     *
     * @param string Text to split.
     * @param n      Size of each group of characters.
     * @return New text in {@link String} format that is separated with - between each n characters.
     */
    private String insertDashes(String string, int n) {
        // Both null and "" return null, not an empty string.
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        int length = string.length();

        // An n of zero or less, or a number no longer than n, is returned unchanged. For example,
        // "1234" with n 4 gets no dash.
        if (n <= 0 || n >= length) {
            return string;
        }

        // Sized for the text plus one dash per full group. Eight characters with n 4 gives 10,
        // which fits "1234-5678".
        StringBuffer buffer = new StringBuffer(length + length / n);

        int start = 0;

        while (start < length) {
            int end = start + n;

            // The last group may be short. "123456789" with n 4 gives "1234-5678-9", with no
            // trailing dash.
            if (end >= length) {
                buffer.append(string, start, length);
                break;
            }

            buffer.append(string, start, end);

            if (end < length) {
                buffer.append("-");
            }

            start = end;
        }

        return buffer.toString();
    }
}
