/*
 * Pairs an appsBannerId with a showTime, both longs, and parcels them in that order.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.DataField;

public class AppsBannerRecord extends BaseData {

	@DataField(value = "appsBannerId")
	private long appsBannerId;

	@DataField(value = "showTime")
	private long showTime;

	public AppsBannerRecord() {
		super();
	}

	/**
	 * Runs the no-arg constructor first, so the BaseData setup happens before the two values are
	 * stored.
	 */
	public AppsBannerRecord(long appsBannerId, long showTime) {
		this();
		this.appsBannerId = appsBannerId;
		this.showTime = showTime;
	}

	public long getAppsBannerId() {
		return appsBannerId;
	}

	public void setAppsBannerId(long appsBannerId) {
		this.appsBannerId = appsBannerId;
	}

	public long getShowTime() {
		return showTime;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}

	//region parcelable

	public AppsBannerRecord(Parcel in) {
		// Both values are longs read in write order; swapping the two lines would silently
		// exchange the id and the time with no error.
		this.appsBannerId = in.readLong();
		this.showTime = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.appsBannerId);
		dest.writeLong(this.showTime);
	}

	public static final Creator<AppsBannerRecord> CREATOR = new Creator<AppsBannerRecord>() {
		public AppsBannerRecord createFromParcel(Parcel in) {
			return new AppsBannerRecord(in);
		}

		public AppsBannerRecord[] newArray(int size) {
			return new AppsBannerRecord[size];
		}
	};

	//endregion
}
