/*
 * Creates and removes the all_city table of plain city-name text, and creates it during an upgrade
 * from version 36 or earlier, since those databases lack it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class AllCityMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 36) createTable(db);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table all_city ( city_name TEXT)");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS all_city");
    }
}
