/*
 * Converts a DealsCategory to and from a database row of fifteen columns. Most fields are copied
 * straight across. The bind parameter list is carried as JSON text through JsonCodec. The show and
 * webview flags are booleans on the object and integers when read from the row. readDealsCategory
 * and dealsCategoryValues are the pair that fromCursor and toValues delegate to, so a column added
 * to one belongs in the other.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.DealsCategory;

import java.lang.reflect.Type;
import java.util.List;

public class DealsCategoryMapper extends BaseMapper<DealsCategory> {

	@Override
	public ContentValues toValues(DealsCategory dealsCategory) {
		return dealsCategoryValues(dealsCategory);
	}

	@Override
	public DealsCategory fromCursor(Cursor cursor) {
		return readDealsCategory(cursor);
	}

	/**
	 * Reads the row the cursor already points at without advancing it; a null cursor returns a
	 * DealsCategory with default fields, not null.
	 */
	public DealsCategory readDealsCategory(Cursor cursor) {
		DealsCategory dc = new DealsCategory();
		JsonCodec jsonCodec = new JsonCodec();
		if (cursor != null) {
			dc.setRowId(cursor.getLong(cursor.getColumnIndex("id")));
			dc.setOrderIdx(cursor.getInt(cursor.getColumnIndex("order_idx")));
			dc.setType(cursor.getString(cursor.getColumnIndex("type")));
			dc.setPartnerCategoryType(cursor.getString(cursor.getColumnIndex("category_type")));
			dc.setPartnerIntegrationId(cursor.getLong(cursor.getColumnIndex("integration_id")));
			dc.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			dc.setName(cursor.getString(cursor.getColumnIndex("name")));
			dc.setInfoPageDescription(cursor.getString(cursor.getColumnIndex("page_description")));
			dc.setBindMessage(cursor.getString(cursor.getColumnIndex("bind_message")));
			// The stored JSON is parsed as a raw List, so the element types are left to JsonCodec.
			dc.setBindParameter((List) jsonCodec.fromJson(cursor.getString(cursor.getColumnIndex("bind_parameter")), (Type) List.class));
			dc.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			dc.setDealsInfo(cursor.getString(cursor.getColumnIndex("deals_info")));
			dc.setPartner(cursor.getString(cursor.getColumnIndex("partner")));
			// Only the value 1 counts as true; 0 or any other number reads as false.
			dc.setShow(cursor.getInt(cursor.getColumnIndex("show")) == 1);
			dc.setWebView(cursor.getInt(cursor.getColumnIndex("webview")) == 1);
		}
		return dc;
	}

	public ContentValues dealsCategoryValues(DealsCategory dc) {
		ContentValues values = new ContentValues();
		JsonCodec jsonCodec = new JsonCodec();
		if (dc != null) {
			values.put("id", dc.getRowId());
			values.put("order_idx", dc.getOrderIdx());
			values.put("type", dc.getType());
			values.put("category_type", dc.getPartnerCategoryType());
			values.put("integration_id", dc.getPartnerIntegrationId());
			values.put("url", dc.getUrl());
			values.put("name", dc.getName());
			values.put("page_description", dc.getInfoPageDescription());
			values.put("bind_message", dc.getBindMessage());
			values.put("bind_parameter", jsonCodec.toJson(dc.getBindParameter()));
			values.put("status", dc.getStatus());
			values.put("deals_info", dc.getDealsInfo());
			values.put("partner", dc.getPartner());
			values.put("show", dc.isShow());
			values.put("webview", dc.isWebView());
		}
		return values;
	}

}
