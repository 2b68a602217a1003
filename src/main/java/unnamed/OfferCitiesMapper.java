/*
 * Maps a single string in the offer_cities column, with no wrapper object, and the untyped
 * overrides pass it straight through.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public class OfferCitiesMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((String) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readOfferCities(cursor);
	}

	public String readOfferCities(Cursor cursor) {
		if (cursor != null) {
			final int OFFER_CITIES = cursor.getColumnIndex("offer_cities");

			return cursor.getString(OFFER_CITIES);
		}

		// A null cursor yields null rather than an empty string.
		return null;
	}

	public ContentValues toContentValues(String offerCities) {
		ContentValues values = new ContentValues();

		// There is no null check, so a null argument is stored as SQL NULL.
		values.put("offer_cities", offerCities);

		return values;
	}
}
