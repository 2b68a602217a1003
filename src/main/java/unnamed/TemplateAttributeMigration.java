/*
 * Defines the template_attribute table, which holds key, value and type text rows tied to an
 * offer_id, created during upgrade for databases at version 41 or lower.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class TemplateAttributeMigration implements Migration {
    @Override
    public void createTable(SQLiteDatabase db) {
        // No primary key is declared, so several rows with the same key and offer_id can coexist.
        db.execSQL("create table template_attribute ( " +
                "param_key TEXT," +
                "param_value TEXT," +
                "type TEXT, " +
                "offer_id TEXT NOT NULL)");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int version, int newVersion) {
        if(version <= 41) {
            createTable(db);
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS template_attribute");
    }
}
