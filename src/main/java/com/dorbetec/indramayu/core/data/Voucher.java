/*
 * Holds one voucher offer and its claim, redeem, rating and quantity state, and passes it between
 * Android components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together or every later field is read from the
 * wrong bytes. Booleans cross the parcel as ints through the base-class helpers toInt and
 * toBoolean. The nested banners, owner and sns go through the list and Parcelable calls. Besides
 * plain accessors, a few methods derive state from the fields: expiry from maxClaimTimestamp
 * against the clock, claim and use from claimStatus and usedTimestamp, and availability from the
 * two rating flags and their deadlines.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.JsonKey;

public class Voucher extends BaseData {

    @JsonKey(value = "offerId")
    private String offerId;

    @JsonKey(value = "name")
    private String name;

    @JsonKey(value = "productId")
    private String productId;

    /**
     * isExpired compares this with Calendar time in milliseconds, so it is read as epoch
     * milliseconds; left at 0 it makes the voucher count as expired.
     */
    @JsonKey(value = "maxClaimTimestamp")
    private long maxClaimTimestamp;

    @JsonKey(value = "redeemCode")
    private String redeemCode;

    @JsonKey(value = "redeemTimestamp")
    private long redeemTimestamp;

    @JsonKey(value = "claimTimestamp")
    private long claimTimestamp;

    @JsonKey(value = "description")
    private String description;

    @JsonKey(value = "tnc")
    private String tnc;

    @JsonKey(value = "summary")
    private String summary;

    @JsonKey(value = "imageUrl")
    private String imageUrl;

    @JsonKey(value = "banners")
    private List<Banner> banners;

    @JsonKey(value = "claimType")
    private String claimType;

    @JsonKey(value = "owner")
    private Owner owner;

    @JsonKey(value = "outletFileUrl")
    private String outletFileUrl;

    @JsonKey(value = "sns")
    private Sns sns;

    /**
     * Only the value 1 counts as claimed in isClaimed; 0, 2 or any other value reads as not
     * claimed.
     */
    @JsonKey(value = "claimStatus")
    private int claimStatus;

    @JsonKey(value = "synchronizedStatus")
    private int synchronizedStatus;

    @JsonKey(value = "voucherStatus")
    private int voucherStatus;

    @JsonKey(value = "claimSecretCode")
    private String claimSecretCode;

    @Deprecated
    private boolean deprecatedFlag;

    private long usedTimestamp;

    @JsonKey(value = "merchantRating")
    private boolean merchantRating;

    @JsonKey(value = "merchantRatingQuestion")
    private String merchantRatingQuestion;

    @JsonKey(value = "npsRating")
    private boolean npsRating;

    /**
     * Read by isUnavailable: a deadline of 0 or below while merchantRating is true makes the
     * voucher unavailable; npsRatingDeadline plays the same part for npsRating.
     */
    private long merchantRatingDeadline;

    private long npsRatingDeadline;

    @JsonKey(value = "eCommerceUrl")
    private String eCommerceUrl;

    @JsonKey(value = "customClaimButtonText")
    private String customClaimButtonText;

    @JsonKey(value = "s2sIntegrated")
    private boolean s2sIntegrated;

    @JsonKey(value = "s2sIntegratedType")
    private String s2sIntegratedType;

    /**
     * quantityLimit and quantityUsed are only stored, exposed and parcelled; no method here
     * compares them.
     */
    private int quantityLimit;

    private int quantityUsed;

    @JsonKey(value = "showVoucherCode")
    private boolean showVoucherCode;

    /**
     * Android looks up this public static CREATOR to rebuild a Voucher; createFromParcel hands the
     * parcel to the Parcel constructor, and newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<Voucher> CREATOR = new Parcelable.Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    /**
     * Leaves every field at its Java default: strings and lists null, numbers 0, flags false, so
     * isExpired returns true and isUsed and isClaimed return false until fields are set.
     */
    public Voucher() {
    }

    /**
     * Must read with the same types and in the same order as writeToParcel; a Parcel carries no
     * field names, so one skipped or swapped read shifts all the later values.
     */
    public Voucher(Parcel in) {
        offerId = in.readString();
        name = in.readString();
        productId = in.readString();
        maxClaimTimestamp = in.readLong();
        redeemCode = in.readString();
        redeemTimestamp = in.readLong();
        claimTimestamp = in.readLong();
        description = in.readString();
        tnc = in.readString();
        summary = in.readString();
        imageUrl = in.readString();
        // A new list is created first because readList adds the elements it reads into the list it
        // is given rather than returning one.
        banners = new ArrayList<Banner>();
        in.readList(banners, Banner.class.getClassLoader());
        claimType = in.readString();
        // The class loader lets the parcel find the Owner creator; sns below is read the same way
        // with its own loader.
        owner = in.readParcelable(Owner.class.getClassLoader());
        outletFileUrl = in.readString();
        sns = in.readParcelable(Sns.class.getClassLoader());
        claimStatus = in.readInt();
        synchronizedStatus = in.readInt();
        voucherStatus = in.readInt();
        claimSecretCode = in.readString();
        // The flag was written as an int by toInt and is turned back here by toBoolean, in the
        // same slot.
        deprecatedFlag = toBoolean(in.readInt());
        usedTimestamp = in.readLong();
        merchantRating = toBoolean(in.readInt());
        merchantRatingQuestion = in.readString();
        npsRating = toBoolean(in.readInt());
        merchantRatingDeadline = in.readLong();
        npsRatingDeadline = in.readLong();
        eCommerceUrl = in.readString();
        customClaimButtonText = in.readString();
        s2sIntegrated = toBoolean(in.readInt());
        s2sIntegratedType = in.readString();
        quantityLimit = in.readInt();
        quantityUsed = in.readInt();
        showVoucherCode = toBoolean(in.readInt());
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getMaxClaimTimestamp() {
        return maxClaimTimestamp;
    }

    public void setMaxClaimTimestamp(long maxClaimTimestamp) {
        this.maxClaimTimestamp = maxClaimTimestamp;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public long getRedeemTimestamp() {
        return redeemTimestamp;
    }

    public void setRedeemTimestamp(long redeemTimestamp) {
        this.redeemTimestamp = redeemTimestamp;
    }

    public long getClaimTimestamp() {
        return claimTimestamp;
    }

    public void setClaimTimestamp(long claimTimestamp) {
        this.claimTimestamp = claimTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Deprecated
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public Owner getOwner() {
        return owner;
    }

    public String getOutletFileUrl() {
        return outletFileUrl;
    }

    public void setOutletFileUrl(String outletFileUrl) {
        this.outletFileUrl = outletFileUrl;
    }

    public Sns getSns() {
        return sns;
    }

    public void setSns(Sns sns) {
        this.sns = sns;
    }

    public int getClaimStatus() {
        return claimStatus;
    }

    public void setClaimStatus(int claimStatus) {
        this.claimStatus = claimStatus;
    }

    public String getClaimSecretCode() {
        return claimSecretCode;
    }

    public void setClaimSecretCode(String claimSecretCode) {
        this.claimSecretCode = claimSecretCode;
    }

    public int getVoucherStatus() {
        return voucherStatus;
    }

    public void setVoucherStatus(int voucherStatus) {
        this.voucherStatus = voucherStatus;
    }

    public int getSynchronizedStatus() {
        return synchronizedStatus;
    }

    public void setSynchronizedStatus(int synchronizedStatus) {
        this.synchronizedStatus = synchronizedStatus;
    }

    @Deprecated
    public boolean isDeprecatedFlag() {
        return deprecatedFlag;
    }

    @Deprecated
    public void setDeprecatedFlag(boolean deprecatedFlag) {
        this.deprecatedFlag = deprecatedFlag;
    }

    public long getUsedTimestamp() {
        return usedTimestamp;
    }

    public void setUsedTimestamp(long usedTimestamp) {
        this.usedTimestamp = usedTimestamp;
    }

    /**
     * Compares the current wall-clock time in milliseconds with maxClaimTimestamp; equal times are
     * not yet expired, so with maxClaimTimestamp 1000 the voucher counts as expired from 1001 on.
     */
    public boolean isExpired() {
        return Calendar.getInstance().getTimeInMillis() > maxClaimTimestamp;
    }

    public boolean isClaimed() {
        return claimStatus == 1;
    }

    public boolean isUsed() {
        return usedTimestamp > 0;
    }

    /**
     * Joins offerId and redeemCode with a colon, e.g. "A1" and "X9" give "A1:X9"; Java string
     * concatenation turns a null part into the text "null", so "A1" with no redeem code gives
     * "A1:null".
     */
    public String getOfferKey() {
        return offerId + ":" + redeemCode;
    }

    public boolean isMerchantRating() {
        return merchantRating;
    }

    public void setMerchantRating(boolean merchantRating) {
        this.merchantRating = merchantRating;
    }

    public String getMerchantRatingQuestion() {
        return merchantRatingQuestion;
    }

    public void setMerchantRatingQuestion(String merchantRatingQuestion) {
        this.merchantRatingQuestion = merchantRatingQuestion;
    }

    public boolean isNpsRating() {
        return npsRating;
    }

    public void setNpsRating(boolean npsRating) {
        this.npsRating = npsRating;
    }

    public long getMerchantRatingDeadline() {
        return merchantRatingDeadline;
    }

    public void setMerchantRatingDeadline(long merchantRatingDeadline) {
        this.merchantRatingDeadline = merchantRatingDeadline;
    }

    public long getNpsRatingDeadline() {
        return npsRatingDeadline;
    }

    public void setNpsRatingDeadline(long npsRatingDeadline) {
        this.npsRatingDeadline = npsRatingDeadline;
    }

    /**
     * True when either rating is switched on without a positive deadline. For example, npsRating
     * true with npsRatingDeadline 0 returns true whatever the merchant fields hold, while both
     * flags false returns false even when both deadlines are 0.
     */
    public boolean isUnavailable() {
        return (isNpsRating() && getNpsRatingDeadline() <= 0) ||
           (isMerchantRating() && getMerchantRatingDeadline() <= 0);
    }

    public String getECommerceUrl() {
        return eCommerceUrl;
    }

    public void setECommerceUrl(String eCommerceUrl) {
        this.eCommerceUrl = eCommerceUrl;
    }

    public String getCustomClaimButtonText() {
        return customClaimButtonText;
    }

    public void setCustomClaimButtonText(String customClaimButtonText) {
        this.customClaimButtonText = customClaimButtonText;
    }

    public boolean isS2sIntegrated() {
        return s2sIntegrated;
    }

    public void setS2sIntegrated(boolean s2sIntegrated) {
        this.s2sIntegrated = s2sIntegrated;
    }

    public String getS2sIntegratedType() {
        return s2sIntegratedType;
    }

    public void setS2sIntegratedType(String s2sIntegratedType) {
        this.s2sIntegratedType = s2sIntegratedType;
    }

    public int getQuantityLimit() {
        return quantityLimit;
    }

    public void setQuantityLimit(int quantityLimit) {
        this.quantityLimit = quantityLimit;
    }

    public int getQuantityUsed() {
        return quantityUsed;
    }

    public void setQuantityUsed(int quantityUsed) {
        this.quantityUsed = quantityUsed;
    }

    public boolean isShowVoucherCode() {
        return showVoucherCode;
    }

    public void setShowVoucherCode(boolean showVoucherCode) {
        this.showVoucherCode = showVoucherCode;
    }

    /**
     * The write order fixes the parcel layout that the Parcel constructor reads back. A new field
     * goes at the same position in both, and each write keeps the type of its paired read, e.g.
     * writeLong with readLong.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(offerId);
        out.writeString(name);
        out.writeString(productId);
        out.writeLong(maxClaimTimestamp);
        out.writeString(redeemCode);
        out.writeLong(redeemTimestamp);
        out.writeLong(claimTimestamp);
        out.writeString(description);
        out.writeString(tnc);
        out.writeString(summary);
        out.writeString(imageUrl);
        // Pairs with readList in the constructor, which reads the elements back with the Banner
        // class loader.
        out.writeList(banners);
        out.writeString(claimType);
        // Nested Parcelables receive the same flags the caller passed to this write.
        out.writeParcelable(owner, flags);
        out.writeString(outletFileUrl);
        out.writeParcelable(sns, flags);
        out.writeInt(claimStatus);
        out.writeInt(synchronizedStatus);
        out.writeInt(voucherStatus);
        out.writeString(claimSecretCode);
        out.writeInt(toInt(deprecatedFlag));
        out.writeLong(usedTimestamp);
        out.writeInt(toInt(merchantRating));
        out.writeString(merchantRatingQuestion);
        out.writeInt(toInt(npsRating));
        out.writeLong(merchantRatingDeadline);
        out.writeLong(npsRatingDeadline);
        out.writeString(eCommerceUrl);
        out.writeString(customClaimButtonText);
        out.writeInt(toInt(s2sIntegrated));
        out.writeString(s2sIntegratedType);
        out.writeInt(quantityLimit);
        out.writeInt(quantityUsed);
        out.writeInt(toInt(showVoucherCode));
    }
}
