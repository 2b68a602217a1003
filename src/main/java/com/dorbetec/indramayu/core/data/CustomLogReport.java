/*
 * Bundles a list of CustomLogOption entries with an includeDb flag, mapped from the "option" and
 * "include_db" keys. It is parcelled list first, then flag.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class CustomLogReport extends BaseData {

	@DataField(value = "option")
	private List<CustomLogOption> options;

	@DataField(value = "include_db")
	private boolean includeDb;

	public CustomLogReport() {

	}

	public List<CustomLogOption> getOptions() {
		return options;
	}

	public void setOptions(List<CustomLogOption> options) {
		this.options = options;
	}

	public boolean isIncludeDb() {
		return includeDb;
	}

	public void setIncludeDb(boolean includeDb) {
		this.includeDb = includeDb;
	}

	//region parcelable

	public CustomLogReport(Parcel in) {
		// Each option is rebuilt through CustomLogOption.CREATOR; a list written as null comes
		// back as an empty list.
		this.options = new ArrayList<CustomLogOption>();
		in.readList(this.options, CustomLogOption.class.getClassLoader());

		this.includeDb = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.options);
		// Written after the list to match the Parcel constructor's read order; any nonzero byte
		// reads back as true.
		dest.writeByte((byte) (this.includeDb ? 1 : 0));
	}

	public static final Creator<CustomLogReport> CREATOR = new Creator<CustomLogReport>() {
		public CustomLogReport createFromParcel(Parcel in) {
			return new CustomLogReport(in);
		}

		public CustomLogReport[] newArray(int size) {
			return new CustomLogReport[size];
		}
	};

	//endregion
}
