/*
 * Creates, upgrades and removes the game table keyed by id. Databases from version 37 or earlier
 * get the full current table, while versions 38 to 40 get six columns added in place, ending with
 * the same columns a fresh table has.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class GameMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 37) {
            createTable(db);
            // Returning stops the ALTER statements below from adding columns the new table already
            // has, which SQLite would reject.
            return;
        }
        // Existing rows get 0 in the two timestamps, show_notif and show_popup, while sort_order
        // and state_flag stay NULL.
        if (oldVersion <= 40) {
            db.execSQL("ALTER TABLE game ADD start_timestamp BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE game ADD end_timestamp BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE game ADD sort_order INTEGER");
            db.execSQL("ALTER TABLE game ADD show_notif INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE game ADD show_popup INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE game ADD state_flag INTEGER");
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table game (id BIGINT NOT NULL, title TEXT, url TEXT NOT NULL, tnc TEXT, game_timestamp BIGINT, start_timestamp BIGINT DEFAULT 0, end_timestamp BIGINT DEFAULT 0, sort_order INTEGER, show_notif INTEGER DEFAULT 0,show_popup INTEGER DEFAULT 0,state_flag INTEGER,  PRIMARY KEY (id) )");
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS game");
    }
}
