/*
 * Creates and removes the gamification table, one row per offer_id, and creates it when upgrading
 * from version 30 or earlier; reedem_eligible defaults to 0 when omitted.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class GamificationMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 30) createTable(db);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table gamification ( offer_id BIGINT NOT NULL PRIMARY KEY,stamp_count INT,stamp_flag INT,reedem_eligible INTEGER DEFAULT 0)");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS gamification");
    }
}
