package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to perform common data access operations
 */
public class BaseDao<T> {

  private Context context;
  private Uri uri;

  /**
   * Keeps the application context rather than the one passed in, so a DAO that lives longer than
   * an Activity does not keep that Activity alive.
   */
  BaseDao(Context context, Uri uri) {
    this.context = context.getApplicationContext();
    this.uri = uri;
  }

  public Context getContext() {
    return context;
  }
  
  public ContentResolver getContentResolver() {
    return context.getContentResolver();
  }

  /**
   * Inserts a {@link List} of records.
   */
  protected void insertAll(List<T> list, Mapper<T> converter) {
    // Null or empty input returns before any provider call; null rows inside the list are skipped
    // below.
    if (list == null || (list.size() < 1)) {
      return;
    }

    ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
    for (T row : list) {
      if (row != null) {
        ContentProviderOperation opt = ContentProviderOperation
            .newInsert(uri).withValues(converter.toValues(row))
            .withYieldAllowed(true).build();
        batch.add(opt);        
      }
    }

    try {      
      // The authority must match the provider that owns uri. Failures are rethrown unchecked, so
      // the caller learns that nothing was written.
      getContentResolver().applyBatch("com.dorbetec.indramayu", batch);
    } catch (RemoteException e) {
      throw new RuntimeException(e);
    } catch (OperationApplicationException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Attempts to read the cursor and returns {@link List}.
   * Note: Close the cursor in the end of the method.
   */
  protected List<T> readList(Cursor cursor, Mapper<T> converter) {
    List<T> list;
    try {
      list = new ArrayList<T>();
      // A null or empty cursor yields an empty list, never null.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        do {
          list.add(converter.fromCursor(cursor));
        } while (cursor.moveToNext());
      }
    } finally {
      // The cursor is closed even when the mapper throws; close errors are dropped so they do not
      // replace the original exception.
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
          // Ignore
        }
      }
    }

    return list;
  }
  
  /**
   * Attempts to read the cursor and returns the first record.
   * Note: Close the cursor in the end of the method.
   */
  protected T readFirst(Cursor cursor, Mapper<T> converter) {
    T row = null;
    try {
      // Only the first row is mapped; null is returned for a null or empty cursor.
      if (cursor != null && cursor.getCount() > 0) {      
        cursor.moveToFirst();
        row = converter.fromCursor(cursor);
      }
    } finally {
      if (cursor != null) {
        try { 
          cursor.close();
        } catch (Exception e) {
          // Ignore.
        }
      }
    }
    return row;
  }
  
  /**
   * Delete whole table
   */
  public void deleteAll() {
    getContentResolver().delete(uri, null, null);
  }

  /**
   * Applies a batch.
   */
  protected boolean applyBatch(ArrayList<ContentProviderOperation> batch) {
    try {
      getContentResolver().applyBatch("com.dorbetec.indramayu", batch);
      // True only when the whole batch applied without exception; failures are printed and
      // reported as false.
      return true;
    } catch (RemoteException e) {
      e.printStackTrace();
    } catch (OperationApplicationException e) {
      e.printStackTrace();
    }
    return false;
  }
  
  protected Cursor query(String selection, String[] selectionArgs, String sortOrder) {
    return queryUri(uri, selection, selectionArgs, sortOrder);
  }
  protected Cursor queryUri(Uri uri, String selection, String[] selectionArgs,
      String sortOrder) {
    // A null projection returns all columns.
    return queryProjection(uri, null, selection, selectionArgs, sortOrder);    
  }
  
  protected Cursor queryProjection(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
  }

}
