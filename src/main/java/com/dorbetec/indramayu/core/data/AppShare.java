/*
 * Groups share content (an image source, a URL, text and hashtags) mapped by DataField keys. It is
 * Parcelable so it can travel in Intents or Bundles.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.DataField;

public class AppShare extends BaseData {
	/**
	 * A nested DataSource that is parcelled as a whole object, so its own writeToParcel and
	 * CREATOR do that part of the work.
	 */
	@DataField(value = "shareImage")
	private DataSource shareImage;

	@DataField(value = "shareUrl")
	private String shareUrl;

	@DataField(value = "shareText")
	private String shareText;

	@DataField(value = "shareHashTags")
	private String shareHashTags;

	public AppShare() {
		super();
	}

	public DataSource getShareImage() {
		return shareImage;
	}

	public void setShareImage(DataSource shareImage) {
		this.shareImage = shareImage;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareHashTags() {
		return shareHashTags;
	}

	public void setShareHashTags(String shareHashTags) {
		this.shareHashTags = shareHashTags;
	}

	//region parcelable

	public AppShare(Parcel in) {
		// readParcelable needs DataSource's class loader to find its CREATOR; an image written as
		// null reads back as null.
		this.shareImage = in.readParcelable(DataSource.class.getClassLoader());
		this.shareUrl = in.readString();
		this.shareText = in.readString();
		this.shareHashTags = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags are passed on so the nested object sees the same write context as this one.
		dest.writeParcelable(this.shareImage, flags);
		dest.writeString(this.shareUrl);
		dest.writeString(this.shareText);
		dest.writeString(this.shareHashTags);
	}

	public static final Creator<AppShare> CREATOR = new Creator<AppShare>() {
		public AppShare createFromParcel(Parcel in) {
			return new AppShare(in);
		}

		public AppShare[] newArray(int size) {
			return new AppShare[size];
		}
	};

	//endregion
}
