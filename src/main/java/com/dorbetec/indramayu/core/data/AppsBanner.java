/*
 * Describes one banner set: an id, the intervalDay, showPerInterval and maxShowPerDay counts, a
 * button text and a list of Banner images. It is filled through DataField keys and parcelled field
 * by field, in the same order in both directions.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class AppsBanner extends BaseData {

	@DataField(value = "id")
	private long id;

	@DataField(value = "intervalDay")
	private int intervalDay;

	@DataField(value = "showPerInterval")
	private int showPerInterval;

	@DataField(value = "maxShowPerDay")
	private int maxShowPerDay;

	@DataField(value = "buttonText")
	private String buttonText;

	/**
	 * No setter is defined; within this class only the Parcel constructor assigns the list.
	 */
	@DataField(value = "banners")
	private List<Banner> banners;

	public AppsBanner() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIntervalDay() {
		return intervalDay;
	}

	public void setIntervalDay(int intervalDay) {
		this.intervalDay = intervalDay;
	}

	public int getShowPerInterval() {
		return showPerInterval;
	}

	public void setShowPerInterval(int showPerInterval) {
		this.showPerInterval = showPerInterval;
	}

	public int getMaxShowPerDay() {
		return maxShowPerDay;
	}

	public void setMaxShowPerDay(int maxShowPerDay) {
		this.maxShowPerDay = maxShowPerDay;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public List<Banner> getBanners() {
		return banners;
	}

	//region parcelable

	public AppsBanner(Parcel in) {
		// Reads must follow the write order exactly: one long, three ints, one string, then the
		// banner list.
		this.id = in.readLong();
		this.intervalDay = in.readInt();
		this.showPerInterval = in.readInt();
		this.maxShowPerDay = in.readInt();
		this.buttonText = in.readString();

		// Each Banner is rebuilt through Banner.CREATOR, located with Banner's class loader; a
		// list written as null comes back empty.
		this.banners = new ArrayList<Banner>();
		in.readList(this.banners, Banner.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.intervalDay);
		dest.writeInt(this.showPerInterval);
		dest.writeInt(this.maxShowPerDay);
		dest.writeString(this.buttonText);
		// writeList stores each Banner as a Parcelable value, so Banner has to remain Parcelable.
		dest.writeList(this.banners);
	}

	public static final Creator<AppsBanner> CREATOR = new Creator<AppsBanner>() {
		public AppsBanner createFromParcel(Parcel in) {
			return new AppsBanner(in);
		}

		public AppsBanner[] newArray(int size) {
			return new AppsBanner[size];
		}
	};

	//endregion
}
