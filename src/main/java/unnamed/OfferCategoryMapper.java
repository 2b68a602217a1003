/*
 * Converts OfferCategory objects to and from rows with id, name, priority_idx and
 * show_notification columns. readCategory builds a category from the cursor's current row, and
 * toContentValues builds the column map for an insert or update, keeping the flag as 1 or 0. The
 * untyped BaseMapper overrides cast or delegate to these two, and a null input gives an empty
 * object or map.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.OfferCategory;

public class OfferCategoryMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		// The cast makes the call resolve to the typed overload below instead of recursing; an
		// argument of any other type throws ClassCastException.
		return toContentValues((OfferCategory) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readCategory(cursor);
	}

	public OfferCategory readCategory(Cursor cursor) {
		OfferCategory category = new OfferCategory();

		if (cursor != null) {
			final int ID = cursor.getColumnIndex("id");
			final int NAME = cursor.getColumnIndex("name");
			final int PRIORITY = cursor.getColumnIndex("priority_idx");
			final int SHOW_NOTIFICATION = cursor.getColumnIndex("show_notification");

			category.setCategoryId(cursor.getInt(ID));
			category.setName(cursor.getString(NAME));
			category.setPriorityIndex(cursor.getInt(PRIORITY));
			// Only a stored 1 reads as true; 0 or any other number reads as false.
			category.setFlagged(cursor.getInt(SHOW_NOTIFICATION) == 1);
		}

		return category;
	}

	public ContentValues toContentValues(OfferCategory category) {
		ContentValues values = new ContentValues();

		if (category != null) {
			values.put("id", category.getCategoryId());
			values.put("name", category.getName());
			values.put("priority_idx", category.getPriorityIndex());
			values.put("show_notification", (category.isFlagged() ? 1 : 0));
		}

		return values;
	}
}
