/*
 * Defines the vidioPackage table of package listings keyed by id, created during upgrade for
 * databases at version 52 or lower and dropped if present.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class VidioPackageMigration implements Migration {

    @Override
    public void createTable(SQLiteDatabase db) {
        // Prices are stored as BIGINT whole numbers, and promotion is an integer flag defaulting
        // to 0.
        db.execSQL("create table vidioPackage ( " +
                "id BIGINT NOT NULL," +
                "orderIdx BIGINT," +
                "name TEXT," +
                "shortInfo TEXT," +
                "benefit TEXT," +
                "terms TEXT," +
                "price BIGINT," +
                "promoPrice BIGINT," +
                "promotion INTEGER DEFAULT 0," +
                "PRIMARY KEY (id))");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE has no IF NOT EXISTS, so it runs only below the version that added the
        // table.
        if (oldVersion <= 52) {
            createTable(db);
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS vidioPackage");
    }
}
