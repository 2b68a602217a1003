package com.dorbetec.indramayu.core.data;

import android.os.Parcel;

import unnamed.DataField;

/**
 * One point of an offer's geolocations: latitude, longitude and a radius around them. offerId has
 * no DataField; it is set locally when the row is stored under its offer.
 */
public class Geolocation extends BaseData {

	private String offerId;

	@DataField(value = "latitude")
	private double latitude;

	@DataField(value = "longitude")
	private double longitude;

	@DataField(value = "radius")
	private double radius;

	public Geolocation() {
		super();
	}

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	//region parcelable

	public Geolocation(Parcel in) {
		this.offerId = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.radius = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.offerId);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.radius);
	}

	public static final Creator<Geolocation> CREATOR = new Creator<Geolocation>() {
		public Geolocation createFromParcel(Parcel in) {
			return new Geolocation(in);
		}

		public Geolocation[] newArray(int size) {
			return new Geolocation[size];
		}
	};

	//endregion
}
