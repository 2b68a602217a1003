/*
 * Maps a Transaction to and from a row of seven text columns: status, order id, type, product
 * name, unique number, transaction time and total amount. Even the time and amount are kept as
 * strings, so this mapper does no parsing or number conversion. A null cursor or transaction
 * yields an empty object or map.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Transaction;

public class TransactionMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((Transaction) from);
	}

	/**
	 * The Range suppression silences the lint warning that getColumnIndex can return -1; every
	 * named column must be in the query.
	 */
	@SuppressLint("Range")
	@Override
	public Object fromCursor(Cursor cursor) {
		return readTransaction(cursor);
	}

	@SuppressLint("Range")
	public Transaction readTransaction(Cursor cursor) {
		Transaction transaction = new Transaction();

		if (cursor != null) {
			// Indexes are resolved by name for each row, so the column order of the query does not
			// matter.
			final int STATUS = cursor.getColumnIndex("status");
			final int ORDER_ID = cursor.getColumnIndex("order_id");
			final int TYPE = cursor.getColumnIndex("type");
			final int PRODUCT_NAME = cursor.getColumnIndex("product_name");
			final int UNIQUE_NUMBER = cursor.getColumnIndex("unique_number");
			final int TRANSACTION_TIME = cursor.getColumnIndex("transaction_time");
			final int TOTAL_AMOUNT = cursor.getColumnIndex("total_amount");

			transaction.setStatus(cursor.getString(STATUS));
			transaction.setOrderId(cursor.getString(ORDER_ID));
			transaction.setType(cursor.getString(TYPE));
			transaction.setProductName(cursor.getString(PRODUCT_NAME));
			transaction.setUniqueNumber(cursor.getString(UNIQUE_NUMBER));
			transaction.setTransactionTime(cursor.getString(TRANSACTION_TIME));
			transaction.setTotalAmount(cursor.getString(TOTAL_AMOUNT));
		}

		return transaction;
	}

	/**
	 * Each field is copied as a string, and null fields are stored as SQL NULL.
	 */
	public ContentValues toContentValues(Transaction transaction) {
		ContentValues values = new ContentValues();

		if (transaction != null) {
			values.put("status", transaction.getStatus());
			values.put("order_id", transaction.getOrderId());
			values.put("type", transaction.getType());
			values.put("product_name", transaction.getProductName());
			values.put("unique_number", transaction.getUniqueNumber());
			values.put("transaction_time", transaction.getTransactionTime());
			values.put("total_amount", transaction.getTotalAmount());
		}

		return values;
	}
}
