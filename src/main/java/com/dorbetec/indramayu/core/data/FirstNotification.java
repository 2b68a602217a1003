/*
 * Holds a title, description, url and a list of Banner objects, with accessors and a Parcelable
 * form. The write and read orders match field for field: three strings, then the banner list.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

/**
 * Data model for first notification data.
 *
 */
public class FirstNotification extends BaseData {

    @DataField(name = "title")
    private String title;

    @DataField(name = "description")
    private String description;

    @DataField(name = "url")
    private String url;

    @DataField(name = "banners")
    private List<Banner> banners;

    public FirstNotification() {
        // empty
    }

    public FirstNotification(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        // The list is created first because readList fills a supplied list, so a null banners list
        // written by writeToParcel reads back as empty. The no-argument constructor leaves banners
        // null.
        this.banners = new ArrayList<>();
        in.readList(this.banners, Banner.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the held list itself, so a caller that edits it changes this object.
     */
    public List<Banner> getBanners() {
        return banners;
    }

    @Override
    public  void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.url);
        // The Banner elements go through writeList, so the Parcel constructor needs Banner's class
        // loader to rebuild them.
        parcel.writeList(this.banners);
    }

    public static final Parcelable.Creator<FirstNotification> CREATOR = new Parcelable.Creator<FirstNotification>() {
        @Override
        public FirstNotification createFromParcel(Parcel in) {
            return new FirstNotification(in);
        }

        @Override
        public FirstNotification[] newArray(int size) {
            return new FirstNotification[size];
        }
    };
}
