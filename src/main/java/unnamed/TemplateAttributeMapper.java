/*
 * Maps a TemplateAttribute key and value pair to and from a row of param_key, param_value,
 * offer_id and type, all as strings. The offer_id and type columns land in the extra one and extra
 * two fields, with the same pairing in both directions.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.TemplateAttribute;

public class TemplateAttributeMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((TemplateAttribute) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readTemplateAttribute(cursor);
	}

	public TemplateAttribute readTemplateAttribute(Cursor cursor) {
		TemplateAttribute attribute = new TemplateAttribute();

		if (cursor != null) {
			final int KEY = cursor.getColumnIndex("param_key");
			final int VALUE = cursor.getColumnIndex("param_value");
			final int OFFER_ID = cursor.getColumnIndex("offer_id");
			final int TYPE = cursor.getColumnIndex("type");

			// A null cursor skips these reads and returns an attribute left at its defaults.
			attribute.setKey(cursor.getString(KEY));
			attribute.setValue(cursor.getString(VALUE));
			attribute.setExtraOne(cursor.getString(OFFER_ID));
			attribute.setExtraTwo(cursor.getString(TYPE));
		}

		return attribute;
	}

	public ContentValues toContentValues(TemplateAttribute attribute) {
		ContentValues values = new ContentValues();

		if (attribute != null) {
			values.put("param_key", attribute.getKey());
			values.put("param_value", attribute.getValue());
			values.put("offer_id", attribute.getExtraOne());
			values.put("type", attribute.getExtraTwo());
		}

		return values;
	}
}
