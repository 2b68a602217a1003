/*
 * Holds one offer as read from the data source through the DataField keys and carries it between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel move every field,
 * including five local values that have no key, in one fixed sequence, so the two methods must
 * always be edited together. The is-methods derive the offer's kind by comparing the promoType and
 * redeemType strings without regard to case. isStubOffer combines the stub flag with the
 * redeem-type checks and the geolocation list. The remaining methods are accessors that return or
 * store the fields directly.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

/**
 * Relies on BaseData for the toInt and toBoolean helpers used in parcelling and for the part of
 * the Parcelable contract not written here.
 */
public class Offer extends BaseData {

    /**
     * createFromParcel delegates to the Parcel constructor, so the read order is defined only
     * there. newArray just allocates an array of the requested size whose entries are null.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>() {

        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    /**
     * Each DataField key names the source entry the field is filled from, and the Java name can
     * differ, as offerId does under id.
     */
    @DataField(value = "id") private String offerId;
    @DataField(value = "name") private String name;
    @DataField(value = "startTimestamp") private long startTimestamp;
    @DataField(value = "endTimestamp") private long endTimestamp;
    @DataField(value = "creationTimestamp") private long creationTimestamp;
    @DataField(value = "summary") private String summary;
    @DataField(value = "description") private String description;
    @DataField(value = "tnc") private String tnc;
    /**
     * Though deprecated, banner still occupies its own parcel slot between tnc and claimType.
     * Removing it means dropping it from both parcel methods at that same position.
     */
    @DataField(value = "banner") @Deprecated private DataSource banner;
    @DataField(value = "claimType") private String claimType;
    /**
     * redeemCodeLeft and totalRedeemCode are stored exactly as given. Nothing in this class keeps
     * the count left within the total.
     */
    @DataField(value = "redeemCodeLeft") private int redeemCodeLeft;
    @DataField(value = "totalRedeemCode") private int totalRedeemCode;
    @DataField(value = "products") private List<Product> products;
    /**
     * Read case-insensitively by isNfc, isQrCode, isChild and isLifeOrAds, where null and empty
     * both count as no redeem type.
     */
    @DataField(value = "redeemType") private String redeemType;
    @DataField(value = "sns") private Sns sns;
    @DataField(value = "spoint") private int spoint;
    /**
     * The promo-kind checks such as isAds and isGroupGift read this field, and all of them treat
     * null or empty as matching nothing.
     */
    @DataField(value = "promoType") private String promoType;
    @DataField(value = "showPrivilegeCard") private boolean showPrivilegeCard;
    @DataField(value = "showTotalQuantity") private boolean showTotalQuantity;
    @DataField(value = "banners") private List<Banner> banners;
    @DataField(value = "geolocations")  private List<Geolocation> geolocations;
    /**
     * isSpecial dereferences this field with no null check.
     */
    @DataField(value = "special")  private Special special;

    @DataField(value = "showPopup") private boolean showPopup;
    @DataField(value = "category") private int category;
    @DataField(value = "webViewUrl") private String webViewUrl;

    @DataField(value = "pinned") private boolean pinned;
    @DataField(value = "showNotif") private boolean showNotif;

    @DataField(value = "uniqueCode") private boolean uniqueCode;
    /**
     * Holds the raw flag only; isStubOffer adds the redeem-type and geolocation conditions on top
     * of it.
     */
    @DataField(value = "stub") private boolean stub;
    @DataField(value = "categoryPinned") private boolean categoryPinned;

    @DataField(value = "viewProperties") private ViewProperties viewProperties;

    @DataField(value = "highPriority") private boolean highPriority;
    @DataField(value = "accessibleValidation") private AccessibleValidation accessibleValidation;


    @DataField(value = "cities") private List<String> cities;

    @DataField(value = "customRedeemButtonText") private String customRedeemButtonText;
    @DataField(value = "outletFileUrl") private String outletFileUrl;

    @DataField(value = "buttonDetailProperties") private ButtonDetailProperties buttonDetailProperties;


