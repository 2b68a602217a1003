/*
 * Stores outlets grouped by a file URL and tracks, in a second table, which of those files have
 * finished syncing. A sync can record a URL with insertUrl, queue outlet inserts with
 * addInsertOperation, run them with commitOperations and then mark the URL with markCompleted.
 * After that, isSynced and getSyncedUrls report the URL. addCleanupOperations queues removal of
 * files and outlets that no voucher or offer still refers to.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Outlet;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OutletDao extends BaseDao<Outlet> {

    private static final Uri outletUri = DataContentProvider.outletUri;
    private static final Uri fileUri = DataContentProvider.outletGroupUri;

    private OutletMapper outletMapper;

    public OutletDao(Context context) {
        super(context, OutletDao.outletUri);
        this.outletMapper = new OutletMapper();
    }

    public List<Outlet> getByGroupId(String groupId) {
        return readList(getContentResolver().query(OutletDao.outletUri,
                null, "group_id = ?", new String[]{groupId}, "id ASC"), new OutletMapper());
    }

    /**
     * The secret is hex-encoded with CipherUtils before matching, so the column is compared
     * against the encoded form.
     */
    public Outlet findBySecretCode(String groupId, String secretCode) {
        return readFirst(getContentResolver().query(OutletDao.outletUri,
                null, "group_id = ? AND offline_secret_code = ?",
                new String[]{groupId, CipherUtils.stringToHex(secretCode)}, null), new OutletMapper());
    }

    /**
     * Collects only URLs marked complete; returns an empty set when the provider gives no cursor.
     */
    public Set<String> getSyncedUrls() {
        Cursor cursor = getContentResolver().query(OutletDao.fileUri, new String[]{"url"}, "sync_completed = 1", null, null);
        Set<String> synced = new HashSet<String>();

        if (cursor == null){
        	return synced;
        }
        
        if (cursor.moveToFirst()) {
            do {
                synced.add(cursor.getString(cursor.getColumnIndex("url")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return synced;
    }

    /**
     * Returns false when the URL has no row, the cursor is null, or sync_completed is anything
     * other than 1.
     */
    public boolean isSynced(String url) {
        Cursor cursor = getContentResolver().query(OutletDao.fileUri, new String[]{"sync_completed"}, "url = ?", new String[]{url}, null);
        boolean completed = false;

        if (cursor == null){
        	return false;
        }
        
        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("sync_completed")) == 1) {
            completed = true;
        }

        cursor.close();
        return completed;
    }

    public void insertUrl(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        getContentResolver().insert(OutletDao.fileUri, values);
    }

    public void addInsertOperation(Outlet outlet, ArrayList<ContentProviderOperation> operations) {
    	operations.add(ContentProviderOperation
                .newInsert(OutletDao.outletUri)
                .withValues(this.outletMapper.toContentValues(outlet))
                .withYieldAllowed(true)
                .build());
    }

    /**
     * The batch result from applyBatch is not returned.
     */
    public void commitOperations(ArrayList<ContentProviderOperation> operations) {
        applyBatch(operations);
    }

    public void markCompleted(String url) {
        ContentValues values = new ContentValues();
        values.put("sync_completed", Integer.valueOf(1));
        getContentResolver().update(
                OutletDao.fileUri, values, "url = ?", new String[]{url});
    }

    /**
     * File rows are kept only while a voucher or offer outlet_file_url names them. Outlet rows are
     * matched by group_id against the same URLs, so group_id holds the file URL. The NOTNULL
     * filters keep nulls out of NOT IN, where one null would make every test unknown and delete
     * nothing.
     */
    public void addCleanupOperations(ArrayList<ContentProviderOperation> operations) {
    	operations.add(ContentProviderOperation.newDelete(OutletDao.fileUri)
                .withSelection("url NOT IN (SELECT outlet_file_url FROM voucher WHERE outlet_file_url NOTNULL ) AND url NOT IN (SELECT outlet_file_url FROM offer WHERE outlet_file_url NOTNULL )", null)
                .withYieldAllowed(true)
                .build());

    	operations.add(ContentProviderOperation.newDelete(OutletDao.outletUri)
                .withSelection("group_id NOT IN (SELECT outlet_file_url FROM voucher WHERE outlet_file_url NOTNULL ) AND group_id NOT IN (SELECT outlet_file_url FROM offer WHERE outlet_file_url NOTNULL )", null)
                .withYieldAllowed(true)
                .build());
    }

    /**
     * Also empties the file table, so afterwards every URL reads as not synced.
     */
    @Override
    public void deleteAll() {
        super.deleteAll();
        getContentResolver().delete(OutletDao.fileUri, null, null);
    }

}
