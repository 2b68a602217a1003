/*
 * Creates and removes the geolocation table of latitude, longitude and radius per offer_id. Its
 * upgrade does nothing, so the table changes only when DatabaseHelper drops and rebuilds every
 * table.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class GeolocationMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table geolocation ( latitude REAL NOT NULL,longitude REAL NOT NULL,radius REAL NOT NULL,offer_id TEXT NOT NULL)");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS geolocation");
    }
}
