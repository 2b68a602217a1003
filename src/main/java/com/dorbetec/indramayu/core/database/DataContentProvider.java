/*
 * Exposes a set of local SQLite tables to content resolvers. Each request Uri is matched to an
 * integer code, the code picks a table name, and the call passes straight to SQLiteDatabase with
 * the caller's selection, arguments, values and sort order. Two query-only paths run predefined
 * raw SQL from OfferQueries instead of reading a table. The database comes from the DatabaseHelper
 * singleton obtained in onCreate, which runs before any other method; a cached database field is
 * read by the raw queries and rewritten by queryTable and applyBatch. Writes notify observers on
 * the request Uri, query cursors register for those notifications, and applyBatch wraps a list of
 * operations in one transaction.
 */
package com.dorbetec.indramayu.core.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.OfferQueries;

/**
 * Content provider that maps each fixed path under the com.dorbetec.indramayu authority to one SQLite
 * table of the same name. Query, insert, update and delete share one switch shape. Adding a table
 * means adding a code, a Uri, a matcher entry and a case in every switch, or that operation throws
 * IllegalArgumentException for the new path.
 */
public class DataContentProvider extends ContentProvider {
    /**
     * Match codes returned by uriMatcher. All of them are distinct, and they must stay distinct,
     * because a shared value would route two paths to the same switch case. The numbers are only
     * labels: nothing orders, compares or does arithmetic on them.
     */
    private static final int OFFER_ITEM = 100;
    private static final int OFFER_GEOLOCATION_ITEM = 101;
    private static final int OFFER_NEARBY_ITEM = 102;
    private static final int OFFER_CATEGORY_ITEM = 150;
    private static final int PARTNER_CATEGORY_ITEM = 151;
    private static final int DEALS_CATEGORY_ITEM = 152;
    private static final int BANNER_ITEM = 120;
    private static final int PRODUCT_ITEM = 140;
    private static final int GEOLOCATION_ITEM = 130;
    private static final int VOUCHER_ITEM = 200;
    private static final int OUTLET_ITEM = 300;
    private static final int OUTLET_GROUP_ITEM = 310;
    private static final int TRANSACTION_LIST_ITEM = 920;
    private static final int INBOX_ITEM = 400;
    private static final int GAMIFICATION_ITEM = 800;
    private static final int TEMPLATE_ATTRIBUTE_ITEM = 160;
    private static final int APPS_BANNER_RECORD_ITEM = 170;
    private static final int OFFER_CITY_ITEM = 180;
    private static final int ALL_CITY_ITEM = 190;
    private static final int GAME_ITEM = 210;
    private static final int PAYSGIFT_VOUCHER_ITEM = 230;
    private static final int PARTNER_ITEM = 220;
    private static final int SAMSUNG_CARE_PLUS_POLICY = 500;
    private static final int VIDIO_CONTENT = 901;
    private static final int VIDIO_PACKAGE = 902;

    private static final Uri baseUri = Uri.parse("content://com.dorbetec.indramayu");

