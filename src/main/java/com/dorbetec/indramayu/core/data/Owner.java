package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.JsonKey;

/**
 * Who a voucher belongs to: the owning profile id, and the device identifier (type, e.g. "imei",
 * and its value) it was claimed on.
 */
public class Owner extends BaseData {

	@JsonKey(value = "ownerId")
	private String ownerId;

	@JsonKey(value = "type")
	private String type;

	@JsonKey(value = "value")
	private String value;

	public Owner() {
		super();
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	//region parcelable

	public Owner(Parcel in) {
		this.ownerId = in.readString();
		this.type = in.readString();
		this.value = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.ownerId);
		dest.writeString(this.type);
		dest.writeString(this.value);
	}

	public static final Creator<Owner> CREATOR = new Creator<Owner>() {
		public Owner createFromParcel(Parcel in) {
			return new Owner(in);
		}

		public Owner[] newArray(int size) {
			return new Owner[size];
		}
	};

	//endregion
}
