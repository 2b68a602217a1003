/*
 * Holds one deals category entry: an ordering index, type strings, a partner integration id, url
 * and name, three lists of Banner images, a bind message with its parameters, status and partner
 * text, and two display flags. Each field carries a @DataField name equal to its own name. A
 * Parcel carries no field names, so the Parcel constructor and writeToParcel must visit the fields
 * in the same order and with the same widths (long, int, String, list, byte). CREATOR sends
 * unparcelling to that constructor.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class DealsCategory extends BaseData {

    @DataField(name = "rowId")
    private long rowId;

    @DataField(name = "orderIdx")
    private int orderIdx;

    @DataField(name = "type")
    private String type;

    @DataField(name = "partnerCategoryType")
    private String partnerCategoryType;

    @DataField(name = "partnerIntegrationId")
    private long partnerIntegrationId;

    @DataField(name = "url")
    private String url;

    @DataField(name = "name")
    private String name;

    @DataField(name = "infoPageDescription")
    private String infoPageDescription;

    @DataField(name = "logoList")
    private List<Banner> logoList;

    @DataField(name = "logoDarkList")
    private List<Banner> logoDarkList;

    @DataField(name = "infoPageImgList")
    private List<Banner> infoPageImgList;

    @DataField(name = "bindMessage")
    private String bindMessage;

    @DataField(name = "bindParameter")
    private List<String> bindParameter;

    @DataField(name = "status")
    private String status;

    @DataField(name = "dealsInfo")
    private String dealsInfo;

    @DataField(name = "partner")
    private String partner;

    @DataField(name = "show")
    private boolean show;

    @DataField(name = "webView")
    private boolean webView;

    /**
     * Leaves every String and List field null, each number 0 and both flags false, so the lists
     * stay null here rather than empty.
     */
    public DealsCategory() {
        // empty
    }

    /**
     * Reads in exactly the order writeToParcel writes: rowId, orderIdx, four strings, three Banner
     * lists, bindMessage, bindParameter, three strings, then the two flag bytes. Reordering or
     * adding a field on one side only shifts every later read onto the wrong data.
     */
    public DealsCategory(Parcel in) {
        this.rowId = in.readLong();
        this.orderIdx = in.readInt();
        this.type = in.readString();
        this.partnerCategoryType = in.readString();
        this.partnerIntegrationId = in.readLong();
        this.url = in.readString();
        this.name = in.readString();
        this.infoPageDescription = in.readString();

        // The lists are created first because Parcel.readList fills a supplied list rather than
        // returning one, so a null list written by writeToParcel reads back as an empty list.
        logoList = new ArrayList<>();
        logoDarkList = new ArrayList<>();
        infoPageImgList = new ArrayList<>();
        // Banner's class loader lets the parcel rebuild the Banner elements. The three lists must
        // be read in the write order: logoList, logoDarkList, infoPageImgList.
        in.readList(this.logoList, Banner.class.getClassLoader());
        in.readList(this.logoDarkList, Banner.class.getClassLoader());
        in.readList(this.infoPageImgList, Banner.class.getClassLoader());

        this.bindMessage = in.readString();
        // bindParameter holds Strings, so it gets its own empty list and String's class loader.
        bindParameter = new ArrayList<>();
        in.readList(this.bindParameter, String.class.getClassLoader());

        this.status = in.readString();
        this.dealsInfo = in.readString();
        this.partner = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        this.show = in.readByte() != 0;
        this.webView = in.readByte() != 0;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public int getOrderIdx() {
        return orderIdx;
    }

    public void setOrderIdx(int orderIdx) {
        this.orderIdx = orderIdx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPartnerCategoryType() {
        return partnerCategoryType;
    }

    public void setPartnerCategoryType(String partnerCategoryType) {
        this.partnerCategoryType = partnerCategoryType;
    }

    public long getPartnerIntegrationId() {
        return partnerIntegrationId;
    }

    public void setPartnerIntegrationId(long partnerIntegrationId) {
        this.partnerIntegrationId = partnerIntegrationId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    /**
     * Returns the held list, not a copy, so edits by the caller change this object and what it
     * later writes to a parcel.
     */
    public List<Banner> getLogoList() {
        return logoList;
    }

    public void setLogoList(List<Banner> logoList) {
        this.logoList = logoList;
    }

    public List<Banner> getLogoDarkList() {
        return logoDarkList;
    }

    public List<Banner> getInfoPageImgList() {
        return infoPageImgList;
    }

    public String getBindMessage() {
        return bindMessage;
    }

    public void setBindMessage(String bindMessage) {
        this.bindMessage = bindMessage;
    }

    public List<String> getBindParameter() {
        return bindParameter;
    }

    public void setBindParameter(List<String> bindParameter) {
        this.bindParameter = bindParameter;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDealsInfo() {
        return dealsInfo;
    }

    public void setDealsInfo(String dealsInfo) {
        this.dealsInfo = dealsInfo;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isWebView() {
        return webView;
    }

    public void setWebView(boolean webView) {
        this.webView = webView;
    }

    /**
     * Order and types here are the contract with the Parcel constructor, so a field added to the
     * class must be written and read at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.rowId);
        parcel.writeInt(this.orderIdx);
        parcel.writeString(this.type);
        parcel.writeString(this.partnerCategoryType);
        parcel.writeLong(this.partnerIntegrationId);
        parcel.writeString(this.url);
        parcel.writeString(this.name);
        parcel.writeString(this.infoPageDescription);
        parcel.writeList(this.logoList);
        parcel.writeList(this.logoDarkList);
        parcel.writeList(this.infoPageImgList);
        parcel.writeString(this.bindMessage);
        parcel.writeList(this.bindParameter);
        parcel.writeString(this.status);
        parcel.writeString(this.dealsInfo);
        parcel.writeString(this.partner);
        // true is written as byte 1 and false as byte 0.
        parcel.writeByte((byte) (this.show ? 1 : 0));
        parcel.writeByte((byte) (this.webView ? 1 : 0));
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<DealsCategory> CREATOR = new Parcelable.Creator<DealsCategory>() {
        @Override
        public DealsCategory createFromParcel(Parcel in) {
            return new DealsCategory(in);
        }

        @Override
        public DealsCategory[] newArray(int size) {
            return new DealsCategory[size];
        }
    };
}
