package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Default mapper that returns null both ways. Subclasses override both methods.
 */
class BaseMapper<T> implements Mapper<T> {

	@Override
	public ContentValues toValues(T entity) {
		return null;
	}

	@Override
	public T fromCursor(Cursor cursor) {
		return null;
	}

}
