/*
 * Maps an Outlet to and from a row keyed by id, with the coordinates stored as doubles. Columns
 * and fields pair up in a way their names do not suggest: group_id carries the outlet name, name
 * carries the outlet address, and offline_secret_code carries the contact as hex text. Read and
 * write use the same pairings, so a round trip returns the values that went in.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Outlet;

public class OutletMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((Outlet) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readOutlet(cursor);
	}

	public Outlet readOutlet(Cursor cursor) {
		Outlet outlet = new Outlet();

		if (cursor != null) {
			final int ID = cursor.getColumnIndex("id");
			final int GROUP_ID = cursor.getColumnIndex("group_id");
			final int NAME = cursor.getColumnIndex("name");
			final int LATITUDE = cursor.getColumnIndex("location_latitude");
			final int LONGITUDE = cursor.getColumnIndex("location_longitude");
			final int OFFLINE_SECRET_CODE = cursor.getColumnIndex("offline_secret_code");

			outlet.setOutletId(cursor.getString(ID));
			outlet.setOutletName(cursor.getString(GROUP_ID));
			outlet.setOutletAddress(cursor.getString(NAME));
			outlet.setLatitude(cursor.getDouble(LATITUDE));
			outlet.setLongitude(cursor.getDouble(LONGITUDE));
			// This reverses the CipherUtils.stringToHex applied in toContentValues, so the two
			// calls must change together.
			outlet.setContact(CipherUtils.hexToString(cursor.getString(OFFLINE_SECRET_CODE)));
		}

		return outlet;
	}

	public ContentValues toContentValues(Outlet outlet) {
		ContentValues values = new ContentValues();

		if (outlet != null) {
			values.put("id", outlet.getOutletId());
			values.put("group_id", outlet.getOutletName());
			values.put("name", outlet.getOutletAddress());
			values.put("location_latitude", outlet.getLatitude());
			values.put("location_longitude", outlet.getLongitude());
			values.put("offline_secret_code", CipherUtils.stringToHex(outlet.getContact()));
		}

		return values;
	}
}
