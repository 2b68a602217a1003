/*
 * Holds one offer category, read from the data source as an id, a name, light and dark banner
 * lists and a priority index, and carries it through a Parcel. The flagged field has no DataField
 * key, so it is set only in code and kept alive by parcelling. The constructor and writeToParcel
 * share one field order.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class OfferCategory extends BaseData {
    public static final Parcelable.Creator<OfferCategory> CREATOR = new Parcelable.Creator<OfferCategory>() {

        @Override
        public OfferCategory createFromParcel(Parcel in) {
            return new OfferCategory(in);
        }

        @Override
        public OfferCategory[] newArray(int size) {
            return new OfferCategory[size];
        }
    };

    @DataField(value = "id") private int categoryId;
    @DataField(value = "name") private String name;
    @DataField(value = "banners") private List<Banner> banners;
    @DataField(value = "bannersDarkMode") private List<Banner> bannersDarkMode;
    @DataField(value = "priorityIdx") private int priorityIndex;
    private boolean flagged;

    public OfferCategory() {}

    /**
     * Creates both lists before reading either one, then fills them in write order: banners first,
     * then bannersDarkMode. Both come out non-null even when empty.
     */
    public OfferCategory(Parcel in) {
        categoryId = in.readInt();
        name = in.readString();
        banners = new ArrayList<Banner>();
        bannersDarkMode = new ArrayList<Banner>();
        in.readList(banners, Banner.class.getClassLoader());
        in.readList(bannersDarkMode, Banner.class.getClassLoader());
        priorityIndex = in.readInt();
        flagged = in.readByte() != 0;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public int getPriorityIndex() {
        return priorityIndex;
    }

    public void setPriorityIndex(int priorityIndex) {
        this.priorityIndex = priorityIndex;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(categoryId);
        dest.writeString(name);
        dest.writeList(banners);
        dest.writeList(bannersDarkMode);
        dest.writeInt(priorityIndex);
        dest.writeByte((byte) (flagged ? 1 : 0));
    }
}
