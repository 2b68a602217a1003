package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.List;

/**
 * Inbox store of the older generation (GCM service, scheduled sync, the HListView inbox): the rows
 * of {@link InboxDao} plus the two local columns that generation keeps, {@code message_status}
 * (0 unread, 1 read, 2 deleted here and waiting to be deleted on the server) and
 * {@code synchronized_status} (-1 after a failed server call).
 */
public class InboxStore extends InboxDao {

    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READ = 1;
    public static final int STATUS_DELETED = 2;

    private final Mapper<Inbox> mapper = new Mapper<Inbox>() {
        private final InboxMapper inboxMapper = new InboxMapper();

        @Override
        public ContentValues toValues(Inbox inbox) {
            ContentValues values = inboxMapper.toValues(inbox);
            values.put("message_status", inbox.getReadStatus());
            values.put("synchronized_status", inbox.getSynchronizedStatus());
            return values;
        }

        @Override
        public Inbox fromCursor(Cursor cursor) {
            Inbox inbox = inboxMapper.fromCursor(cursor);
            inbox.setReadStatus(cursor.getInt(cursor.getColumnIndex("message_status")));
            inbox.setSynchronizedStatus(cursor.getInt(cursor.getColumnIndex("synchronized_status")));
            return inbox;
        }
    };

    public InboxStore(Context context) {
        super(context);
    }

    /** The stored row with this id, or null. */
    public Inbox getInbox(long id) {
        return readFirst(getContentResolver().query(DataContentProvider.inboxUri, null, "id = ?",
                new String[]{String.valueOf(id)}, null), mapper);
    }

    /** Inserts one row with its read and sync states. */
    public void insertInbox(Inbox inbox) {
        getContentResolver().insert(DataContentProvider.inboxUri, mapper.toValues(inbox));
    }

    /** Removes the row at once (a delete ordered by the server). */
    public void deleteInbox(long id) {
        deleteById(id);
    }

    /** Rows not deleted here, newest first. */
    public List<Inbox> getInboxes() {
        return readList(getContentResolver().query(DataContentProvider.inboxUri, null,
                "message_status != ?", new String[]{String.valueOf(STATUS_DELETED)},
                "message_timestamp DESC"), mapper);
    }

    /** Rows deleted here whose server delete is still to be sent. */
    public List<Inbox> getDeletedInboxes() {
        return readList(getContentResolver().query(DataContentProvider.inboxUri, null,
                "message_status = ?", new String[]{String.valueOf(STATUS_DELETED)}, null), mapper);
    }

    /** Sets message_status of one row (read, or deleted pending the server). */
    public void setStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("message_status", status);
        getContentResolver().update(DataContentProvider.inboxUri, values, "id = ?",
                new String[]{String.valueOf(id)});
    }
}
