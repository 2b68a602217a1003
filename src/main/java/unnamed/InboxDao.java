/*
 * Reads, updates and deletes inbox messages through the content provider, matching rows on their
 * numeric id and listing a category newest first by message_timestamp. Every call goes to the
 * resolver at once; nothing is batched here.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

public class InboxDao extends BaseDao<Inbox>
{
    private static final Uri inboxUri = DataContentProvider.inboxUri;

    public InboxDao(Context context) {
        super(context, inboxUri);
    }

    public void updateInbox(Inbox inbox) {
        InboxMapper inboxConverter = new InboxMapper();

        getContentResolver().update(inboxUri,
                inboxConverter.toValues(inbox),
                "id = ?",  new String[]{String.valueOf(inbox.getId())});
    }

    /**
     * Inserts only messages whose id is not already stored, so existing rows are never
     * overwritten. For example, stored ids 1 and 2 with incoming ids 2 and 3 insert only message
     * 3. If the same new id appears twice in the incoming list, both copies are passed on.
     */
    public void insertNewInboxes(List<Inbox> inboxes)
    {
        // Every stored row is read just to collect its ids. Each contains check scans that list,
        // so the cost grows with stored times incoming messages.
        List<Inbox> listInboxStored = readList(getContentResolver().query(inboxUri, null, null, null, null), new InboxMapper());
        List<Long> listInboxStoredIds = new ArrayList<>();

        for(Inbox inbox : listInboxStored) {
            listInboxStoredIds.add(inbox.getId());
        }

        List<Inbox> listNewInbox = new ArrayList<>();
        for(Inbox inbox : inboxes) {
            if(!listInboxStoredIds.contains(inbox.getId())) {
                listNewInbox.add(inbox);
            }
        }

        insertAll(listNewInbox, new InboxMapper());
    }

    public Inbox findById(long id) {
        Cursor cursor = getContentResolver().query(inboxUri, null, "id = ?", new String[] {  String.valueOf(id) }, null);
        return  readFirst(cursor, new InboxMapper());
    }

    public List<Inbox> findByCategory(String category) {
        Cursor cursor = getContentResolver().query(inboxUri, null, "category = ? ", new String[] { category }, "message_timestamp DESC");
        return readList(cursor, new InboxMapper());
    }

    public void deleteById(long inboxId) {
        getContentResolver().delete(inboxUri, "id = ? ", new String[] { String.valueOf(inboxId) });
    }
}
