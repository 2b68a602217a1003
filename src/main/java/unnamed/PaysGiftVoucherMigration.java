/*
 * Creates and removes the paysgiftVoucher table keyed by id, holding price, name, orderIdx and
 * url, and creates it when upgrading from version 53 or earlier.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class PaysGiftVoucherMigration implements Migration{
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 53){
            createTable(db);
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table paysgiftVoucher ( id BIGINT NOT NULL,price BIGINT,name TEXT,orderIdx INTEGER,url TEXT,PRIMARY KEY (id))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS paysgiftVoucher");
    }
}
