/*
 * Carries update info between components as a Parcelable: a version name, a version code held as
 * text, and whether the update is forced.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.DataField;

public class AppUpdate extends BaseData {

	@DataField(value = "appVersion")
	private String appVersion;

	/**
	 * Kept as a String, so a caller comparing it with a numeric version code has to parse it
	 * first.
	 */
	@DataField(value = "appVersionCode")
	private String appVersionCode;

	/**
	 * A primitive, so it reads false until it is set.
	 */
	@DataField(value = "forceUpdate")
	private boolean forceUpdate;

	public AppUpdate() {
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersionCode() {
		return appVersionCode;
	}

	public void setAppVersionCode(String appVersionCode) {
		this.appVersionCode = appVersionCode;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	//region parcelable

	public AppUpdate(Parcel in) {
		this.appVersion = in.readString();
		this.appVersionCode = in.readString();
		// Only 1 reads as true, matching what writeToParcel writes and BaseData.toBoolean; 0, 2 or
		// -1 all give false.
		this.forceUpdate = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.appVersion);
		dest.writeString(this.appVersionCode);
		dest.writeInt(this.forceUpdate ? 1 : 0);
	}

	public static final Creator<AppUpdate> CREATOR = new Creator<AppUpdate>() {
		public AppUpdate createFromParcel(Parcel in) {
			return new AppUpdate(in);
		}

		public AppUpdate[] newArray(int size) {
			return new AppUpdate[size];
		}
	};

	//endregion
}
