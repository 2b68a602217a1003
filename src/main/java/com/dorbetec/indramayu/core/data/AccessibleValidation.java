/*
 * Holds a request description mapped through DataField keys: url, method, the param, header and
 * payload lists of TemplateAttribute, and an optional code. It travels between Android components
 * as a Parcelable, rebuilt through CREATOR from the Parcel constructor.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class AccessibleValidation extends BaseData {

	@DataField(value = "url")
	private String url ;

	@DataField(value = "method")
	private String method ;

	/**
	 * Null until set or parsed; after unparcelling, each of the three lists is non-null but may be
	 * empty.
	 */
	@DataField(value = "param")
	private List<TemplateAttribute> param ;

	@DataField(value = "header")
	private List<TemplateAttribute> header ;

	@DataField(value = "payload")
	private List<TemplateAttribute> payload ;

	@DataField(value = "code")
	private String code ;

	public AccessibleValidation() {
		super();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public List<TemplateAttribute> getParam() {
		return param;
	}

	public void setParam(List<TemplateAttribute> param) {
		this.param = param;
	}

	public List<TemplateAttribute> getHeader() {
		return header;
	}

	public void setHeader(List<TemplateAttribute> header) {
		this.header = header;
	}

	public List<TemplateAttribute> getPayload() {
		return payload;
	}

	public void setPayload(List<TemplateAttribute> payload) {
		this.payload = payload;
	}

	/**
	 * Set for a multiple-deeplink offer, which the dashboard handles.
	 */
	public String getCode() {
		return code;
	}

	//region parcelable

	public AccessibleValidation(Parcel in) {
		// Read order must match writeToParcel exactly: url, method, param, header, payload, code.
		this.url = in.readString();
		this.method = in.readString();

		// readList appends into an existing list, so a fresh list is created first; a list written
		// as null reads back empty, not null.
		this.param = new ArrayList<TemplateAttribute>();
		in.readList(this.param, TemplateAttribute.class.getClassLoader());

		this.header = new ArrayList<TemplateAttribute>();
		in.readList(this.header, TemplateAttribute.class.getClassLoader());

		this.payload = new ArrayList<TemplateAttribute>();
		in.readList(this.payload, TemplateAttribute.class.getClassLoader());
		this.code = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null string is written with a marker and reads back as null.
		dest.writeString(this.url);
		dest.writeString(this.method);
		dest.writeList(this.param);
		dest.writeList(this.header);
		dest.writeList(this.payload);
		dest.writeString(this.code);
	}

	/**
	 * The Android framework rebuilds instances through CREATOR, including when they sit inside
	 * parcelled lists or arrays.
	 */
	public static final Creator<AccessibleValidation> CREATOR = new Creator<AccessibleValidation>() {
		public AccessibleValidation createFromParcel(Parcel in) {
			return new AccessibleValidation(in);
		}

		public AccessibleValidation[] newArray(int size) {
			return new AccessibleValidation[size];
		}
	};

	//endregion
}
