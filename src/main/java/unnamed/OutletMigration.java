/*
 * Creates and removes the outlet table keyed by id and group_id together. Any upgrade from version
 * 42 or earlier drops and recreates it, discarding stored outlets; the two branches never both
 * run, since 41 and 42 fail the first check, and versions 43 and later keep the table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class OutletMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 40) {
            dropTable(db);
            createTable(db);
        }
        if (oldVersion == 41 || oldVersion == 42) {
            dropTable(db);
            createTable(db);
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table outlet ( id TEXT NOT NULL,group_id TEXT NOT NULL,name TEXT, location_latitude REAL,location_longitude REAL,offline_secret_code TEXT,PRIMARY KEY (id, group_id))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS outlet");
    }
}
