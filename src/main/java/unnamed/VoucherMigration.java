/*
 * Defines the voucher table, keyed by the pair redeem_code and offer_id. createTable builds the
 * full current schema, while upgrade brings older tables to that same shape by adding columns step
 * by step. Because of this, every column an upgrade step adds must also appear in createTable, or
 * new installs and upgraded databases would differ.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class VoucherMigration implements Migration {

    @Override
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table voucher ( " +
                "redeem_code TEXT NOT NULL," +
                "offer_id TEXT NOT NULL," +
                "product_id TEXT," +
                "name TEXT, " +
                "max_claim_timestamp BIGINT," +
                "redeem_timestamp BIGINT," +
                "claim_timestamp BIGINT," +
                "description TEXT," +
                "tnc TEXT," +
                "summary TEXT," +
                "image_url TEXT," +
                "claim_type TEXT, " +
                "claim_status INTEGER," +
                "claim_secret_code TEXT," +
                "synchronized_status INTEGER," +
                "voucher_status INTEGER," +
                "sns_mandatory INTEGER," +
                "sns_optional INTEGER," +
                "sns_posted INTEGER," +
                "sns_share_text TEXT," +
                "sns_share_link TEXT," +
                "sns_share_hash_tag TEXT," +
                "close_timestamp BIGINT," +
                "need_merchant_rate INTEGER DEFAULT 0," +
                "merchant_rate_timestamp BIGINT," +
                "ecommerce_url TEXT," +
                "custom_claim_button TEXT," +
                "s2s_integrated INTEGER DEFAULT 0," +
                "s2s_integrated_type TEXT," +
                "claim_notification_scheduled INTEGER DEFAULT 0," +
                "claim_notification_appeared INTEGER DEFAULT 0," +
                "merchant_rate_question TEXT," +
                "need_nps_rate INTEGER DEFAULT 0," +
                "nps_rate_timestamp BIGINT," +
                "outlet_file_url TEXT," +
                "show_voucher_code INTEGER DEFAULT 0," +
                "PRIMARY KEY (redeem_code, offer_id))");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are cumulative and run from the lowest version up, so an old database gets
        // every later step. For example, oldVersion 38 runs the blocks for 38, 39, 40 and 44,
        // adding nine columns, while oldVersion 45 adds nothing. Each threshold must match the
        // version that first had the column, since SQLite fails when adding a column that already
        // exists. Existing rows get the DEFAULT value, or NULL where none is given.
        if (oldVersion <= 28) {
            db.execSQL("ALTER TABLE voucher ADD need_merchant_rate INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE voucher ADD merchant_rate_timestamp BIGINT");
        }

        if (oldVersion <= 29) {
            db.execSQL("ALTER TABLE voucher ADD ecommerce_url TEXT");
        }

        // These steps alter an existing table, so upgrade relies on the voucher table already
        // being present in the database.
        if (oldVersion <= 37) {
            db.execSQL("ALTER TABLE voucher ADD custom_claim_button TEXT");
            db.execSQL("ALTER TABLE voucher ADD s2s_integrated INTEGER DEFAULT 0");
        }

        if (oldVersion <= 38) {
            db.execSQL("ALTER TABLE voucher ADD claim_notification_scheduled INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE voucher ADD claim_notification_appeared INTEGER DEFAULT 0");
        }

        if (oldVersion <= 39) {
            db.execSQL("ALTER TABLE voucher ADD merchant_rate_question TEXT");
            db.execSQL("ALTER TABLE voucher ADD need_nps_rate INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE voucher ADD nps_rate_timestamp BIGINT");
        }

        // s2s_integrated_type is added here, later than s2s_integrated, so the two flags arrive in
        // different upgrade steps.
        if (oldVersion <= 40) {
            db.execSQL("ALTER TABLE voucher ADD outlet_file_url TEXT");
            db.execSQL("ALTER TABLE voucher ADD s2s_integrated_type TEXT");
        }

        // This is the latest step; a new column needs its own higher threshold here and a matching
        // entry in createTable.
        if (oldVersion <= 44) {
            db.execSQL("ALTER TABLE voucher ADD show_voucher_code INTEGER DEFAULT 0");
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS voucher");
    }
}
