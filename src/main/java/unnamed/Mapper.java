package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Converts between an entity and a single provider row, in both directions.
 */
public interface Mapper<T> {
	ContentValues toValues(T entity);

	T fromCursor(Cursor cursor);
}
