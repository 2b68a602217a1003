/*
 * Creates and removes the offer_city table pairing an offer_id with a text offer_cities value, and
 * creates it when upgrading from version 36 or earlier; with no primary key, duplicate rows are
 * allowed.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class OfferCityMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 36) createTable(db);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table offer_city ( offer_id TEXT NOT NULL,offer_cities TEXT)");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS offer_city");
    }
}
