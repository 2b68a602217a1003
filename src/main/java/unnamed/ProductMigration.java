/*
 * Creates and removes the product table, keyed by id and offer_id together so one product id can
 * appear under several offers. Its upgrade does nothing, so the table changes only when
 * DatabaseHelper rebuilds everything.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class ProductMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table product ( id TEXT NOT NULL,flag INTEGER NOT NULL,offer_id TEXT NOT NULL,name TEXT,description TEXT,PRIMARY KEY (id, offer_id))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS product");
    }
}
