/*
 * Creates and removes the partner_category table, created when upgrading from version 48 or
 * earlier. Its primary key is type alone, so two categories cannot share a type.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class PartnerCategoryMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 48){
            createTable(db);
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table partner_category ( name TEXT,type TEXT,url TEXT,partner TEXT,priority_idx INTEGER,is_webview INTEGER,PRIMARY KEY (type))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS partner_category");
    }
}
