package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Default mapper: toValues and toContentValues are one job; subclasses override either one and fromCursor.
 */
class BaseMapper<T> implements Mapper<T> {

	@Override
	public ContentValues toValues(T entity) {
		return toContentValues(entity);
	}

	@Override
	public T fromCursor(Cursor cursor) {
		return null;
	}

}
