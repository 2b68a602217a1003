/*
 * Holds display settings: an optional WebView object, a linked-offer string and two boolean flags,
 * parceled in that order. Predicates read the WebView's view type and URL to decide between
 * in-app, browser and normal display, and each of them tolerates a null WebView.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import unnamed.DataField;

public class ViewProperties extends BaseData {
    @DataField(value = "webView")
    private WebView webView;
    @DataField(value = "linkedOffer")
    private String linkedOffer;
    @DataField(value = "dashboardAds")
    private boolean dashboardAds;
    @DataField(value = "samsungCare")
    private boolean samsungCare;

    public ViewProperties() {

    }

    public ViewProperties(Parcel in) {
        // readParcelable with WebView's class loader rebuilds the nested object, or yields null
        // when writeToParcel wrote a null WebView.
        webView = in.readParcelable(WebView.class.getClassLoader());
        linkedOffer = in.readString();
        dashboardAds = in.readByte() != 0;
        samsungCare = in.readByte() != 0;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getLinkedOffer() {
        return linkedOffer;
    }

    public void setLinkedOffer(String linkedOffer) {
        this.linkedOffer = linkedOffer;
    }

    public Boolean getDashboardAds() {
        return dashboardAds;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException. The getters always return a non-null Boolean.
     */
    public void setDashboardAds(Boolean dashboardAds) {
        this.dashboardAds = dashboardAds;
    }

    public Boolean getSamsungCare() {
        return samsungCare;
    }

    public void setSamsungCare(Boolean samsungCare) {
        this.samsungCare = samsungCare;
    }

    public boolean isInAppView() {
        // Matching is case-sensitive, so view type "INAPP" gives true and "inapp" gives false,
        // while isNormalView ignores case.
        return webView != null && webView.getViewType() != null &&
                webView.getViewType().equals("INAPP");
    }

    public boolean isBrowserView() {
        return webView != null && webView.getViewType() != null &&
                webView.getViewType().equals("BROWSER");
    }

    public boolean hasLinkedOffer() {
        return !TextUtils.isEmpty(linkedOffer);
    }

    public boolean isNormalView() {
        // && binds tighter than ||, so this reads as: no WebView, or (view type empty or NORMAL in
        // any case) and an empty URL. For example, type "NORMAL" with URL "x" gives false, and
        // type null with URL "" gives true.
        return webView == null || (TextUtils.isEmpty(webView.getViewType()) || "NORMAL".equalsIgnoreCase(webView.getViewType())) &&
                TextUtils.isEmpty(webView.getUrl());
    }

    public static final Parcelable.Creator<ViewProperties> CREATOR = new Parcelable.Creator<ViewProperties>() {
        @Override
        public ViewProperties createFromParcel(Parcel parcel) {
            return new ViewProperties(parcel);
        }

        @Override
        public ViewProperties[] newArray(int i) {
            return new ViewProperties[i];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeParcelable(webView, i);
        out.writeString(linkedOffer);
        out.writeByte((byte)(dashboardAds ? 1 : 0));
        out.writeByte((byte)(samsungCare ? 1 : 0));
    }
}
