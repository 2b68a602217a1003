/*
 * Holds one partner as read from the data source: id, text fields, bind parameters, a url, four
 * banner lists, a status string and a shown flag. The four banner lists hold logos, dark-mode
 * logos, banner images and info-page images. The Parcel constructor and writeToParcel move all
 * twelve fields in one shared order, so any change must be made at the same position in both. Each
 * list field becomes a new ArrayList before readList fills it, so none is null after unparcelling.
 * The accessors hand out and store list references exactly as they are.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class Partner extends BaseData {

    public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {

        @Override
        public Partner createFromParcel(Parcel in) {
            return new Partner(in);
        }

        @Override
        public Partner[] newArray(int size) {
            return new Partner[size];
        }
    };

    /**
     * Some field names differ from their keys. bindParameters comes from bindParameter, the image
     * lists come from keys ending in List, and shown comes from show.
     */
    @DataField(value = "id") private long partnerId;
    @DataField(value = "name") private String name;
    @DataField(value = "infoPageDescription") private String infoPageDescription;
    @DataField(value = "bindMessage") private String bindMessage;
    @DataField(value = "bindParameter") private List<String> bindParameters;
    @DataField(value = "url") private String url;
    @DataField(value = "partnershipLogoList") private List<Banner> partnershipLogos;
    @DataField(value = "partnershipLogoDarkList") private List<Banner> partnershipLogosDark;
    @DataField(value = "bannerImgList") private List<Banner> bannerImages;
    @DataField(value = "infoPageImgList") private List<Banner> infoPageImages;
    @DataField(value = "status") private String status;
    @DataField(value = "show") private boolean shown;

    public Partner() {}

    /**
     * Each read must line up with the write at the same position in writeToParcel. The four Banner
     * lists follow url in this order: logos, dark logos, banner images, info-page images.
     */
    public Partner(Parcel in) {
        partnerId = in.readLong();
        name = in.readString();
        infoPageDescription = in.readString();
        bindMessage = in.readString();
        bindParameters = new ArrayList<String>();
        in.readList(bindParameters, String.class.getClassLoader());
        url = in.readString();
        partnershipLogos = new ArrayList<>();
        in.readList(partnershipLogos, Banner.class.getClassLoader());
        partnershipLogosDark = new ArrayList<>();
        in.readList(partnershipLogosDark, Banner.class.getClassLoader());
        bannerImages = new ArrayList<>();
        in.readList(bannerImages, Banner.class.getClassLoader());
        infoPageImages = new ArrayList<>();
        in.readList(infoPageImages, Banner.class.getClassLoader());
        status = in.readString();
        // shown is one byte, and any non-zero value reads back as true.
        shown = in.readByte() != 0;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfoPageDescription() {
        return infoPageDescription;
    }

    public void setInfoPageDescription(String infoPageDescription) {
        this.infoPageDescription = infoPageDescription;
    }

    public String getBindMessage() {
        return bindMessage;
    }

    public void setBindMessage(String bindMessage) {
        this.bindMessage = bindMessage;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this partner and anything
     * parcelled from it later.
     */
    public List<String> getBindParameters() {
        return bindParameters;
    }

    public void setBindParameters(List<String> bindParameters) {
        this.bindParameters = bindParameters;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Banner> getPartnershipLogos() {
        return partnershipLogos;
    }

    public void setPartnershipLogos(List<Banner> partnershipLogos) {
        this.partnershipLogos = partnershipLogos;
    }

    public List<Banner> getPartnershipLogosDark() {
        return partnershipLogosDark;
    }

    public void setPartnershipLogosDark(List<Banner> partnershipLogosDark) {
        this.partnershipLogosDark = partnershipLogosDark;
    }

    public List<Banner> getBannerImages() {
        return bannerImages;
    }

    public void setBannerImages(List<Banner> bannerImages) {
        this.bannerImages = bannerImages;
    }

    public List<Banner> getInfoPageImages() {
        return infoPageImages;
    }

    public void setInfoPageImages(List<Banner> infoPageImages) {
        this.infoPageImages = infoPageImages;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(partnerId);
        dest.writeString(name);
        dest.writeString(infoPageDescription);
        dest.writeString(bindMessage);
        dest.writeList(bindParameters);
        dest.writeString(url);
        dest.writeList(partnershipLogos);
        dest.writeList(partnershipLogosDark);
        dest.writeList(bannerImages);
        dest.writeList(infoPageImages);
        dest.writeString(status);
        dest.writeByte((byte) (shown ? 1 : 0));
    }
}
