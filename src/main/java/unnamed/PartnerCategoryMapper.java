/*
 * Maps a PartnerCategory to and from a row, looking up each column index inline per field. The
 * type column holds the product type and is_webview holds the webview flag. A null cursor or
 * category gives an empty object or map.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.PartnerCategory;

public class PartnerCategoryMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((PartnerCategory) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readPartnerCategory(cursor);
	}

	public PartnerCategory readPartnerCategory(Cursor cursor) {
		PartnerCategory category = new PartnerCategory();

		if (cursor != null) {
			category.setName(cursor.getString(cursor.getColumnIndex("name")));
			category.setProductType(cursor.getString(cursor.getColumnIndex("type")));
			category.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			category.setPartner(cursor.getString(cursor.getColumnIndex("partner")));
			category.setPriorityIdx(cursor.getInt(cursor.getColumnIndex("priority_idx")));
			// Only a stored 1 reads as true.
			category.setWebview(cursor.getInt(cursor.getColumnIndex("is_webview")) == 1);
		}

		return category;
	}

	public ContentValues toContentValues(PartnerCategory category) {
		ContentValues values = new ContentValues();

		if (category != null) {
			values.put("name", category.getName());
			values.put("type", category.getProductType());
			values.put("url", category.getUrl());
			values.put("partner", category.getPartner());
			values.put("priority_idx", category.getPriorityIdx());
			// The Boolean is put as is, and SQLite binds it as 1 or 0. This matches the equals-1
			// check in readPartnerCategory.
			values.put("is_webview", category.isWebview());
		}

		return values;
	}
}
