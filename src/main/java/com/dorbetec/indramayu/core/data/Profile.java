/*
 * Models a user profile: identity, contact and address strings, an avatar source, a privilege card
 * and a flag for whether the profile needs updating. isProfileComplete decides whether the
 * required personal fields are filled, and toString renders the object through JsonCodec.
 * writeToParcel and the Parcel constructor move all thirteen fields through an Android Parcel.
 * Both parcel methods must keep the same field order, including the two nested Parcelable objects
 * at the end.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import unnamed.DataField;
import unnamed.JsonCodec;

public class Profile extends BaseData {

    @DataField(name = "id")
    private long id;

    /**
     * The annotation key carries an "is" prefix that the field name drops.
     */
    @DataField(name = "isNeedProfileUpdate")
    private boolean needProfileUpdate;

    @DataField(name = "name")
    private String name;

    @DataField(name = "emailAddress")
    private String emailAddress;

    @DataField(name = "gender")
    private String gender;

    @DataField(name = "dateOfBirth")
    private String dateOfBirth;

    @DataField(name = "address")
    private String address;

    @DataField(name = "addressProvince")
    private String addressProvince;

    @DataField(name = "regency")
    private String regency;

    @DataField(name = "postalCode")
    private String postalCode;

    @DataField(name = "phoneNumber")
    private String phoneNumber;

    @DataField(name = "avatar")
    private DataSource avatar;

    @DataField(name = "privCard")
    private PrivilageData privCard;

    public Profile() {
    }

    public Profile(Parcel parcel) {
        id = parcel.readLong();
        // The boolean travels as an int, and only 1 reads back as true.
        needProfileUpdate = parcel.readInt() == 1;
        name = parcel.readString();
        emailAddress = parcel.readString();
        gender = parcel.readString();
        dateOfBirth = parcel.readString();
        address = parcel.readString();
        addressProvince = parcel.readString();
        regency = parcel.readString();
        postalCode = parcel.readString();
        phoneNumber = parcel.readString();
        // The nested objects are read with their own class loaders so DataSource and PrivilageData
        // instances can be rebuilt; each one reads back as null if null was written.
        avatar = parcel.readParcelable(DataSource.class.getClassLoader());
        privCard = parcel.readParcelable(PrivilageData.class.getClassLoader());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isNeedProfileUpdate() {
        return needProfileUpdate;
    }

    public void setNeedProfileUpdate(boolean needProfileUpdate) {
        this.needProfileUpdate = needProfileUpdate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getRegency() {
        return regency;
    }

    public void setRegency(String regency) {
        this.regency = regency;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public DataSource getAvatar() {
        return avatar;
    }

    public void setAvatar(DataSource avatar) {
        this.avatar = avatar;
    }

    public PrivilageData getPrivCard() {
        return privCard;
    }

    public void setPrivCard(PrivilageData privCard) {
        this.privCard = privCard;
    }

    /**
     * Requires name, phone number, date of birth, gender and province to be non-null and
     * non-empty, and regency to be non-null and contain only digits; email, address and postal
     * code are not checked. For example, a regency of "3212" passes and a regency made of letters
     * fails. TextUtils.isDigitsOnly treats an empty string as digits-only, so an empty regency
     * also passes.
     */
    public boolean isProfileComplete() {
        return !TextUtils.isEmpty(name) &&
                !TextUtils.isEmpty(getPhoneNumber()) &&
                !TextUtils.isEmpty(dateOfBirth) &&
                !TextUtils.isEmpty(gender) &&
                !TextUtils.isEmpty(addressProvince) &&
                regency != null &&
                TextUtils.isDigitsOnly(regency);
    }

    @Override
    public String toString() {
        // A new JsonCodec is built on every call, so each time a Profile is logged or
        // concatenated, the whole object is rendered again.
        return new JsonCodec().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(needProfileUpdate ? 1 : 0);
        dest.writeString(name);
        dest.writeString(emailAddress);
        dest.writeString(gender);
        dest.writeString(dateOfBirth);
        dest.writeString(address);
        dest.writeString(addressProvince);
        dest.writeString(regency);
        dest.writeString(postalCode);
        dest.writeString(phoneNumber);
        // writeParcelable records each nested object's class so readParcelable can recreate it;
        // the flags are passed through unchanged.
        dest.writeParcelable(avatar, flags);
        dest.writeParcelable(privCard, flags);
    }

    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int i) {
            return new Profile[i];
        }
    };
}
