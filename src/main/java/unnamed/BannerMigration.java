/*
 * Creates, upgrades and removes the banner table. Databases from version 25 or earlier get the
 * full current table, while versions 26 to 34 get the type and image_ratio columns added in place.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class BannerMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 25) {
            createTable(db);
            // Returning here keeps the ALTER statements below from re-adding columns the fresh
            // table already has, which SQLite rejects as duplicate columns.
            return;
        }

        if(oldVersion <= 34){
            db.execSQL("ALTER TABLE banner ADD type TEXT DEFAULT 'offer'");
            db.execSQL("ALTER TABLE banner ADD image_ratio INTEGER");
            // Both columns are INTEGER, so SQLite divides as integers: 1080 by 540 gives 2, 1080
            // by 720 gives 1, and a zero height gives NULL.
            db.execSQL("UPDATE banner SET image_ratio = (width/height)");
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table banner ( offer_id REAL NOT NULL,url TEXT NOT NULL,file_hash TEXT NOT NULL,width INTEGER,height INTEGER, type TEXT DEFAULT 'offer',image_ratio INTEGER)");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS banner");
    }
}
