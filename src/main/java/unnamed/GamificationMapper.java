/*
 * Converts a Gamification to and from a row, storing its stamp array as one packed integer in
 * stamp_flag beside the stamp count, and its message in the offer_id column.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Gamification;

public class GamificationMapper extends BaseMapper<Gamification> {

	@Override
	public ContentValues toValues(Gamification gamification) {
		return gamificationValues(gamification);
	}

	@Override
	public Gamification fromCursor(Cursor cursor) {
		return readGamification(cursor);
	}

	public Gamification readGamification(Cursor cursor) {
		Gamification gamification = new Gamification();
		if (cursor != null) {
			// The count must be set first, because the next line reads it back through
			// getStampCount to size the unpacked stamp array.
			gamification.setStampCount(cursor.getInt(cursor.getColumnIndex("stamp_count")));
			gamification.setStamp(BitFlags.toBooleanArray(cursor.getInt(cursor.getColumnIndex("stamp_flag")), gamification.getStampCount()));
			// The column is spelled reedem_eligible; only the value 1 reads as eligible.
			gamification.setEligibleRedeem(((cursor.getInt(cursor.getColumnIndex("reedem_eligible"))) == 1));
			gamification.setMessage((cursor.getString(cursor.getColumnIndex("offer_id"))));
		}
		return gamification;
	}

	/**
	 * A null gamification yields an empty ContentValues.
	 */
	public ContentValues gamificationValues(Gamification gamification) {
		ContentValues values = new ContentValues();
		if (gamification != null) {
			values.put("stamp_count", gamification.getStampCount());
			// Packs the stamp array into one integer through BitFlags.
			values.put("stamp_flag", BitFlags.toBits(gamification.getStamp()));
			values.put("reedem_eligible", (gamification.isEligibleRedeem() ? 1 : 0));
			values.put("offer_id", gamification.getMessage());
		}
		return values;
	}

}
