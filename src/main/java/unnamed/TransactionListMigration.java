package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class TransactionListMigration implements Migration {

    @Override
    public void createTable(SQLiteDatabase db) {
        // order_id is the primary key, so each order is stored once.
        db.execSQL("create table transaction_list ( " +
                "status TEXT," +
                "order_id TEXT NOT NULL PRIMARY KEY," +
                "type TEXT," +
                "product_name TEXT," +
                "unique_number TEXT," +
                "transaction_time TEXT," +
                "total_amount TEXT)");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 57, which adds the table, get it. CREATE TABLE without
        // IF NOT EXISTS would fail where the table already exists.
        if (oldVersion <= 56) {
            createTable(db);
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS transaction_list");
    }
}
