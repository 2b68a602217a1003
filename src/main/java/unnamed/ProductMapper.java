/*
 * Maps a Product to and from a row of id, offer_id, name and description, all read as strings. The
 * offer_id column carries the product's label field in both directions.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Product;

public class ProductMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((Product) from);
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		return readProduct(cursor);
	}

	public Product readProduct(Cursor cursor) {
		Product product = new Product();

		if (cursor != null) {
			final int ID = cursor.getColumnIndex("id");
			final int OFFER_ID = cursor.getColumnIndex("offer_id");
			final int NAME = cursor.getColumnIndex("name");
			final int DESCRIPTION = cursor.getColumnIndex("description");

			product.setId(cursor.getString(ID));
			product.setLabel(cursor.getString(OFFER_ID));
			product.setName(cursor.getString(NAME));
			product.setDescription(cursor.getString(DESCRIPTION));
		}

		return product;
	}

	public ContentValues toContentValues(Product product) {
		ContentValues values = new ContentValues();

		if (product != null) {
			values.put("id", product.getId());
			values.put("offer_id", product.getLabel());
			values.put("name", product.getName());
			values.put("description", product.getDescription());
			// Every write also sets flag to 0, which readProduct never reads. An update using this
			// map therefore resets the stored flag.
			values.put("flag", 0);
		}

		return values;
	}
}
