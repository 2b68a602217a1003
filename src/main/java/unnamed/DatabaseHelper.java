/*
 * Opens the app's SQLite database through one shared helper and hands each table's schema to the
 * Migration array. A new database gets every table from createTable in array order. An existing
 * one below version 24 is dropped and rebuilt; otherwise obsolete tables are dropped and each
 * Migration's upgrade runs with the old and new version numbers.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DatabaseName = "indramayu";
    private static DatabaseHelper instance;
    /**
     * onCreate, onUpgrade and dropAll all walk this array first to last, so a table added here is
     * created on fresh installs but must handle older databases in its own upgrade method.
     */
    private  static final Migration[] migrations = new Migration[]{
            new OfferMigration(),
            new BannerMigration(),
            new GeolocationMigration(),
            new ProductMigration(),
            new VoucherMigration(),
            new InboxMigration(),
            new OutletMigration(),
            new GamificationMigration(),
            new OfferCategoryMigration(),
            new OfferCityMigration(),
            new AllCityMigration(),
            new GameMigration(),
            new OutletGroupMigration(),
            new TemplateAttributeMigration(),
            new AppsBannerRecordMigration(),
            new PartnerCategoryMigration(),
            new DealsCategoryMigration(),
            new PartnerMigration(),
            new SamsungCarePlusPolicyMigration(),
            new VidioContentMigration(),
            new VidioPackageMigration(),
            new PaysGiftVoucherMigration(),
            new TransactionListMigration()
    };
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, which each
     * Migration compares against its own bounds.
     */
    private static final int DatabaseVersion = 57;

    private static final Object lock = new Object();

    private DatabaseHelper(Context context) {
        super(context, DatabaseName, null, DatabaseVersion);
    }

    public static DatabaseHelper getInstance(Context context) {
        synchronized (lock) {
            // The lock ensures concurrent first calls build a single helper, and keeping the
            // application context means no activity is held by the static field.
            if (instance == null) instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for(Migration m : migrations) m.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 24 skip the stepwise path entirely: every listed table is dropped and
        // recreated, so all stored rows are lost.
        if (oldVersion < 24) {
            dropAll(db);
            onCreate(db);
            return;
        }

        // These branches are cumulative: an old version runs every cleanup whose bound it
        // falls under.
        if(oldVersion <= 28){
            db.execSQL("DROP TABLE IF EXISTS games");
            db.execSQL("DROP TABLE IF EXISTS game_scorer");
            db.execSQL("DROP TABLE IF EXISTS game_leader_board");
            db.execSQL("DROP TABLE IF EXISTS user_score");
        }

        if(oldVersion <= 32){
            db.execSQL("DROP TABLE IF EXISTS device");
            db.execSQL("DROP TABLE IF EXISTS category");
            db.execSQL("DROP TABLE IF EXISTS child");
        }
        if (oldVersion <= 48)
            db.execSQL("DROP TABLE IF EXISTS digital_product_category");
        if (oldVersion <= 55)
            db.execSQL("DROP TABLE IF EXISTS beacon");
        // For example, an upgrade from 50 drops only beacon above, then each Migration applies
        // just the steps whose bounds are 50 or higher.
        for(Migration m : migrations) m.upgrade(db, oldVersion, newVersion);
    }

    public void dropAll(SQLiteDatabase db){
        for(Migration m : migrations) m.dropTable(db);
    }
}