    /**
     * Each path string here must equal the one registered in the static block, character for
     * character, or the Uri matches nothing and every operation on it throws.
     */
    public static final Uri offerUri =
            Uri.withAppendedPath(baseUri, "indramayu/offer");
    /**
     * This path and offer_nearby can only be read: insert, update and delete have no case for them
     * and throw IllegalArgumentException.
     */
    public static final Uri offerGeolocationUri =
            Uri.withAppendedPath(baseUri, "indramayu/offer_geolocation");
    public static final Uri offerNearbyUri =
            Uri.withAppendedPath(baseUri, "indramayu/offer_nearby");
    public static final Uri bannerUri =
            Uri.withAppendedPath(baseUri, "indramayu/banner");
    public static final Uri geolocationUri =
            Uri.withAppendedPath(baseUri, "indramayu/geolocation");
    public static final Uri productUri =
            Uri.withAppendedPath(baseUri, "indramayu/product");
    public static final Uri voucherUri =
            Uri.withAppendedPath(baseUri, "indramayu/voucher");
    public static final Uri outletUri =
            Uri.withAppendedPath(baseUri, "indramayu/outlet");
    public static final Uri inboxUri =
            Uri.withAppendedPath(baseUri, "indramayu/inbox");
    public static final Uri gamificationUri =
            Uri.withAppendedPath(baseUri, "indramayu/gamification");
    public static final Uri offerCategoryUri =
            Uri.withAppendedPath(baseUri, "indramayu/offer_category");
    public static final Uri partnerCategoryUri =
            Uri.withAppendedPath(baseUri, "indramayu/partner_category");
    public static final Uri dealsCategoryUri =
            Uri.withAppendedPath(baseUri, "indramayu/deals_category");
    public static final Uri offerCityUri =
            Uri.withAppendedPath(baseUri, "indramayu/offer_city");
    public static final Uri allCityUri =
            Uri.withAppendedPath(baseUri, "indramayu/all_city");
    public static final Uri gameUri =
            Uri.withAppendedPath(baseUri, "indramayu/game");
    public static final Uri outletGroupUri =
            Uri.withAppendedPath(baseUri, "indramayu/outlet_group");
    public static final Uri templateAttributeUri =
            Uri.withAppendedPath(baseUri, "indramayu/template_attribute");
    public static final Uri appsBannerRecordUri =
            Uri.withAppendedPath(baseUri, "indramayu/apps_banner_record");
    public static final Uri partnerUri =
            Uri.withAppendedPath(baseUri, "indramayu/partner");
    public static final Uri samsungCarePlusPolicyUri =
            Uri.withAppendedPath(baseUri, "indramayu/samsung_care_plus_policy");
    /**
     * These segments keep camel case. UriMatcher compares path segments exactly, so the Uri, the
     * matcher entry and the table name passed to SQLite must all use the same spelling.
     */
    public static final Uri vidioContentUri =
            Uri.withAppendedPath(baseUri, "indramayu/vidioContent");
    public static final Uri vidioPackageUri =
            Uri.withAppendedPath(baseUri, "indramayu/vidioPackage");
    public static final Uri paysgiftVoucherUri =
            Uri.withAppendedPath(baseUri, "indramayu/paysgiftVoucher");
    public static final Uri transactionListUri =
            Uri.withAppendedPath(baseUri, "indramayu/transaction_list");

    /**
     * Built once when the class loads and afterwards only read through match().
     */
    private static final UriMatcher uriMatcher;

    static {
        // Because NO_MATCH is the root code, any Uri not registered below makes match return
        // NO_MATCH and reach each switch's default case. That includes the bare base Uri and a
        // table Uri with a row id appended, such as .../offer/5.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/offer", OFFER_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/banner", BANNER_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/geolocation", GEOLOCATION_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/product", PRODUCT_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/voucher", VOUCHER_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/outlet", OUTLET_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/inbox", INBOX_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/gamification", GAMIFICATION_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/offer_category", OFFER_CATEGORY_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/partner_category", PARTNER_CATEGORY_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/deals_category", DEALS_CATEGORY_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/offer_city", OFFER_CITY_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/all_city", ALL_CITY_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/game", GAME_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/outlet_group", OUTLET_GROUP_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/template_attribute", TEMPLATE_ATTRIBUTE_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/apps_banner_record", APPS_BANNER_RECORD_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/partner", PARTNER_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/samsung_care_plus_policy", SAMSUNG_CARE_PLUS_POLICY);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/vidioContent", VIDIO_CONTENT);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/vidioPackage", VIDIO_PACKAGE);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/paysgiftVoucher", PAYSGIFT_VOUCHER_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/transaction_list", TRANSACTION_LIST_ITEM);
        // Registration order does not affect matching here, since every pattern is a literal path
        // with no # or * wildcard.
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/offer_geolocation", OFFER_GEOLOCATION_ITEM);
        uriMatcher.addURI("com.dorbetec.indramayu", "indramayu/offer_nearby", OFFER_NEARBY_ITEM);
    }

