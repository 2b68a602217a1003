/*
 * Converts a Banner to and from a database row with one column per field, the local path being
 * kept in the offer_id column and the SHA-1 hash in file_hash.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Banner;

public class BannerMapper extends BaseMapper<Banner> {

	@Override
	public ContentValues toValues(Banner banner) {
		return bannerValues(banner);
	}

	@Override
	public Banner fromCursor(Cursor cursor) {
		return readBanner(cursor);
	}

	/**
	 * Reads the current cursor row without moving the cursor; with a null cursor the Banner comes
	 * back with default fields.
	 */
	public Banner readBanner(Cursor cursor) {
		Banner b = new Banner();
		if (cursor != null) {
			b.setLocalPath(cursor.getString(cursor
					.getColumnIndex("offer_id")));
			b.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));
			b.setFileSha1Hash(cursor.getString(cursor
					.getColumnIndex("file_hash")));
			b.setWidth(cursor.getInt(cursor
					.getColumnIndex("width")));
			b.setHeight(cursor.getInt(cursor
					.getColumnIndex("height")));
		}
		return b;
	}

	/**
	 * A null banner gives an empty ContentValues.
	 */
	public ContentValues bannerValues(Banner banner) {
		ContentValues values = new ContentValues();
		if (banner != null) {
			values.put("offer_id", banner.getLocalPath());
			values.put("url", banner.getUrl());
			values.put("file_hash", banner.getFileSha1Hash());
			values.put("width", banner.getWidth());
			values.put("height", banner.getHeight());
		}
		return values;
	}

}
