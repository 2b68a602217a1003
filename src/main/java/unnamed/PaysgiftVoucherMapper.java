/*
 * Maps a PaysgiftVoucher to and from a row with id, price, orderIdx, name and url columns, with id
 * and price held as longs. readPaysgiftVoucher reads the cursor's current row. A null cursor or
 * voucher gives an empty object or map.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.PaysgiftVoucher;

public class PaysgiftVoucherMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((PaysgiftVoucher) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readPaysgiftVoucher(cursor);
	}

	public PaysgiftVoucher readPaysgiftVoucher(Cursor cursor) {
		PaysgiftVoucher voucher = new PaysgiftVoucher();

		if (cursor != null) {
			voucher.setId(cursor.getLong(cursor.getColumnIndex("id")));
			voucher.setPrice(cursor.getLong(cursor.getColumnIndex("price")));
			// The orderIdx column name is camel case, unlike the other names, and it is spelled
			// the same way in toContentValues.
			voucher.setOrderIdx(cursor.getInt(cursor.getColumnIndex("orderIdx")));
			voucher.setVoucherName(cursor.getString(cursor.getColumnIndex("name")));
			voucher.setVoucherUrl(cursor.getString(cursor.getColumnIndex("url")));
		}

		return voucher;
	}

	public ContentValues toContentValues(PaysgiftVoucher voucher) {
		ContentValues values = new ContentValues();

		if (voucher != null) {
			values.put("id", voucher.getId());
			values.put("price", voucher.getPrice());
			values.put("orderIdx", voucher.getOrderIdx());
			values.put("name", voucher.getVoucherName());
			values.put("url", voucher.getVoucherUrl());
		}

		return values;
	}
}
