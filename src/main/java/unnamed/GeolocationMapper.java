/*
 * Converts a Geolocation to and from a row: latitude, longitude and radius as doubles, plus the
 * offer id as text.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Geolocation;

public class GeolocationMapper extends BaseMapper<Geolocation> {

	@Override
	public ContentValues toValues(Geolocation geolocation) {
		return geolocationValues(geolocation);
	}

	@Override
	public Geolocation fromCursor(Cursor cursor) {
		return readGeolocation(cursor);
	}

	/**
	 * Reads the current row without moving the cursor; a null cursor yields a Geolocation with
	 * default fields.
	 */
	public Geolocation readGeolocation(Cursor cursor) {
		Geolocation geo = new Geolocation();
		if (cursor != null) {
			geo.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			geo.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
			geo.setRadius(cursor.getDouble(cursor.getColumnIndex("radius")));
			geo.setOfferId((cursor.getString(cursor.getColumnIndex("offer_id"))));
		}
		return geo;
	}

	/**
	 * A null geo gives an empty ContentValues, so an insert built from it carries no columns.
	 */
	public ContentValues geolocationValues(Geolocation geo) {
		ContentValues values = new ContentValues();
		if (geo != null) {
			values.put("latitude", geo.getLatitude());
			values.put("longitude", geo.getLongitude());
			values.put("radius", geo.getRadius());
			values.put("offer_id", geo.getOfferId());
		}
		return values;
	}

}
