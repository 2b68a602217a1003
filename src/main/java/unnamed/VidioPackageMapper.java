/*
 * Converts VidioPackage objects to and from database rows, using the same column names in both
 * directions. The BaseMapper overrides only cast or delegate, so a null entity writes empty
 * ContentValues and a null cursor reads back a package at its defaults.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.VidioPackage;

public class VidioPackageMapper extends BaseMapper {

    @Override
    public ContentValues toValues(Object entity) {
        return writeVidioPackage((VidioPackage) entity);
    }

    @SuppressLint("Range")
    @Override
    public Object fromCursor(Cursor cursor) {
        return readVidioPackage(cursor);
    }

    @SuppressLint("Range")
    public VidioPackage readVidioPackage(Cursor cursor) {
        VidioPackage vidioPackage = new VidioPackage();
        if (cursor != null) {
            vidioPackage.setId(cursor.getLong(cursor.getColumnIndex("id")));
            // The orderId property lives in the column named orderIdx, so queries and schema
            // changes must use that name.
            vidioPackage.setOrderId(cursor.getLong(cursor.getColumnIndex("orderIdx")));
            vidioPackage.setName(cursor.getString(cursor.getColumnIndex("name")));
            vidioPackage.setShortInfo(cursor.getString(cursor.getColumnIndex("shortInfo")));
            vidioPackage.setBenefit(cursor.getString(cursor.getColumnIndex("benefit")));
            vidioPackage.setTerms(cursor.getString(cursor.getColumnIndex("terms")));
            vidioPackage.setPrice(cursor.getLong(cursor.getColumnIndex("price")));
            vidioPackage.setPromoPrice(cursor.getLong(cursor.getColumnIndex("promoPrice")));
            // Only a stored 1 reads back as true; 0 or any other number gives false.
            vidioPackage.setPromotion(cursor.getInt(cursor.getColumnIndex("promotion")) == 1);
        }
        return vidioPackage;
    }

    public ContentValues writeVidioPackage(VidioPackage vidioPackage) {
        ContentValues values = new ContentValues();
        if (vidioPackage != null) {
            values.put("id", vidioPackage.getId());
            values.put("orderIdx", vidioPackage.getOrderId());
            values.put("name", vidioPackage.getName());
            values.put("shortInfo", vidioPackage.getShortInfo());
            values.put("benefit", vidioPackage.getBenefit());
            values.put("terms", vidioPackage.getTerms());
            values.put("price", vidioPackage.getPrice());
            values.put("promoPrice", vidioPackage.getPromoPrice());
            // The flag goes in as a Boolean, which SQLite stores as 1 or 0, matching the == 1 test
            // above: true stores 1 and reads back true.
            values.put("promotion", vidioPackage.isPromotion());
        }
        return values;
    }

}
