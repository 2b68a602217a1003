/*
 * Stores a three-state UI indicator setting as an int under the single key "ui_indicator_key",
 * read and written through static helpers on the PreferenceStore singleton: 0 means cleared, 1
 * enabled and 2 alternate. Instances separately carry one int through a Parcel, unrelated to the
 * stored setting.
 */
package com.dorbetec.indramayu.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UIIndicatorModelCreator;
import unnamed.PreferenceStore;

public class UIIndicatorModel implements Parcelable {

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, so it has to match the Parcel
     * constructor and writeToParcel.
     */
    public static final Parcelable.Creator<UIIndicatorModel> CREATOR = new UIIndicatorModelCreator();

    private int value;

    /**
     * Returns true only for a stored 1, so the alternate value 2 and the cleared value 0 both give
     * false here.
     */
    public static boolean isUiIndicatorEnabled(Context context){
        return PreferenceStore.getInstance().getInt(context, "ui_indicator_key") == 1;
    }

    public static boolean isUiIndicatorAlternate(Context context){
        return PreferenceStore.getInstance().getInt(context, "ui_indicator_key") == 2;
    }

    public static void setUiIndicatorEnabled(Context context){
        PreferenceStore.getInstance().putInt(context, "ui_indicator_key", 1);
    }

    public static void setUiIndicatorAlternate(Context context){
        PreferenceStore.getInstance().putInt(context, "ui_indicator_key", 2);
    }

    /** Clears the indicator (neither enabled nor alternate). */
    public static void reset(Context context){
        PreferenceStore.getInstance().putInt(context, "ui_indicator_key", 0);
    }

    /**
     * Reads back exactly the one int that writeToParcel writes; any field added later must be
     * written and read in the same order.
     */
    public UIIndicatorModel(Parcel in) {
        value = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(value);
    }
}
