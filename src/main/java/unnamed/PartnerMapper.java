/*
 * Maps a Partner to and from a row, storing the bind parameter list as JSON text in bind_parameter
 * through a JsonCodec made per call. The description column holds the info page description and
 * show holds the shown flag. A null cursor or partner yields an empty object or map.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Partner;

import java.lang.reflect.Type;
import java.util.List;

public class PartnerMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((Partner) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readPartner(cursor);
	}

	public Partner readPartner(Cursor cursor) {
		Partner partner = new Partner();
		JsonCodec jc = new JsonCodec();

		if (cursor != null) {
			partner.setPartnerId(cursor.getLong(cursor.getColumnIndex("id")));
			partner.setName(cursor.getString(cursor.getColumnIndex("name")));
			partner.setInfoPageDescription(cursor.getString(cursor.getColumnIndex("description")));
			partner.setBindMessage(cursor.getString(cursor.getColumnIndex("bind_message")));

			// Decodes with the raw List class, so the cast to List<String> is unchecked. The text
			// is the output of jc.toJson in toContentValues.
			List<String> bindParam = (List<String>) jc.fromJson(cursor.getString(cursor.getColumnIndex("bind_parameter")), (Type) List.class);
			partner.setBindParameters(bindParam);

			partner.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			partner.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			// The flag reads as true only for a stored 1.
			partner.setShown(cursor.getInt(cursor.getColumnIndex("show")) == 1);
		}

		return partner;
	}

	public ContentValues toContentValues(Partner partner) {
		ContentValues values = new ContentValues();
		JsonCodec jc = new JsonCodec();

		if (partner != null) {
			values.put("id", partner.getPartnerId());
			values.put("name", partner.getName());
			values.put("description", partner.getInfoPageDescription());
			values.put("bind_message", partner.getBindMessage());
			values.put("bind_parameter", jc.toJson(partner.getBindParameters()));
			values.put("url", partner.getUrl());
			values.put("status", partner.getStatus());
			// The Boolean is put directly and bound as 1 or 0 by SQLite, which matches the read
			// check.
			values.put("show", partner.isShown());
		}

		return values;
	}
}
