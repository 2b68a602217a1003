/*
 * Holds whether a button is shown, its URL and its custom text. The values are mapped through
 * DataField keys and passed between components as a Parcelable.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.DataField;

public class ButtonDetailProperties extends BaseData {

	@DataField(value = "isShow")
	private boolean isShow;

	@DataField(value = "buttonUrl")
	private String buttonUrl;

	@DataField(value = "customText")
	private String customText;

	public ButtonDetailProperties() {
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean show) {
		isShow = show;
	}

	public String getButtonUrl() {
		return buttonUrl;
	}

	public void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}

	public String getCustomText() {
		return customText;
	}

	public void setCustomText(String customText) {
		this.customText = customText;
	}

	//region parcelable

	public ButtonDetailProperties(Parcel in) {
		// Any nonzero byte reads as true; writeToParcel writes only 1 or 0, so a round trip keeps
		// the value.
		this.isShow = in.readByte() != 0;
		this.buttonUrl = in.readString();
		this.customText = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Stored as a single byte rather than an int, so the Parcel constructor must read it with
		// readByte, and first.
		dest.writeByte((byte) (this.isShow ? 1 : 0));
		dest.writeString(this.buttonUrl);
		dest.writeString(this.customText);
	}

	public static final Creator<ButtonDetailProperties> CREATOR = new Creator<ButtonDetailProperties>() {
		public ButtonDetailProperties createFromParcel(Parcel in) {
			return new ButtonDetailProperties(in);
		}

		public ButtonDetailProperties[] newArray(int size) {
			return new ButtonDetailProperties[size];
		}
	};

	//endregion
}