    /**
     * Handle opened in onCreate. queryRaw reads only this field, while queryTable and applyBatch
     * overwrite it with a fresh getWritableDatabase result.
     */
    private SQLiteDatabase database;
    /**
     * Singleton helper. delete, insert and update ask it for the writable database on every call
     * instead of using the cached field.
     */
    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        // getContext() is available from onCreate onward, and the framework calls onCreate before
        // query, insert, update or delete. Returning true reports that the provider started.
        databaseHelper = DatabaseHelper.getInstance(getContext());
        database = databaseHelper.getWritableDatabase();
        return true;
    }

    /**
     * Deletes the rows of the matched table that satisfy selection and returns how many were
     * removed. A null selection deletes every row of that table. An unknown Uri throws before
     * anything is deleted or notified.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This local variable shadows the field of the same name, so delete never changes the
        // shared handle that queryRaw uses.
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        int deletedRowCount;
        switch (uriMatcher.match(uri)) {
            case OFFER_ITEM:
                deletedRowCount = database.delete("offer", selection, selectionArgs);
                break;
            case BANNER_ITEM:
                deletedRowCount = database.delete("banner", selection, selectionArgs);
                break;
            case GEOLOCATION_ITEM:
                deletedRowCount = database.delete("geolocation", selection, selectionArgs);
                break;
            case PRODUCT_ITEM:
                deletedRowCount = database.delete("product", selection, selectionArgs);
                break;
            case VOUCHER_ITEM:
                deletedRowCount = database.delete("voucher", selection, selectionArgs);
                break;
            case OUTLET_ITEM:
                deletedRowCount = database.delete("outlet", selection, selectionArgs);
                break;
            case INBOX_ITEM:
                deletedRowCount = database.delete("inbox", selection, selectionArgs);
                break;
            case GAMIFICATION_ITEM:
                deletedRowCount = database.delete("gamification", selection, selectionArgs);
                break;
            case OFFER_CATEGORY_ITEM:
                deletedRowCount = database.delete("offer_category", selection, selectionArgs);
                break;
            case PARTNER_CATEGORY_ITEM:
                deletedRowCount = database.delete("partner_category", selection, selectionArgs);
                break;
            case DEALS_CATEGORY_ITEM:
                deletedRowCount = database.delete("deals_category", selection, selectionArgs);
                break;
            case OFFER_CITY_ITEM:
                deletedRowCount = database.delete("offer_city", selection, selectionArgs);
                break;
            case ALL_CITY_ITEM:
                deletedRowCount = database.delete("all_city", selection, selectionArgs);
                break;
            case GAME_ITEM:
                deletedRowCount = database.delete("game", selection, selectionArgs);
                break;
            case OUTLET_GROUP_ITEM:
                deletedRowCount = database.delete("outlet_group", selection, selectionArgs);
                break;
            case TEMPLATE_ATTRIBUTE_ITEM:
                deletedRowCount = database.delete("template_attribute", selection, selectionArgs);
                break;
            case APPS_BANNER_RECORD_ITEM:
                deletedRowCount = database.delete("apps_banner_record", selection, selectionArgs);
                break;
            case PARTNER_ITEM:
                deletedRowCount = database.delete("partner", selection, selectionArgs);
                break;
            case SAMSUNG_CARE_PLUS_POLICY:
                deletedRowCount = database.delete("samsung_care_plus_policy", selection, selectionArgs);
                break;
            case VIDIO_CONTENT:
                deletedRowCount = database.delete("vidioContent", selection, selectionArgs);
                break;
            case VIDIO_PACKAGE:
                deletedRowCount = database.delete("vidioPackage", selection, selectionArgs);
                break;
            case PAYSGIFT_VOUCHER_ITEM:
                deletedRowCount = database.delete("paysgiftVoucher", selection, selectionArgs);
                break;
            case TRANSACTION_LIST_ITEM:
                deletedRowCount = database.delete("transaction_list", selection, selectionArgs);
                break;

            // Reached for unregistered Uris and for the two query-only offer paths.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Sent even when deletedRowCount is 0. Cursors tied to this Uri, and the raw-query cursors
        // tied to the base Uri, both receive it.
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedRowCount;
    }

    /**
     * Builds a directory MIME type from the last path segment without consulting the matcher, so
     * any non-null Uri gets an answer. For example, offerUri gives
     * vnd.android.cursor.dir/vnd.com.dorbetec.indramayu.offer, and an insert result such as
     * .../offer/5 gives vnd.android.cursor.dir/vnd.com.dorbetec.indramayu.5. A null Uri yields
     * null.
     */
    @Override
    public String getType(Uri uri) {
        return uri != null ? "vnd.android.cursor.dir/vnd.com.dorbetec.indramayu." + uri.getLastPathSegment() : null;
    }

    /**
     * Insert step that takes its database from the caller and picks the table by match code. It
     * passes null as nullColumnHack, so an empty ContentValues cannot form a valid INSERT, and
     * SQLiteDatabase.insert reports that case as -1.
     */
    private Uri insertRow(SQLiteDatabase database, Uri uri, ContentValues values) {
        long rowId;

        switch (uriMatcher.match(uri)) {
            case OFFER_ITEM:
                rowId = database.insert("offer", null, values);
                break;
            case BANNER_ITEM:
                rowId = database.insert("banner", null, values);
                break;
            case GEOLOCATION_ITEM:
                rowId = database.insert("geolocation", null, values);
                break;
            case PRODUCT_ITEM:
                rowId = database.insert("product", null, values);
                break;
            case VOUCHER_ITEM:
                rowId = database.insert("voucher", null, values);
                break;
            case OUTLET_ITEM:
                rowId = database.insert("outlet", null, values);
                break;
            case INBOX_ITEM:
                rowId = database.insert("inbox", null, values);
                break;
            case GAMIFICATION_ITEM:
                rowId = database.insert("gamification", null, values);
                break;
            case OFFER_CATEGORY_ITEM:
                rowId = database.insert("offer_category", null, values);
                break;
            case PARTNER_CATEGORY_ITEM:
                rowId = database.insert("partner_category", null, values);
                break;
            case DEALS_CATEGORY_ITEM:
                rowId = database.insert("deals_category", null, values);
                break;
            case OFFER_CITY_ITEM:
                rowId = database.insert("offer_city", null, values);
                break;
            case ALL_CITY_ITEM:
                rowId = database.insert("all_city", null, values);
                break;
            case GAME_ITEM:
                rowId = database.insert("game", null, values);
                break;
            case OUTLET_GROUP_ITEM:
                rowId = database.insert("outlet_group", null, values);
                break;
            case TEMPLATE_ATTRIBUTE_ITEM:
                rowId = database.insert("template_attribute", null, values);
                break;
            case APPS_BANNER_RECORD_ITEM:
                rowId = database.insert("apps_banner_record", null, values);
                break;
            case PARTNER_ITEM:
                rowId = database.insert("partner", null, values);
                break;
            case SAMSUNG_CARE_PLUS_POLICY:
                rowId = database.insert("samsung_care_plus_policy", null, values);
                break;
            case VIDIO_CONTENT:
                rowId = database.insert("vidioContent", null, values);
                break;
            case VIDIO_PACKAGE:
                rowId = database.insert("vidioPackage", null, values);
                break;
            case PAYSGIFT_VOUCHER_ITEM:
                rowId = database.insert("paysgiftVoucher", null, values);
                break;
            case TRANSACTION_LIST_ITEM:
                rowId = database.insert("transaction_list", null, values);
                break;

            // Thrown before any row is written. insert lets it propagate, so no notification is
            // sent.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The result is the table Uri with the new row id appended.
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert yields the table Uri
        // itself rather than null or an exception, and a batch is not rolled back by one failed row.
        return rowId == -1 ? uri : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();

        Uri insertedUri = insertRow(db, uri, values);

        // Observers are notified only when the insert succeeded, i.e. a row id was appended.
        if (!uri.equals(insertedUri)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return insertedUri;
    }

    /**
     * Returns a cursor over one table, or over one of two predefined raw queries, and registers it
     * for change notification. For table paths the caller's projection, selection, arguments and
     * sortOrder pass through unchanged. A null projection selects all columns and a null selection
     * selects all rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every case in the switch assigns this variable and the default throws; the null check
        // below guards registration.
        Cursor returnCursor = null;
        // Defaults to the request Uri; only the two raw-SQL paths replace it.
        Uri notificationUri = uri;

        switch (uriMatcher.match(uri)) {
            case OFFER_ITEM:
                returnCursor = queryTable("offer", projection, selection, selectionArgs, sortOrder);
                break;
            case BANNER_ITEM:
                returnCursor = queryTable("banner", projection, selection, selectionArgs, sortOrder);
                break;
            case GEOLOCATION_ITEM:
                returnCursor = queryTable("geolocation", projection, selection, selectionArgs, sortOrder);
                break;
            case PRODUCT_ITEM:
                returnCursor = queryTable("product", projection, selection, selectionArgs, sortOrder);
                break;
            case VOUCHER_ITEM:
                returnCursor = queryTable("voucher", projection, selection, selectionArgs, sortOrder);
                break;
            case OUTLET_ITEM:
                returnCursor = queryTable("outlet", projection, selection, selectionArgs, sortOrder);
                break;
            case INBOX_ITEM:
                returnCursor = queryTable("inbox", projection, selection, selectionArgs, sortOrder);
                break;
            case GAMIFICATION_ITEM:
                returnCursor = queryTable("gamification", projection, selection, selectionArgs, sortOrder);
                break;
            case OFFER_CATEGORY_ITEM:
                returnCursor = queryTable("offer_category", projection, selection, selectionArgs, sortOrder);
                break;
            case PARTNER_CATEGORY_ITEM:
                returnCursor = queryTable("partner_category", projection, selection, selectionArgs, sortOrder);
                break;
            case DEALS_CATEGORY_ITEM:
                returnCursor = queryTable("deals_category", projection, selection, selectionArgs, sortOrder);
                break;
            case OFFER_CITY_ITEM:
                returnCursor = queryTable("offer_city", projection, selection, selectionArgs, sortOrder);
                break;
            case ALL_CITY_ITEM:
                returnCursor = queryTable("all_city", projection, selection, selectionArgs, sortOrder);
                break;
            case GAME_ITEM:
                returnCursor = queryTable("game", projection, selection, selectionArgs, sortOrder);
                break;
            case OUTLET_GROUP_ITEM:
                returnCursor = queryTable("outlet_group", projection, selection, selectionArgs, sortOrder);
                break;
            case TEMPLATE_ATTRIBUTE_ITEM:
                returnCursor = queryTable("template_attribute", projection, selection, selectionArgs, sortOrder);
                break;
            case APPS_BANNER_RECORD_ITEM:
                returnCursor = queryTable("apps_banner_record", projection, selection, selectionArgs, sortOrder);
                break;
            case PARTNER_ITEM:
                returnCursor = queryTable("partner", projection, selection, selectionArgs, sortOrder);
                break;
            case SAMSUNG_CARE_PLUS_POLICY:
                returnCursor = queryTable("samsung_care_plus_policy", projection, selection, selectionArgs, sortOrder);
                break;
            case VIDIO_CONTENT:
                returnCursor = queryTable("vidioContent", projection, selection, selectionArgs, sortOrder);
                break;
            case VIDIO_PACKAGE:
                returnCursor = queryTable("vidioPackage", projection, selection, selectionArgs, sortOrder);
                break;
            case PAYSGIFT_VOUCHER_ITEM:
                returnCursor = queryTable("paysgiftVoucher", projection, selection, selectionArgs, sortOrder);
                break;
            case TRANSACTION_LIST_ITEM:
                returnCursor = queryTable("transaction_list", projection, selection, selectionArgs, sortOrder);
                break;
            case OFFER_GEOLOCATION_ITEM:
                // Predefined raw SQL; only the selection arguments come from the caller
                returnCursor = queryRaw(OfferQueries.nearbyGeolocationQuery, selectionArgs);
                // For both raw paths the caller's projection, selection and sortOrder are ignored;
                // only selectionArgs reach SQLite.
                notificationUri = baseUri;
                break;
            case OFFER_NEARBY_ITEM:
                // selectionArgs are bound to the bind placeholders of the stored query in order,
                // so the caller must supply one value per placeholder.
                returnCursor = queryRaw(OfferQueries.nearbyOutletQuery, selectionArgs);
                notificationUri = baseUri;
                break;

            default:
                // An unregistered Uri throws here, before any cursor is created or registered.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Table cursors are tied to the request Uri, so they are refreshed by notifications on that
        // Uri or its descendants. Writes only ever notify table Uris, and offer_geolocation and
        // offer_nearby are not ancestors of any of them. Cursors from those two paths are
        // therefore tied to the base Uri and refreshed by writes to any table.
        if (returnCursor != null) {
            returnCursor.setNotificationUri(getContext().getContentResolver(), notificationUri);
        }
        return returnCursor;
    }

    /**
     * Builds a SELECT over a single table with SQLiteQueryBuilder. groupBy and having are always
     * null, so callers can filter and sort but not group or aggregate. The cursor goes back to the
     * content resolver's caller, who is responsible for closing it.
     */
    private Cursor queryTable(String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // tableName always comes from the literal names in query's switch and never from the Uri
        // text.
        queryBuilder.setTables(tableName);

        // Refreshes the shared field, which queryRaw also reads, so after a table query it points
        // at the current writable database.
        database = databaseHelper.getWritableDatabase();

        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);

        return cursor;
    }

    /**
     * Runs the given SQL on the cached database field rather than asking the helper. It therefore
     * relies on onCreate, or a later queryTable or applyBatch, having set that field.
     */
    private Cursor queryRaw(String queryString, String[] selectionArgs) {
        Cursor cursor = database.rawQuery(queryString, selectionArgs);
        return cursor;
    }

    /**
     * Writes values into the rows of the matched table that satisfy selection and returns how many
     * changed. A null selection updates every row, and null or empty values make
     * SQLiteDatabase.update throw IllegalArgumentException. Observers on the request Uri are
     * notified even when zero rows change.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // This initial 0 is never returned, because every case assigns queryCount and the default
        // throws.
        int queryCount = 0;

        switch (uriMatcher.match(uri)) {
            case OFFER_ITEM:
                queryCount = db.update("offer", values, selection, selectionArgs);
                break;
            case BANNER_ITEM:
                queryCount = db.update("banner", values, selection, selectionArgs);
                break;
            case GEOLOCATION_ITEM:
                queryCount = db.update("geolocation", values, selection, selectionArgs);
                break;
            case PRODUCT_ITEM:
                queryCount = db.update("product", values, selection, selectionArgs);
                break;
            case VOUCHER_ITEM:
                queryCount = db.update("voucher", values, selection, selectionArgs);
                break;
            case OUTLET_ITEM:
                queryCount = db.update("outlet", values, selection, selectionArgs);
                break;
            case INBOX_ITEM:
                queryCount = db.update("inbox", values, selection, selectionArgs);
                break;
            case GAMIFICATION_ITEM:
                queryCount = db.update("gamification", values, selection, selectionArgs);
                break;
            case OFFER_CATEGORY_ITEM:
                queryCount = db.update("offer_category", values, selection, selectionArgs);
                break;
            case PARTNER_CATEGORY_ITEM:
                queryCount = db.update("partner_category", values, selection, selectionArgs);
                break;
            case DEALS_CATEGORY_ITEM:
                queryCount = db.update("deals_category", values, selection, selectionArgs);
                break;
            case OFFER_CITY_ITEM:
                queryCount = db.update("offer_city", values, selection, selectionArgs);
                break;
            case ALL_CITY_ITEM:
                queryCount = db.update("all_city", values, selection, selectionArgs);
                break;
            case GAME_ITEM:
                queryCount = db.update("game", values, selection, selectionArgs);
                break;
            case OUTLET_GROUP_ITEM:
                queryCount = db.update("outlet_group", values, selection, selectionArgs);
                break;
            case TEMPLATE_ATTRIBUTE_ITEM:
                queryCount = db.update("template_attribute", values, selection, selectionArgs);
                break;
            case APPS_BANNER_RECORD_ITEM:
                queryCount = db.update("apps_banner_record", values, selection, selectionArgs);
                break;
            case PARTNER_ITEM:
                queryCount = db.update("partner", values, selection, selectionArgs);
                break;
            case SAMSUNG_CARE_PLUS_POLICY:
                queryCount = db.update("samsung_care_plus_policy", values, selection, selectionArgs);
                break;
            case VIDIO_CONTENT:
                queryCount = db.update("vidioContent", values, selection, selectionArgs);
                break;
            case VIDIO_PACKAGE:
                queryCount = db.update("vidioPackage", values, selection, selectionArgs);
                break;
            case PAYSGIFT_VOUCHER_ITEM:
                queryCount = db.update("paysgiftVoucher", values, selection, selectionArgs);
                break;
            case TRANSACTION_LIST_ITEM:
                queryCount = db.update("transaction_list", values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return queryCount;
    }

    /**
     * Runs the operations in list order inside one transaction on the writable database. Each
     * operation calls back into this provider's insert, update or delete, so each sends its own
     * notification as it runs. If any operation throws, setTransactionSuccessful is skipped,
     * endTransaction rolls back every write made so far, and the exception propagates with no
     * results returned.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // With an empty list, size is 0, so the transaction opens and ends with no writes and an
        // empty array is returned.
        final int size = operations.size();
        // Filled by index as operations run. Passing it into apply lets a later operation read
        // earlier results through back-references; for example, operation 1 can use the row id
        // that operation 0 inserted.
        final ContentProviderResult[] results = new ContentProviderResult[size];

        // Stored in the shared field, which queryRaw also reads.
        database = databaseHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                ContentProviderOperation operation = operations.get(i);
                ContentProviderResult result = operation.apply(this, results, i);
                results[i] = result;
            }
            // Reached only when every operation returned normally; it marks the transaction to
            // commit.
            database.setTransactionSuccessful();
        } finally {
            // Placed in finally so the transaction always ends. It commits when marked successful
            // and otherwise rolls back.
            database.endTransaction();
        }
        return results;
    }
}
