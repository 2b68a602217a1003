/*
 * Maps a SamsungCarePlusPolicy to and from a row keyed by policy_id, with start and end times as
 * longs and the active and extensible flags as integers. readSamsungCarePlusPolicy reads the
 * cursor's current row. A null cursor or policy yields an empty object or map.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;

public class SamsungCarePlusPolicyMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((SamsungCarePlusPolicy) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readSamsungCarePlusPolicy(cursor);
	}

	public SamsungCarePlusPolicy readSamsungCarePlusPolicy(Cursor cursor) {
		SamsungCarePlusPolicy policy = new SamsungCarePlusPolicy();

		if (cursor != null) {
			policy.setPolicyId(cursor.getString(cursor.getColumnIndex("policy_id")));
			policy.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
			policy.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
			policy.setSalesPageUrl(cursor.getString(cursor.getColumnIndex("sales_page_url")));
			policy.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));
			// Only a stored 1 counts as true, for both the active and extensible flags.
			policy.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1);
			policy.setExtensible(cursor.getInt(cursor.getColumnIndex("extensible")) == 1);
		}

		return policy;
	}

	public ContentValues toContentValues(SamsungCarePlusPolicy policy) {
		ContentValues values = new ContentValues();

		if (policy != null) {
			values.put("policy_id", policy.getPolicyId());
			values.put("start_time", policy.getStartTime());
			values.put("end_time", policy.getEndTime());
			values.put("sales_page_url", policy.getSalesPageUrl());
			values.put("product_name", policy.getProductName());
			// The Booleans are put directly; SQLite binds them as 1 or 0, which the equals-1
			// checks in the reader expect.
			values.put("active", policy.isActive());
			values.put("extensible", policy.isExtensible());
		}

		return values;
	}
}
