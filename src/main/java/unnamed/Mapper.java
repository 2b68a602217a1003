/*
 * Declares the conversion of an entity to ContentValues and back from a cursor row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

public interface Mapper<T> {
	ContentValues toValues(T entity);

	default ContentValues toContentValues(T entity) { return toValues(entity); }

	T fromCursor(Cursor cursor);
}