    @DataField(value = "openAppsBanner") private AppsBanner openAppsBanner;

    @DataField(value = "integrityCheck") private boolean integrityCheck;

    @DataField(value = "membersCampaignId") private List<String> membersCampaignId;

    @DataField(value = "promoGroupMember") private boolean promoGroupMember;

    @DataField(value = "onDemand") private boolean onDemand;
    @DataField(value = "locationMode") private int locationMode;

    // Local state, only kept through parcelling, not read from the data source
    private int firstLocalValue;
    private int secondLocalValue;
    private int thirdLocalValue;
    private boolean localFlag;
    private int fourthLocalValue;

    /**
     * Leaves every field at its Java default: null references, zero numbers and false flags. List
     * fields therefore stay null until they are set.
     */
    public Offer() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and each read consumes the
     * next slot. A single swapped or missing line shifts every later field and mixes up their
     * values or types. Every list field gets a fresh ArrayList before readList fills it, so none
     * of them is null after this constructor, even when empty.
     */
    public Offer(Parcel in) {
        offerId = in.readString();
        name = in.readString();
        startTimestamp = in.readLong();
        endTimestamp = in.readLong();
        creationTimestamp = in.readLong();
        summary = in.readString();
        description = in.readString();
        tnc = in.readString();
        // Nested Parcelables are read with their own class's loader so the parcel can create
        // instances of them.
        banner = in.readParcelable(DataSource.class.getClassLoader());
        claimType = in.readString();
        redeemCodeLeft = in.readInt();
        totalRedeemCode = in.readInt();

        products = new ArrayList();
        in.readList(products, Product.class.getClassLoader());

        redeemType = in.readString();
        sns = in.readParcelable(Sns.class.getClassLoader());
        spoint = in.readInt();
        promoType = in.readString();
        // Booleans travel as one byte, written as 1 or 0. On reading, any non-zero byte becomes
        // true.
        showPrivilegeCard = (in.readByte() != 0);
        showTotalQuantity = (in.readByte() != 0);
        banners = new ArrayList();
        in.readList(banners, Banner.class.getClassLoader());

        geolocations = new ArrayList();
        in.readList(geolocations, Geolocation.class.getClassLoader());

        special = in.readParcelable(Special.class.getClassLoader());

        // The first three local values and localFlag sit here, between special and showPopup, to
        // match the write side. fourthLocalValue is not grouped with them; it comes much later,
        // after outletFileUrl.
        firstLocalValue = in.readInt();
        secondLocalValue = in.readInt();
        thirdLocalValue = in.readInt();
        // localFlag, and stub further down, go through the int helpers rather than a byte. They
        // must be read with readInt to keep the following slots aligned.
        localFlag = toBoolean(in.readInt());

        showPopup = (in.readByte() != 0);

        category = in.readInt();
        webViewUrl = in.readString();

        pinned = (in.readByte() != 0);
        showNotif = (in.readByte() != 0);

        uniqueCode = (in.readByte() != 0);

        stub = toBoolean(in.readInt());
        categoryPinned = (in.readByte() != 0);

        viewProperties = in.readParcelable(ViewProperties.class.getClassLoader());

        // cities, and membersCampaignId below, are string lists filled into new ArrayLists the
        // same way as the typed lists.
        cities = new ArrayList<>();
        in.readList(cities, Offer.class.getClassLoader());

        customRedeemButtonText = in.readString();
        outletFileUrl = in.readString();
        // fourthLocalValue sits between outletFileUrl and highPriority, mirroring its position in
        // writeToParcel.
        fourthLocalValue = in.readInt();
        highPriority = in.readByte() != 0;
        accessibleValidation  = in.readParcelable(AccessibleValidation.class.getClassLoader());
        buttonDetailProperties  = in.readParcelable(ButtonDetailProperties.class.getClassLoader());
        openAppsBanner = in.readParcelable(AppsBanner.class.getClassLoader());
        integrityCheck = in.readByte() != 0;
        membersCampaignId = new ArrayList<>();
        in.readList(membersCampaignId, Offer.class.getClassLoader());
        promoGroupMember = in.readByte() != 0;
        onDemand = in.readByte() != 0;
        // locationMode is the final slot. A field added after it in both methods leaves every
        // earlier position unchanged.
        locationMode = in.readInt();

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

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    @Deprecated
    public DataSource getBanner() {
        return banner;
    }

    @Deprecated
    public void setBanner(DataSource banner) {
        this.banner = banner;
    }

    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public int getRedeemCodeLeft() {
        return redeemCodeLeft;
    }

    public void setRedeemCodeLeft(int redeemCodeLeft) {
        this.redeemCodeLeft = redeemCodeLeft;
    }

    public int getTotalRedeemCode() {
        return totalRedeemCode;
    }

    public void setTotalRedeemCode(int totalRedeemCode) {
        this.totalRedeemCode = totalRedeemCode;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this offer and in
     * anything parcelled from it later.
     */
    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getRedeemType() {
        return redeemType;
    }

    public void setRedeemType(String redeemType) {
        this.redeemType = redeemType;
    }

    /**
     * True only when promoType is LIFE or ADS in any letter case and redeemType is null or empty.
     * For example, promoType "ads" with no redeem type gives true, while the same offer with
     * redeemType "NFC" gives false.
     */
    public boolean isLifeOrAds() {
        return !TextUtils.isEmpty(promoType) && ((promoType.equalsIgnoreCase("LIFE")) || (promoType.equalsIgnoreCase("ADS"))) && TextUtils.isEmpty(redeemType);
    }

    /**
     * Each redeem-type check rejects null or empty first, so equalsIgnoreCase is never called on
     * null. "nfc" and "NFC" both match.
     */
    public boolean isNfc() {
        return !TextUtils.isEmpty(redeemType) && redeemType.equalsIgnoreCase("NFC");
    }

    public boolean isQrCode() {
        return !TextUtils.isEmpty(redeemType) && redeemType.equalsIgnoreCase("QRCODE");
    }

    public boolean isChild() {
        return !TextUtils.isEmpty(redeemType) && redeemType.equalsIgnoreCase("CHILD");
    }

    /**
     * special must be set before this is called, because it is dereferenced directly. The answer
     * comes entirely from Special.isSsnRequired.
     */
    public boolean isSpecial() {
        return special.isSsnRequired();
    }

    public Sns getSns() {
        return sns;
    }

    public void setSns(Sns sns) {
        this.sns = sns;
    }

    public int getSpoint() {
        return spoint;
    }

    public void setSpoint(int spoint) {
        this.spoint = spoint;
    }

    public String getPromoType() {
        return promoType;
    }

    public void setPromoType(String promoType) {
        this.promoType = promoType;
    }

    public boolean isShowPrivilegeCard() {
        return showPrivilegeCard;
    }

    public void setShowPrivilegeCard(boolean showPrivilegeCard) {
        this.showPrivilegeCard = showPrivilegeCard;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public boolean isShowNotif() {
        return showNotif;
    }

    public void setShowNotif(boolean showNotif) {
        this.showNotif = showNotif;
    }

    public boolean isUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(boolean uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout that the Parcel constructor reads back, and forwards flags to
        // every nested writeParcelable call. Adding, removing or reordering a write needs the same
        // change at the matching read.
        dest.writeString(offerId);
        dest.writeString(name);
        dest.writeLong(startTimestamp);
        dest.writeLong(endTimestamp);
        dest.writeLong(creationTimestamp);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(tnc);
        // A null Parcelable is written as a marker that readParcelable turns back into null, so
        // optional nested objects such as banner or sns survive as null.
        dest.writeParcelable(banner, flags);
        dest.writeString(claimType);
        dest.writeInt(redeemCodeLeft);
        dest.writeInt(totalRedeemCode);
        dest.writeList(products);
        dest.writeString(redeemType);
        dest.writeParcelable(sns, flags);
        dest.writeInt(spoint);
        dest.writeString(promoType);
        // Each boolean becomes byte 1 for true or 0 for false.
        dest.writeByte((byte) (showPrivilegeCard ? 1 : 0));
        dest.writeByte((byte) (showTotalQuantity ? 1 : 0));
        dest.writeList(banners);
        dest.writeList(geolocations);
        dest.writeParcelable(special, flags);

        // These local values are written as plain ints at this point only because the constructor
        // reads them here.
        dest.writeInt(firstLocalValue);
        dest.writeInt(secondLocalValue);
        dest.writeInt(thirdLocalValue);
        dest.writeInt(toInt(localFlag));

        dest.writeByte((byte) (showPopup ? 1 : 0));

        dest.writeInt(category);
        dest.writeString(webViewUrl);

        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeByte((byte) (showNotif ? 1 : 0));

        dest.writeByte((byte) (uniqueCode ? 1 : 0));
        // Like localFlag above, stub goes out as an int rather than a byte.
        dest.writeInt(toInt(stub));

        dest.writeByte((byte) (categoryPinned ? 1 : 0));

        dest.writeParcelable(viewProperties, flags);
        dest.writeList(cities);
        dest.writeString(customRedeemButtonText);
        dest.writeString(outletFileUrl);
        dest.writeInt(fourthLocalValue);
        dest.writeByte((byte) (highPriority ? 1 : 0));
        dest.writeParcelable(accessibleValidation, flags);
        dest.writeParcelable(buttonDetailProperties, flags);
        dest.writeParcelable(openAppsBanner, flags);
        dest.writeByte((byte) (integrityCheck ? 1 : 0));
        dest.writeList(membersCampaignId);
        dest.writeByte((byte) (promoGroupMember ? 1 : 0));
        dest.writeByte((byte) (onDemand ? 1 : 0));
        dest.writeInt(locationMode);
    }

    /**
     * Each promo-kind check matches one exact keyword, ignoring case. "Gift" satisfies isGift, but
     * "GROUP_GIFT" satisfies only isGroupGift and never isGift.
     */
    public boolean isAds() {
        return !TextUtils.isEmpty(promoType) && promoType.equalsIgnoreCase("ADS");
    }

    public boolean isLife() {
        return !TextUtils.isEmpty(promoType) && promoType.equalsIgnoreCase("LIFE");
    }

    public boolean isGift() {
        return !TextUtils.isEmpty(promoType) && promoType.equalsIgnoreCase("GIFT");
    }

    public boolean isPrivilege() {
        return !TextUtils.isEmpty(promoType) && promoType.equalsIgnoreCase("PRIVILEGE");
    }

    public boolean isGamification() {
        return !TextUtils.isEmpty(promoType) && promoType.equalsIgnoreCase("GAMIFICATION");
    }

    public boolean isPortal() {
        return !TextUtils.isEmpty(promoType) && promoType.equalsIgnoreCase("PORTAL");
    }

    public boolean isGroupLife() {
        return !TextUtils.isEmpty(promoType) && promoType.equalsIgnoreCase("GROUP_LIFE");
    }

    public boolean isGroupGift() {
        return !TextUtils.isEmpty(promoType) && promoType.equalsIgnoreCase("GROUP_GIFT");
    }

    public boolean isShowTotalQuantity() {
        return showTotalQuantity;
    }

    public void setShowTotalQuantity(boolean showTotalQuantity) {
        this.showTotalQuantity = showTotalQuantity;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Geolocation> getGeolocations() {
        return geolocations;
    }

    public void setGeolocations(List<Geolocation> geolocations) {
        this.geolocations = geolocations;
    }

    /**
     * Returns null when products is null or empty, and otherwise the id of the element at index 0.
     * With products [A, B], the result is A's id.
     */
    public String getFirstProductId() {
        if (getProducts() != null && getProducts().size() > 0) {
            return getProducts().get(0).getId();
        }
        return null;
    }

    public int getFirstLocalValue() {
        return firstLocalValue;
    }

    public void setFirstLocalValue(int firstLocalValue) {
        this.firstLocalValue = firstLocalValue;
    }

    public int getSecondLocalValue() {
        return secondLocalValue;
    }

    public void setSecondLocalValue(int secondLocalValue) {
        this.secondLocalValue = secondLocalValue;
    }

    public int getThirdLocalValue() {
        return thirdLocalValue;
    }

    public void setThirdLocalValue(int thirdLocalValue) {
        this.thirdLocalValue = thirdLocalValue;
    }

    public boolean isLocalFlag() {
        return localFlag;
    }

    public void setLocalFlag(boolean localFlag) {
        this.localFlag = localFlag;
    }

    public Special getSpecial() {
        return special;
    }

    public void setSpecial(Special special) {
        this.special = special;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isStubOffer() {
        // Requires all of these: stub set, redeem type neither NFC nor QRCODE, and geolocations
        // null or empty. A stub offer with one geolocation, or with redeemType "qrcode", gives
        // false. A stub offer with redeemType "CHILD" and no geolocations gives true.
        return stub && !isNfc() && !isQrCode() && (getGeolocations() == null || getGeolocations().size() <= 0);
    }

    /**
     * Returns the raw flag, without the conditions that isStubOffer adds.
     */
    public boolean isStub() {
        return stub;
    }

    public void setStub(boolean stub) {
        this.stub = stub;
    }

    public boolean isCategoryPinned() {
        return categoryPinned;
    }

    public void setCategoryPinned(boolean categoryPinned) {
        this.categoryPinned = categoryPinned;
    }

    public ViewProperties getViewProperties() {
        return viewProperties;
    }

    public void setViewProperties(ViewProperties viewProperties) {
        this.viewProperties = viewProperties;
    }

    public List<String> getCities() {
        return cities;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }

    public String getCustomRedeemButtonText() {
        return customRedeemButtonText;
    }


    public void setCustomRedeemButtonText(String customRedeemButtonText) {
        this.customRedeemButtonText = customRedeemButtonText;
    }

    public String getOutletFileUrl() {
        return outletFileUrl;
    }

    public void setOutletFileUrl(String outletFileUrl) {
        this.outletFileUrl = outletFileUrl;
    }

    public int getFourthLocalValue() {
        return fourthLocalValue;
    }

    public void setFourthLocalValue(int fourthLocalValue) {
        this.fourthLocalValue = fourthLocalValue;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public AccessibleValidation getAccessibleValidation() {
        return accessibleValidation;
    }

    public void setAccessibleValidation(AccessibleValidation accessibleValidation) {
        this.accessibleValidation = accessibleValidation;
    }

    public ButtonDetailProperties getButtonDetailProperties() {
        return buttonDetailProperties;
    }

    public void setButtonDetailProperties(ButtonDetailProperties buttonDetailProperties) {
        this.buttonDetailProperties = buttonDetailProperties;
    }


    public AppsBanner getOpenAppsBanner() {
        return openAppsBanner;
    }

    public void setOpenAppsBanner(AppsBanner openAppsBanner) {
        this.openAppsBanner = openAppsBanner;
    }

    public boolean isIntegrityCheck() {
        return integrityCheck;
    }

    public void setIntegrityCheck(boolean integrityCheck) {
        this.integrityCheck = integrityCheck;
    }

    public List<String> getMembersCampaignId() {
        return membersCampaignId;
    }

    public void setMembersCampaignId(List<String> membersCampaignId) {
        this.membersCampaignId = membersCampaignId;
    }

    public boolean isPromoGroupMember() {
        return promoGroupMember;
    }

    public void setPromoGroupMember(boolean promoGroupMember) {
        this.promoGroupMember = promoGroupMember;
    }


    /**
     * True for an offer the server pushes on demand (FCM ON_DEMAND_NOTIF_ACK).
     */
    public boolean isOnDemand() {
        return onDemand;
    }

    /**
     * 2: the offer is broadcast together with the current location.
     */
    public int getLocationMode() {
        return locationMode;
    }
}
