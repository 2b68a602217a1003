/*
 * Keeps the partner table behind DataContentProvider.partnerUri in step with a supplied list, and
 * reads partners back with their four image lists attached through BannerDao. saveAll loads the
 * stored rows, then syncPartners matches them by partner id. It queues an update for each known
 * id, an insert for each new id and a delete for each stored row left unmatched. All of these go
 * into one list handed to applyBatch, and every partner insert, update or delete also queues its
 * BannerDao operations into that same list right after the partner row.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartnerRepository extends BaseDao<Partner> {

    private static final Uri contentUri = DataContentProvider.partnerUri;
    private PartnerMapper partnerMapper = new PartnerMapper();
    /**
     * Image rows tied to each partner id are read and queued through this helper, both in findById
     * and in the queue methods.
     */
    private BannerDao childStore;

    public PartnerRepository(Context context) {
        super(context, contentUri);
        childStore = new BannerDao(context);
    }

    public List<Partner> getAll() {
        return readList(queryUri(contentUri, null, null, "id ASC"), partnerMapper);
    }


    /**
     * Reads the first row matching the id, then makes four more BannerDao reads to fill the image
     * lists; when no row matches, those reads are skipped and null is returned.
     */
    public Partner findById(long id) {
        Partner p = readFirst(query("id = ? ",
                new String[]{String.valueOf(id)}, null), partnerMapper);
        if (p != null) {
            p.setBannerImages(childStore.getPartnerBanners(id));
            p.setInfoPageImages(childStore.getPartnerInfoBanners(id));
            p.setPartnershipLogos(childStore.getPartnerLogoBanners(id));
            p.setPartnershipLogosDark(childStore.getPartnerLogoDarkBanners(id));
        }
        return p;
    }

    public void updateNote(long id,String note){
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The full partner, images included, is read so that the update queued below rewrites
        // every column and image list with the stored values, with only the status replaced by
        // note.
        Partner update = findById(id);
        update.setStatus(note);
        queueUpdate(update,operations);
        applyBatch(operations);
    }

    public void saveAll(List<Partner> data) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        syncPartners(data, getAll(), operations, true);
        applyBatch(operations);
    }

    /**
     * Matching is by getPartnerId. Example: stored ids {1,2,3} and new ids {2,4} give update 2 and
     * insert 4, then, with deleteOtherData true, delete 1 and 3. If the new list repeats a stored
     * id, the first copy becomes an update and is removed from the map, so the second copy becomes
     * an insert.
     */
    private void syncPartners(List<Partner> newDataList, List<Partner> allData, ArrayList<ContentProviderOperation> ops, boolean deleteOtherData) {
        Map<Long, Partner> idMap = new HashMap<Long, Partner>();
        for (Partner r : allData) {
            idMap.put(r.getPartnerId(), r);
        }
        for (Partner entity : newDataList) {
            Partner old = idMap.get(entity.getPartnerId());
            if (old != null) {
                queueUpdate(entity, ops);
                idMap.remove(entity.getPartnerId());
            } else {
                queueInsert(entity, ops);
            }
        }

        // Only ids still in idMap at this point were stored but absent from the new list.
        if (deleteOtherData) {
            for (Partner oldDataEntity : idMap.values()) {
                queueDelete(oldDataEntity, ops);
            }
        }
    }

    /**
     * Queues the partner row first, then its four image lists keyed by partner id, all into ops
     * for the caller to apply.
     */
    public void queueInsert(Partner entity, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation
                .newInsert(contentUri)
                .withValues(partnerMapper.toContentValues(entity))
                .withYieldAllowed(true)
                .build());
        childStore.queuePartnerBanners(entity.getPartnerId(),entity.getBannerImages(),ops);
        childStore.queuePartnerInfoBanners(entity.getPartnerId(),entity.getInfoPageImages(),ops);
        childStore.queuePartnerLogoBanners(entity.getPartnerId(),entity.getPartnershipLogos(),ops);
        childStore.queuePartnerLogoDarkBanners(entity.getPartnerId(),entity.getPartnershipLogosDark(),ops);

    }

    private void queueUpdate(Partner entity, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newUpdate(contentUri)
                .withSelection("id = ?", new String[]{String.valueOf(entity.getPartnerId())})
                .withValues(partnerMapper.toContentValues(entity))
                .withYieldAllowed(true)
                .build());
        // BannerDao's partner-banner delete for this id is queued before the four image lists are
        // queued again.
        childStore.deletePartnerBanners(entity.getPartnerId(),ops);
        childStore.queuePartnerBanners(entity.getPartnerId(),entity.getBannerImages(),ops);
        childStore.queuePartnerInfoBanners(entity.getPartnerId(),entity.getInfoPageImages(),ops);
        childStore.queuePartnerLogoBanners(entity.getPartnerId(),entity.getPartnershipLogos(),ops);
        childStore.queuePartnerLogoDarkBanners(entity.getPartnerId(),entity.getPartnershipLogosDark(),ops);
    }

    /**
     * Queues the row delete by id, then BannerDao's partner-banner delete for the same id.
     */
    public void queueDelete(Partner entity, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newDelete(contentUri)
                .withSelection("id = ?", new String[]{String.valueOf(entity.getPartnerId())})
                .withYieldAllowed(true).build());
        childStore.deletePartnerBanners(entity.getPartnerId(),ops);
    }
}
