/*
 * Creates, upgrades and removes the offer table. Upgrades never create it; they append columns in
 * cumulative steps keyed by the stored version, so a database at 25 passes every block while one
 * at 52 gets only group_list and promo_group_member. createTable lists every column the steps add,
 * so fresh and fully upgraded tables hold the same columns, though some defaults differ.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class OfferMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each bound is the last version lacking that block's columns; with plain ifs rather than
        // else-if, version 30 runs the blocks for 30, 31, 33 and all later ones, but none before
        // them.
        if (oldVersion <= 25) {
            db.execSQL("ALTER TABLE offer ADD show_privilege_card INTEGER DEFAULT 0");
        }

        if (oldVersion <= 26) {
            // Existing rows get special = 0 from this default, while a freshly created table gives
            // special no default.
            db.execSQL("ALTER TABLE offer ADD special INTEGER DEFAULT 0");
        }
        if (oldVersion <= 29) {
            db.execSQL("ALTER TABLE offer ADD show_popup INTEGER DEFAULT 0");

            // Existing rows get category 1 from this default; the fresh table's category column
            // has none.
            db.execSQL("ALTER TABLE offer ADD category INT DEFAULT 1");
            db.execSQL("ALTER TABLE offer ADD url TEXT");
        }
        if (oldVersion <= 30) {
            db.execSQL("ALTER TABLE offer ADD pinned INTEGER DEFAULT 0");
        }
        if (oldVersion <= 31) {
            db.execSQL("ALTER TABLE offer ADD show_notif INTEGER DEFAULT 0");
        }
        if (oldVersion <= 33) {
            db.execSQL("ALTER TABLE offer ADD unique_code INTEGER DEFAULT 0");
        }
        if (oldVersion <= 34) {
            db.execSQL("ALTER TABLE offer ADD category_pinned INTEGER DEFAULT 0");
            // A failure of this one statement is printed and the upgrade carries on; any other
            // ALTER that throws propagates out of upgrade.
            try {
                db.execSQL("ALTER TABLE offer ADD stub INTEGER DEFAULT 0");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if(oldVersion<= 35){
            db.execSQL("ALTER TABLE offer ADD webview_viewtype TEXT");
            db.execSQL("ALTER TABLE offer ADD webview_url TEXT");
            db.execSQL("ALTER TABLE offer ADD linked_offer TEXT");
            db.execSQL("ALTER TABLE offer ADD dashboard_ads INTEGER DEFAULT 1");
        }
        if(oldVersion<= 36){
            // Runs once category exists, whether added at 29 or earlier or already present, and
            // sets category 3 on every PRIVILEGE promo; other promo types keep their value.
            db.execSQL("UPDATE offer SET category = 3 WHERE promo_type = 'PRIVILEGE'");
        }
        if(oldVersion <= 37){
            db.execSQL("ALTER TABLE offer ADD custom_redeem_button TEXT");
        }
        if(oldVersion <= 40){
            db.execSQL("ALTER TABLE offer ADD outlet_file_url TEXT");
        }
        if(oldVersion <= 41){
            db.execSQL("ALTER TABLE offer ADD high_priority TEXT");
            db.execSQL("ALTER TABLE offer ADD accessible_validation_url TEXT");
            db.execSQL("ALTER TABLE offer ADD accessible_validation_method TEXT");
        }
        if(oldVersion <= 43){
            db.execSQL("ALTER TABLE offer ADD detail_button_show INTEGER DEFAULT 1");
            db.execSQL("ALTER TABLE offer ADD detail_button_url TEXT");
        }
        if(oldVersion <= 45){
            // apps_banner_id shares its name and BIGINT type with the key column of
            // apps_banner_record, which AppsBannerRecordMigration creates for the same bound of
            // 45.
            db.execSQL("ALTER TABLE offer ADD apps_banner_id BIGINT");
            db.execSQL("ALTER TABLE offer ADD apps_banner_interval INTEGER");
            db.execSQL("ALTER TABLE offer ADD apps_banner_count_per_interval INTEGER");
            db.execSQL("ALTER TABLE offer ADD apps_banner_max_count_per_day INTEGER");
            db.execSQL("ALTER TABLE offer ADD apps_banner_button_text TEXT");
        }

        if (oldVersion <= 50) {
            db.execSQL("ALTER TABLE offer ADD integrity_check INTEGER DEFAULT 0");
        }

        if (oldVersion <= 51) {
            db.execSQL("ALTER TABLE offer ADD samsung_care_offer INTEGER DEFAULT 0");
        }

        // Versions 55 and 56 match no block, so upgrading them leaves this table as it is.
        if (oldVersion <= 54){
            db.execSQL("ALTER TABLE offer ADD group_list TEXT");

            db.execSQL("ALTER TABLE offer ADD promo_group_member INTEGER DEFAULT 0");
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Column positions differ from an upgraded table: here stub precedes category_pinned,
        // while the step for 34 appends category_pinned first, so only access by column name sees
        // one layout.
        db.execSQL("create table offer ( id TEXT NOT NULL,flag INTEGER NOT NULL,name TEXT,start_timestamp BIGINT,end_timestamp BIGINT,summary TEXT,description TEXT,tnc TEXT,banner_url TEXT,banner_file_hash TEXT,claim_type TEXT,redeem_code_left BIGINT,total_redeem_code BIGINT,creation_timestamp BIGINT,reminder_state INTEGER DEFAULT 0,redeem_type TEXT,sns_mandatory INTEGER,sns_optional INTEGER,sns_share_text TEXT,sns_share_link TEXT,sns_share_hash_tag TEXT,point INTEGER DEFAULT 0,promo_type TEXT DEFAULT 'GIFT',show_privilege_card INTEGER DEFAULT 0,show_total_quantity INTEGER DEFAULT 1,showing_type INTEGER DEFAULT 1,visible INTEGER DEFAULT 1,special INTEGER,show_popup INTEGER DEFAULT 0,category INTEGER,url TEXT, pinned INTEGER DEFAULT 0, show_notif INTEGER DEFAULT 0,unique_code INTEGER DEFAULT 0,stub INTEGER DEFAULT 0,category_pinned INTEGER DEFAULT 0,webview_viewtype TEXT,webview_url TEXT,linked_offer TEXT,dashboard_ads INTEGER DEFAULT 1, custom_redeem_button TEXT, outlet_file_url TEXT, high_priority TEXT, accessible_validation_url TEXT, accessible_validation_method TEXT, detail_button_show INTEGER DEFAULT 1, detail_button_url TEXT, apps_banner_id BIGINT, apps_banner_interval INTEGER, apps_banner_count_per_interval INTEGER, apps_banner_max_count_per_day INTEGER, apps_banner_button_text TEXT, integrity_check INTEGER DEFAULT 0, samsung_care_offer INTEGER DEFAULT 0, group_list TEXT,promo_group_member INTEGER DEFAULT 0, PRIMARY KEY (id))");

    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS offer");
    }
}
