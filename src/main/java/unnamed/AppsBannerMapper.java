/*
 * Converts an apps-banner record to and from a database row: the id and show time go into the
 * apps_banner_id and show_time columns as longs and are read back the same way.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.AppsBannerRecord;

public class AppsBannerMapper extends BaseMapper<AppsBannerRecord> {

	@Override
	public ContentValues toValues(AppsBannerRecord appsBanner) {
		return recordValues(appsBanner);
	}

	@Override
	public AppsBannerRecord fromCursor(Cursor cursor) {
		return readRecord(cursor);
	}
	
	/**
	 * Reads the row the cursor already points at without moving it; a null cursor yields a record
	 * with default field values rather than null.
	 */
	public AppsBannerRecord readRecord(Cursor cursor){
		AppsBannerRecord ab = new AppsBannerRecord();
		if (cursor != null) {
			ab.setAppsBannerId(cursor.getLong(cursor
					.getColumnIndex("apps_banner_id")));
			ab.setShowTime(cursor.getLong(cursor
					.getColumnIndex("show_time")));
		}
		return ab;
	}

	public ContentValues recordValues(AppsBannerRecord appsBanner) {
		ContentValues values = new ContentValues();
		if (appsBanner != null) {
			values.put("apps_banner_id",
					appsBanner.getAppsBannerId());
			values.put("show_time",
					appsBanner.getShowTime());
		}
		return values;
	}
}
