/*
 * Defines the vidioContent table of video details keyed by vidioId; upgrade creates it for
 * databases at version 52 or lower, and dropTable removes it if present.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class VidioContentMigration implements Migration {

    @Override
    public void createTable(SQLiteDatabase db) {
        // releaseDate is BIGINT, so it holds a number rather than date text; vidioId alone is the
        // primary key.
        db.execSQL("create table vidioContent ( " +
                "vidioId BIGINT NOT NULL," +
                "title TEXT," +
                "contentType TEXT," +
                "genre TEXT," +
                "description TEXT," +
                "releaseDate BIGINT," +
                "directors TEXT," +
                "posterUrl TEXT," +
                "embedUrl TEXT," +
                "watchUrl TEXT," +
                "PRIMARY KEY (vidioId))");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The same threshold as the package table, so both tables appear in one upgrade.
        if (oldVersion <= 52) {
            createTable(db);
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS vidioContent");
    }
}
