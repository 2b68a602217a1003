/*
 * Holds one key/value attribute plus two extra strings and moves it through a Parcel, which writes
 * and reads the four strings in one fixed order. Three shared static names sit beside the
 * per-instance data and are never parceled.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class TemplateAttribute extends BaseData {

    /**
     * These are public, static and not final, so any code may reassign them and every reader sees
     * the change. They are not part of the parcel.
     */
    public static String paramName = "param";
    public static String headerName = "header";
    public static String payloadName = "payload";

    @DataField(value = "key")
    private String key;
    @DataField(value = "value")
    private String value;
    private String extraOne;
    private String extraTwo;

    public TemplateAttribute() {

    }

    /**
     * Reads in the order key, value, extraOne, extraTwo, which is the same order writeToParcel
     * writes them. Changing only one side shifts every later field.
     */
    public TemplateAttribute(Parcel in) {
        key = in.readString();
        value = in.readString();
        extraOne = in.readString();
        extraTwo = in.readString();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public static final Parcelable.Creator<TemplateAttribute> CREATOR = new Parcelable.Creator<TemplateAttribute>() {
        @Override
        public TemplateAttribute createFromParcel(Parcel parcel) {
            return new TemplateAttribute(parcel);
        }

        @Override
        public TemplateAttribute[] newArray(int i) {
            return new TemplateAttribute[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(key);
        out.writeString(value);
        out.writeString(extraOne);
        out.writeString(extraTwo);
    }
}
