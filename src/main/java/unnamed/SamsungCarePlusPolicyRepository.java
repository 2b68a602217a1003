/*
 * Keeps the policy table in step with a supplied list keyed by the string policy id, and reads
 * policies ordered by end_time. saveAll loads the stored rows, and syncPolicies queues an update
 * for each id already stored, an insert for each new id and a delete for each stored id missing
 * from the new list. applyBatch then runs them together; unlike the partner store, no child image
 * rows are queued.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SamsungCarePlusPolicyRepository extends BaseDao<SamsungCarePlusPolicy> {

    private static final Uri contentUri = DataContentProvider.samsungCarePlusPolicyUri;
    private SamsungCarePlusPolicyMapper policyMapper = new SamsungCarePlusPolicyMapper();

    public SamsungCarePlusPolicyRepository(Context context) {
        super(context, contentUri);
    }

    public List<SamsungCarePlusPolicy> getAll() {
        // Ascending end_time puts the earliest-ending policy first.
        return readList(queryUri(contentUri, null, null, "end_time ASC"), policyMapper);
    }

    public SamsungCarePlusPolicy findByPolicyId(String policyId) {
        return readFirst(query("policy_id = ? ",
                new String[]{String.valueOf(policyId)}, null), policyMapper);
    }

    public void saveAll(List<SamsungCarePlusPolicy> data) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        syncPolicies(data, getAll(), operations, true);
        applyBatch(operations);
    }

    /**
     * Example: stored {A,B} and new {B,C} yield update B, insert C and delete A. HashMap lookup on
     * the String id needs an exact match; a stored id repeated in the new list is queued once as
     * an update and then as an insert.
     */
    private void syncPolicies(List<SamsungCarePlusPolicy> newDataList, List<SamsungCarePlusPolicy> allData, ArrayList<ContentProviderOperation> ops, boolean deleteOtherData) {
        Map<String, SamsungCarePlusPolicy> idMap = new HashMap<>();
        for (SamsungCarePlusPolicy r : allData) {
            idMap.put(r.getPolicyId(), r);
        }
        for (SamsungCarePlusPolicy entity : newDataList) {
            SamsungCarePlusPolicy old = idMap.get(entity.getPolicyId());
            if (old != null) {
                queueUpdate(entity, ops);
                idMap.remove(entity.getPolicyId());
            } else {
                queueInsert(entity, ops);
            }
        }
        // saveAll always passes true, so stored policies absent from the new data are removed.
        if (deleteOtherData) {
            for (SamsungCarePlusPolicy oldDataEntity : idMap.values()) {
                queueDelete(oldDataEntity, ops);
            }
        }
    }

    public void queueInsert(SamsungCarePlusPolicy entity, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation
                .newInsert(contentUri)
                .withValues(policyMapper.toContentValues(entity))
                .withYieldAllowed(true)
                .build());
    }

    /**
     * Updates and deletes select on policy_id, the same key the sync matches on.
     */
    private void queueUpdate(SamsungCarePlusPolicy entity, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newUpdate(contentUri)
                .withSelection("policy_id = ?", new String[]{entity.getPolicyId()})
                .withValues(policyMapper.toContentValues(entity))
                .withYieldAllowed(true)
                .build());
    }

    public void queueDelete(SamsungCarePlusPolicy entity, ArrayList<ContentProviderOperation> ops) {
        ops.add(ContentProviderOperation.newDelete(contentUri)
                .withSelection("policy_id = ?", new String[]{entity.getPolicyId()})
                .withYieldAllowed(true).build());
    }
}
