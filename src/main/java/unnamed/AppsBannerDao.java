/*
 * Stores and counts banner show rows through the content provider at the banner record URI, using
 * resolver access and queries inherited from BaseDao. Rows are added one at a time after
 * AppsBannerMapper turns them into values, rows of every other banner id can be deleted, and
 * countRecentShows counts one banner's rows inside a window of whole local days.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.AppsBannerRecord;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AppsBannerDao extends BaseDao<AppsBannerRecord> {

    /**
     * Passed to the superclass and reused by every insert, delete and query here, so all of them
     * act on one provider table.
     */
    private static final Uri contentUri = DataContentProvider.appsBannerRecordUri;

    public AppsBannerDao(Context context) {
        super(context, contentUri);
    }

    public void insert2(AppsBannerRecord localRecord) {
        getContentResolver().insert(contentUri, new AppsBannerMapper().toValues(localRecord));
    }

    /**
     * Deletes every row whose apps_banner_id differs from localId, leaving only that banner's
     * rows; localId must be non-null because toString is called on it.
     */
    public void deleteAllExcept(Long localId) {
        getContentResolver().delete(contentUri, "apps_banner_id != ? ",
                new String[] { localId.toString() });
    }

    // Counts the banner's show records from the start of the day (days - 1) days ago until the end of today.
    public int countRecentShows(long appsBannerId, int days) {
        int count = 0;
        Cursor cursor = null;
        try {
            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            // These deprecated Date setters work in the local time zone, so the window starts at
            // local midnight today.
            date.setHours(0);
            date.setMinutes(0);
            date.setSeconds(0);
            cal.setTime(date);
            cal.set(Calendar.MILLISECOND, 0);
            // Upper bound is exclusive and set to tomorrow's midnight, so shows at any time today
            // are counted.
            cal.add(Calendar.DATE, 1);
            long showTimeUpperLimit = cal.getTimeInMillis();
            // Steps back days from tomorrow's midnight: with days = 1 the lower bound is today's
            // midnight, and with days = 7 it is midnight six days ago; with days = 0 both bounds
            // are equal and nothing can match.
            cal.add(Calendar.DATE, -1 * days);
            long showTimeLowerLimit = cal.getTimeInMillis();

            StringBuffer selectionStringBuffer = new StringBuffer();
            List<String> selectionArgsArray = new ArrayList<String>();
            selectionStringBuffer.append("apps_banner_id = ?")
                    .append(" AND show_time < ?")
                    .append(" AND show_time >= ?");
            selectionArgsArray.add(Long.toString(appsBannerId));
            selectionArgsArray.add(String.valueOf(showTimeUpperLimit));
            selectionArgsArray.add(String.valueOf(showTimeLowerLimit));
            cursor = queryProjection(contentUri, null, selectionStringBuffer.toString(),
                    selectionArgsArray.toArray(new String[selectionArgsArray.size()]), null);

            if (cursor != null) {
                // The count is the number of matched rows; a null cursor leaves it at 0.
                count = cursor.getCount();
            }
        } finally {
            // Closing in finally releases the cursor even if reading the count throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
