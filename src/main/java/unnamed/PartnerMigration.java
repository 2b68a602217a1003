/*
 * Creates and removes the partner table keyed by a BIGINT id, and creates it when upgrading from
 * version 47 or earlier; the show column defaults to 0 when an insert omits it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class PartnerMigration implements Migration{
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion <= 47)
            createTable(db);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table partner ( id BIGINT NOT NULL,name TEXT,description TEXT,bind_message TEXT,bind_parameter TEXT,url TEXT,status TEXT,show INTEGER DEFAULT 0,PRIMARY KEY (id))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS partner");

    }
}
