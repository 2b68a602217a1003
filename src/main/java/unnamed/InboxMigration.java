/*
 * Creates, upgrades and removes the inbox table. Upgrades only add columns and never create the
 * table, so an existing database must already have inbox. The checks are cumulative: version 25 or
 * earlier gets all four added columns, 26 to 38 gets show_coupon and policy_id, and 39 to 49 only
 * policy_id.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class InboxMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 25) {
            db.execSQL("ALTER TABLE inbox ADD offer_id TEXT");
            db.execSQL("ALTER TABLE inbox ADD redeem_code TEXT");
        }
        if (oldVersion <= 38) {
            db.execSQL("ALTER TABLE inbox ADD show_coupon INTEGER");
        }
        if (oldVersion <= 49) {
            db.execSQL("ALTER TABLE inbox ADD policy_id TEXT");
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table inbox ( id BIGINT NOT NULL PRIMARY KEY,sender TEXT,subject TEXT,message_timestamp BIGINT,short_description TEXT,message_content TEXT,read_timestamp BIGINT,message_status INTEGER DEFAULT 0,synchronized_status INTEGER DEFAULT 0,image_url TEXT,category TEXT,offer_id TEXT,redeem_code TEXT,show_coupon INTEGER,policy_id TEXT)");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS inbox");
    }
}
