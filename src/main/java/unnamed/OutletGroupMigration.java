/*
 * Creates and removes the outlet_group table keyed by url. Upgrading from 40 or earlier creates
 * it, from 41 or 42 drops and rebuilds it, discarding its rows, and later versions keep it
 * unchanged.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class OutletGroupMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 40) createTable(db);
        if (oldVersion == 41 || oldVersion == 42) {
            dropTable(db);
            createTable(db);
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table outlet_group ( url TEXT, sync_completed INTEGER DEFAULT 0, PRIMARY KEY (url))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS outlet_group");
    }
}
