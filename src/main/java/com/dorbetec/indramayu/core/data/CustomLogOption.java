/*
 * Pairs a date, stored as a long, with a list of log strings; it has no setters and is filled by
 * DataField mapping or from a Parcel.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class CustomLogOption extends BaseData {

	@DataField(value = "date")
	private long date;

	@DataField(value = "logs")
	private List<String> logs;

	public CustomLogOption() {

	}

	public long getDate() {
		return date;
	}

	public List<String> getLogs() {
		return logs;
	}

	//region parcelable

	public CustomLogOption(Parcel in) {
		this.date = in.readLong();

		// A fresh list is needed because readList appends into it; a list written as null comes
		// back empty rather than null.
		this.logs = new ArrayList<String>();
		in.readList(this.logs, String.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.date);
		dest.writeList(this.logs);
	}

	public static final Creator<CustomLogOption> CREATOR = new Creator<CustomLogOption>() {
		public CustomLogOption createFromParcel(Parcel in) {
			return new CustomLogOption(in);
		}

		public CustomLogOption[] newArray(int size) {
			return new CustomLogOption[size];
		}
	};

	//endregion
}
