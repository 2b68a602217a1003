/*
 * Maps a city name to and from the single city_name column.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public class CityMapper extends BaseMapper<String> {

	@Override
	public ContentValues toValues(String city) {
		return cityValues(city);
	}

	@Override
	public String fromCursor(Cursor cursor) {
		return readCityName(cursor);
	}

	/**
	 * Returns null rather than an empty value when the cursor is null.
	 */
	public String readCityName(Cursor cursor) {
		String cityName = null;

		if (cursor != null) {
			cityName = cursor.getString(cursor
					.getColumnIndex("city_name"));
		}

		return cityName;
	}

	/**
	 * There is no null check: a null city is put into city_name as given.
	 */
	public ContentValues cityValues(String city) {
		ContentValues values = new ContentValues();
		values.put("city_name", city);
		return values;
	}

}
