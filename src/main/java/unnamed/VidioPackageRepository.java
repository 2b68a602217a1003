/*
 * Stores video packages by wholesale replacement and reads them back in orderIdx order. saveAll
 * clears the table first, then applies one batch with an insert for each package.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.VidioPackage;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class VidioPackageRepository extends BaseDao {

    private static final Uri contentUri = DataContentProvider.vidioPackageUri;
    private VidioPackageMapper vidioPackageMapper = new VidioPackageMapper();

    public VidioPackageRepository(Context context) {
        super(context, contentUri);
    }

    public void saveAll(List<VidioPackage> entities) {
        // Runs immediately rather than inside the batch, so with an empty entities list nothing is
        // queued and the table is left empty.
        deleteAll();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (VidioPackage v : entities) {
            queueInsert(v, operations);
        }
        applyBatch(operations);
    }


    public List<VidioPackage> getAll() {
        List<VidioPackage> _list = new ArrayList<>();
        // Copies queryAll's result into a fresh list.
        _list.addAll(queryAll());
        return _list;
    }

    /**
     * A null or empty cursor gives an empty list; otherwise each row is mapped in orderIdx order,
     * and any non-null cursor is closed afterwards.
     */
    public List<VidioPackage> queryAll() {
        List<VidioPackage> _list = new ArrayList<>();
        Cursor c = queryUri(contentUri, null, null, "orderIdx ASC");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                _list.add(vidioPackageMapper.readVidioPackage(c));
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return _list;
    }

    private void queueInsert(VidioPackage entity, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation
                .newInsert(contentUri)
                .withValues(vidioPackageMapper.toContentValues(entity))
                .withYieldAllowed(true)
                .build());
    }


}
