/*
 * Holds one inbox message: id, sender, subject, two timestamps, short and full text, image and
 * news urls, category, offer and redeem codes, two display flags and a policy id, each with a
 * @DataField name. Two extra int status fields sit alongside them, and they reset to 0 whenever a
 * message is rebuilt from a Parcel. The category tests compare the category string against fixed
 * codes. The Parcel constructor and writeToParcel share one field order, and both must keep it.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.DataField;

public class Inbox extends BaseData {

    @DataField(name = "id")
    private long id;

    @DataField(name = "from")
    private String from;

    @DataField(name = "subject")
    private String subject;

    @DataField(name = "messageTimestamp")
    private long messageTimestamp;

    @DataField(name = "shortDescription")
    private String shortDescription;

    @DataField(name = "messageContent")
    private String messageContent;

    @DataField(name = "imageUrl")
    private String imageUrl;

    @DataField(name = "readTimestamp")
    private long readTimestamp;

    @DataField(name = "category")
    private String category;

    @DataField(name = "offerId")
    private String offerId;

    @DataField(name = "redeemCode")
    private String redeemCode;

    @DataField(name = "showPopup")
    private boolean showPopup;

    @DataField(name = "newsUrl")
    private String newsUrl;

    @DataField(name = "showCoupon")
    private boolean showCoupon;

    @DataField(name = "scPolicyId")
    private String scPolicyId;

    /**
     * Local-only states of the older inbox layer (columns message_status and synchronized_status):
     * not sent by the server and not parcelled.
     */
    private transient int readStatus;
    /**
     * After a round trip through CREATOR, both this field and readStatus are 0, whatever they held
     * before.
     */
    private transient int synchronizedStatus;

    /**
     * Leaves the strings null, the numbers 0 and the flags false.
     */
    public Inbox() {
        // empty
    }

    /**
     * Reads the fifteen parcelled fields in writeToParcel's order, from id through scPolicyId. The
     * two flag bytes sit between strings, so a new field must take the same slot on both sides.
     * readStatus and synchronizedStatus are not read here and stay 0.
     */
    public Inbox(Parcel in) {
        this.id = in.readLong();
        this.from = in.readString();
        this.subject = in.readString();
        this.messageTimestamp = in.readLong();
        this.shortDescription = in.readString();
        this.messageContent = in.readString();
        this.imageUrl = in.readString();
        this.readTimestamp = in.readLong();
        this.category = in.readString();
        this.offerId = in.readString();
        this.redeemCode = in.readString();
        // A non-zero byte reads as true, and writeToParcel writes 1 or 0.
        this.showPopup = in.readByte() != 0;
        this.newsUrl = in.readString();
        this.showCoupon = in.readByte() != 0;
        this.scPolicyId = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getMessageTimestamp() {
        return messageTimestamp;
    }

    public void setMessageTimestamp(long messageTimestamp) {
        this.messageTimestamp = messageTimestamp;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getReadTimestamp() {
        return readTimestamp;
    }

    public void setReadTimestamp(long readTimestamp) {
        this.readTimestamp = readTimestamp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Calling equals on the literal makes a null category yield false instead of throwing. The
     * match is case-sensitive, so "rdm" also yields false.
     */
    public boolean isRdmCategory() {
        return "RDM".equals(category);
    }

    /**
     * Uses the same comparison with "ANC". With category "ANC" this returns true and isRdmCategory
     * returns false, so at most one of the two can be true.
     */
    public boolean isAncCategory() {
        return "ANC".equals(category);
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public boolean isShowCoupon() {
        return showCoupon;
    }

    public void setShowCoupon(boolean showCoupon) {
        this.showCoupon = showCoupon;
    }

    public String getScPolicyId() {
        return scPolicyId;
    }

    public void setScPolicyId(String scPolicyId) {
        this.scPolicyId = scPolicyId;
    }

    /**
     * Is 0 on a new or unparcelled instance until setReadStatus is called.
     */
    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getSynchronizedStatus() {
        return synchronizedStatus;
    }

    public void setSynchronizedStatus(int synchronizedStatus) {
        this.synchronizedStatus = synchronizedStatus;
    }

    /**
     * Writes the same fifteen fields in the order the Parcel constructor reads them. An inserted
     * or reordered write shifts every later read, for example making a long be read where a string
     * was written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeString(this.from);
        parcel.writeString(this.subject);
        parcel.writeLong(this.messageTimestamp);
        parcel.writeString(this.shortDescription);
        parcel.writeString(this.messageContent);
        parcel.writeString(this.imageUrl);
        parcel.writeLong(this.readTimestamp);
        parcel.writeString(this.category);
        parcel.writeString(this.offerId);
        parcel.writeString(this.redeemCode);
        parcel.writeByte((byte) (this.showPopup ? 1 : 0));
        parcel.writeString(this.newsUrl);
        parcel.writeByte((byte) (this.showCoupon ? 1 : 0));
        parcel.writeString(this.scPolicyId);
    }

    /**
     * Android looks this field up by the name CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<Inbox> CREATOR = new Parcelable.Creator<Inbox>() {
        @Override
        public Inbox createFromParcel(Parcel in) {
            return new Inbox(in);
        }

        @Override
        public Inbox[] newArray(int size) {
            return new Inbox[size];
        }
    };
}
