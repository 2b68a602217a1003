/*
 * Defines the samsung_care_plus_policy table as one Migration: createTable builds it, upgrade
 * creates it for old databases, and dropTable removes it if present.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class SamsungCarePlusPolicyMigration implements Migration {

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table samsung_care_plus_policy ( " +
                "policy_id TEXT NOT NULL," +
                "start_time BIGINT," +
                "end_time BIGINT," +
                "product_name TEXT," +
                "sales_page_url TEXT," +
                "active INTEGER DEFAULT 0," +
                "extensible INTEGER DEFAULT 0," +
                "PRIMARY KEY (policy_id))");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases at version 49 or lower get the table; CREATE TABLE has no IF NOT EXISTS,
        // so running it where the table already exists would fail.
        if (oldVersion <= 49) {
            createTable(db);
        }
    }

    @Override
    public void dropTable (SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS samsung_care_plus_policy");
    }
}
