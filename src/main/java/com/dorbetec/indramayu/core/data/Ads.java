package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.DataField;

/**
 * The app ads picture sent with the app start-up data (AppStartUp.appAds).
 */
public class Ads extends BaseData {

	@DataField(value = "imageUrl")
	private String imageUrl;

	public Ads() {
		super();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	//region parcelable

	public Ads(Parcel in) {
		this.imageUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.imageUrl);
	}

	public static final Creator<Ads> CREATOR = new Creator<Ads>() {
		public Ads createFromParcel(Parcel in) {
			return new Ads(in);
		}

		public Ads[] newArray(int size) {
			return new Ads[size];
		}
	};

	//endregion
}
