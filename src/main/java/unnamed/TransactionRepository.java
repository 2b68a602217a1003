/*
 * Replaces the stored transaction list wholesale and reads it back split into two status groups.
 * Reads bypass the content provider and run raw SQL on the writable database obtained from
 * DatabaseHelper.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Transaction;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.List;

public class TransactionRepository extends BaseDao<Transaction> {

    private static final Uri contentUri = DataContentProvider.transactionListUri;

    public TransactionRepository(Context context) {
        super(context, contentUri);
    }

    public void saveAll(List<Transaction> data) {
        // Rows are deleted before insertAll runs, so old transactions are not kept alongside the
        // new ones.
        deleteAll();
        insertAll(data, new TransactionMapper());
    }

    /**
     * A row whose status is in neither list is returned by neither call. The status values are
     * fixed in the SQL, so the empty argument array binds nothing.
     */
    public List<Transaction> getByState(boolean isCompleted) {
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (!isCompleted) {
            //PENDING TRANSACTION
            Cursor cursor = db.rawQuery("SELECT * " +
                            " FROM transaction_list" +
                            " WHERE status IN ( 'NEW','PENDING','SETTLEMENT','CAPTURE', 'REQUESTED' )"
                    , new String[]{});
            return readList(cursor, new TransactionMapper());
        } else {
            //COMPLETED TRANSACTION
            Cursor cursor = db.rawQuery("SELECT * " +
                            " FROM transaction_list" +
                            " WHERE status IN ( 'EXPIRE','DENY','SUCCESS_PRODUCT','FAIL_PRODUCT','CANCEL','FAILED' )"
                    , new String[]{});
            return readList(cursor, new TransactionMapper());
        }
    }

}
