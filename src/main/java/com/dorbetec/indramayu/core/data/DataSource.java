/*
 * Points at a remote file by url together with its SHA-1 hash; AppShare uses it for its share
 * image and parcels it as a nested object.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.DataField;

public class DataSource extends BaseData {
	@DataField(value = "url")
	private String url;

	@DataField(value = "fileSha1Hash")
	private String fileSha1Hash;

	public DataSource() {
		super();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileSha1Hash() {
		return fileSha1Hash;
	}

	public void setFileSha1Hash(String fileSha1Hash) {
		this.fileSha1Hash = fileSha1Hash;
	}

	//region parcelable

	public DataSource(Parcel in) {
		// Both strings read in write order; one written as null reads back as null, not as an
		// empty string.
		this.url = in.readString();
		this.fileSha1Hash = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.fileSha1Hash);
	}

	public static final Creator<DataSource> CREATOR = new Creator<DataSource>() {
		public DataSource createFromParcel(Parcel in) {
			return new DataSource(in);
		}

		public DataSource[] newArray(int size) {
			return new DataSource[size];
		}
	};

	//endregion
}
