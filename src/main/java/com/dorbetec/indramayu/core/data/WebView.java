/*
 * Holds a view type and a URL as a Parcelable record with accessors; the Parcel constructor reads
 * viewType then url, matching the order writeToParcel writes them, so the two must stay in step.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonKey;

public class WebView extends BaseData {

    @JsonKey(value = "viewType")
    private String viewType;

    @JsonKey(value = "url")
    private String url;

    /**
     * CREATOR is the public static field Android uses to rebuild instances from a parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<WebView> CREATOR = new Parcelable.Creator<WebView>() {
        @Override
        public WebView createFromParcel(Parcel in) {
            return new WebView(in);
        }

        @Override
        public WebView[] newArray(int size) {
            return new WebView[size];
        }
    };

    public WebView() {
        // Default constructor
    }

    public WebView(Parcel in) {
        viewType = in.readString();
        url = in.readString();
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(viewType);
        out.writeString(url);
    }

}
