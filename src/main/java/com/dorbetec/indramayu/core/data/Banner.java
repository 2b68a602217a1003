/*
 * Describes one banner image: its url, the SHA-1 hash of the file, its width and height, and a
 * localPath. All five fields are written to and read from a Parcel in one fixed order.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.DataField;

public class Banner extends BaseData {

	/**
	 * Unlike the other fields it carries no DataField annotation; it is set through setLocalPath
	 * and still parcelled, so it survives a round trip.
	 */
	private String localPath;

	@DataField(value = "url")
	private String url;

	@DataField(value = "fileSha1Hash")
	private String fileSha1Hash;

	@DataField(value = "width")
	private int width;

	@DataField(value = "height")
	private int height;

	public Banner() {
		super();
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	//region parcelable

	public Banner(Parcel in) {
		// localPath comes first in both the read and the write order, even though it sits outside
		// the annotated fields.
		this.localPath = in.readString();
		this.url = in.readString();
		this.fileSha1Hash = in.readString();
		this.width = in.readInt();
		this.height = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.localPath);
		dest.writeString(this.url);
		dest.writeString(this.fileSha1Hash);
		dest.writeInt(this.width);
		dest.writeInt(this.height);
	}

	public static final Creator<Banner> CREATOR = new Creator<Banner>() {
		public Banner createFromParcel(Parcel in) {
			return new Banner(in);
		}

		public Banner[] newArray(int size) {
			return new Banner[size];
		}
	};

	//endregion
}
