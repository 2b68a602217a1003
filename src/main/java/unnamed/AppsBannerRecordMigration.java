/*
 * Creates and removes the apps_banner_record table and creates it when upgrading from version 45
 * or earlier. The composite key on apps_banner_id and show_time lets one banner be stored once per
 * distinct show time.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class AppsBannerRecordMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 45) createTable(db);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table apps_banner_record ( apps_banner_id BIGINT NOT NULL,show_time TEXT,PRIMARY KEY (apps_banner_id, show_time))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS apps_banner_record");
    }
}
