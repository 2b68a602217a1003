/*
 * Stores PaysgiftVoucher records by wholesale replacement and reads them back in orderIdx order.
 * saveAll clears the table with deleteAll, then builds one batch that first queues BannerDao's
 * voucher banner delete and then a row insert plus a banner insert for each voucher, and applies
 * it.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class PaysgiftVoucherRepository extends BaseDao {

    private static final Uri contentUri = DataContentProvider.paysgiftVoucherUri;
    private PaysgiftVoucherMapper paysgiftVoucherMapper = new PaysgiftVoucherMapper();
    private BannerDao childStore;

    public PaysgiftVoucherRepository(Context context) {
        super(context, contentUri);
        childStore = new BannerDao(context);
    }

    public void saveAll(List<PaysgiftVoucher> entities){
        // deleteAll runs at once, before the batch below is built and applied, so the table is
        // empty between these two steps.
        deleteAll();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        childStore.deletePaysGiftVoucherBanners(operations);
        // With an empty list the batch holds only the banner delete.
        for(PaysgiftVoucher p:entities){
            queueInsert(p,operations);
        }
        applyBatch(operations);
    }

    public List<PaysgiftVoucher> getAll(){
        List<PaysgiftVoucher> _list = new ArrayList<>();
        _list.addAll(queryAll());
        return _list;
    }

    public PaysgiftVoucher findById(long id){
        // The cast is needed because this class extends the raw BaseDao type, so readFirst returns
        // an erased type.
        return (PaysgiftVoucher) readFirst(query("id = ? ",
                new String[]{String.valueOf(id)},null),paysgiftVoucherMapper);
    }

    /**
     * A null or empty cursor yields an empty list; otherwise every row is mapped in orderIdx
     * order, and any non-null cursor is closed afterwards.
     */
    public List<PaysgiftVoucher> queryAll(){
        List<PaysgiftVoucher> _list = new ArrayList<>();
        Cursor c = queryUri(contentUri, null,null,"orderIdx ASC");
        if(c != null && c.getCount()>0){
            c.moveToFirst();
            do {
                _list.add(paysgiftVoucherMapper.readPaysgiftVoucher(c));
            }while (c.moveToNext());
        }
        if(c!=null) c.close();
        return _list;
    }

    private void queueInsert(PaysgiftVoucher e,ArrayList<ContentProviderOperation> ops){
        ops.add(ContentProviderOperation
                .newInsert(contentUri)
                .withValues(paysgiftVoucherMapper.toContentValues(e))
                .withYieldAllowed(true)
                .build());
        // Banner rows are keyed by getId and carry the single voucher image URL.
        childStore.queuePaysGiftVoucherBanners(e.getId(),e.getVoucherImageUrl(),ops);
    }

    public PaysgiftVoucher findFirst(){
        // Uses the same orderIdx ordering as queryAll but keeps only the first row.
        return (PaysgiftVoucher) readFirst(queryUri(contentUri, null,null,"orderIdx ASC"),paysgiftVoucherMapper);
    }
}
