/*
 * Contract each table class fulfils so DatabaseHelper can create, upgrade and drop every table in
 * one loop.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

interface Migration{
    void createTable(SQLiteDatabase db);
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    void dropTable(SQLiteDatabase db);
}
