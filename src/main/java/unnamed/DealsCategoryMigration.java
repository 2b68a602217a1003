/*
 * Creates and removes the deals_category table keyed by id, and creates it when upgrading from
 * version 51 or earlier. The show and webview integer columns default to 0 when an insert leaves
 * them out.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class DealsCategoryMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 51) createTable(db);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table deals_category ( id BIGINT NOT NULL,order_idx INTEGER,type TEXT,category_type TEXT,integration_id BIGINT,url TEXT,name TEXT,page_description TEXT,bind_message TEXT,bind_parameter TEXT,status TEXT,deals_info TEXT,partner TEXT,show INTEGER DEFAULT 0,webview INTEGER DEFAULT 0,PRIMARY KEY (id))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS deals_category");
    }
}
