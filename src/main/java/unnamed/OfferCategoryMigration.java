/*
 * Creates and removes the offer_category table keyed by a text id, and creates it when upgrading
 * from version 34 or earlier. show_notification defaults to 1, while priority_idx has no default.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class OfferCategoryMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 34) createTable(db);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table offer_category ( id TEXT NOT NULL,name TEXT,priority_idx INTEGER,show_notification INTEGER DEFAULT 1,PRIMARY KEY (id))");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS offer_category");
    }
}
