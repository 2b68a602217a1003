/*
 * Holds a partner category's name, product type, link and partner strings, two banner lists, an
 * ordering index and a webview flag, and moves them through an Android Parcel. A Parcel is read by
 * position, so writeToParcel and the Parcel constructor must handle the same eight fields in the
 * same order. CREATOR is the entry point that rebuilds instances from that stream.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class PartnerCategory extends BaseData {
    @DataField(name = "name")
    private String name;
    @DataField(name = "productType")
    private String productType;
    @DataField(name = "url")
    private String url;
    @DataField(name = "partner")
    private String partner;

    /**
     * Kept beside bannersDarkMode as a separate list; neither list has an accessor in this class,
     * so both are carried through the parcel.
     */
    @DataField(name = "banners")
    private List<Banner> banners;

    @DataField(name = "bannersDarkMode")
    private List<Banner> bannersDarkMode;

    @DataField(name = "priorityIdx")
    private int priorityIdx;

    @DataField(name = "webview")
    private boolean webview;

    public PartnerCategory() {}

    public PartnerCategory(Parcel parcel) {
        name = parcel.readString();
        productType = parcel.readString();
        url = parcel.readString();
        partner = parcel.readString();
        // readList appends into a list that already exists, so both lists are created empty first;
        // the Banner class loader lets the elements be rebuilt as Banner objects.
        banners = new ArrayList<>();
        bannersDarkMode = new ArrayList<>();
        parcel.readList(banners, Banner.class.getClassLoader());
        parcel.readList(bannersDarkMode, Banner.class.getClassLoader());
        priorityIdx = parcel.readInt();
        // The flag is stored as one byte, and any non-zero byte reads back as true, which matches
        // the 1 or 0 written in writeToParcel.
        webview = parcel.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public int getPriorityIdx() {
        return priorityIdx;
    }

    public void setPriorityIdx(int priorityIdx) {
        this.priorityIdx = priorityIdx;
    }

    public boolean isWebview() {
        return webview;
    }

    public void setWebview(boolean webview) {
        this.webview = webview;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(productType);
        dest.writeString(url);
        dest.writeString(partner);
        dest.writeList(banners);
        dest.writeList(bannersDarkMode);
        dest.writeInt(priorityIdx);
        dest.writeByte((byte) (webview ? 1 : 0));
    }

    public static final Parcelable.Creator<PartnerCategory> CREATOR = new Parcelable.Creator<PartnerCategory>() {
        @Override
        public PartnerCategory createFromParcel(Parcel source) {
            return new PartnerCategory(source);
        }

        @Override
        public PartnerCategory[] newArray(int size) {
            return new PartnerCategory[size];
        }
    };
}
