/*
 * Stores video content entries with their image banners, replacing everything on save, and reads
 * them by contentType, newest first. saveAll clears the table, then queues BannerDao's banner
 * delete and the row insert with its banners for each entry, and applies them in one batch. Reads
 * go through readContents, which maps each row and attaches banners with one BannerDao read per
 * row. getByFlags concatenates whole groups, while getInterleaved alternates movies and series.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.VidioContent;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VidioContentRepository extends BaseDao {

    private static final Uri contentUri = DataContentProvider.vidioContentUri;
    private VidioContentMapper vidioContentMapper = new VidioContentMapper();
    private BannerDao childStore;

    public VidioContentRepository(Context context) {
        super(context, contentUri);
        childStore = new BannerDao(context);
    }

    public void saveAll(List<VidioContent> entities) {
        // Runs at once, before the batch is built.
        deleteAll();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (VidioContent v : entities) {
            // Banners are cleared per vidio id just before that entry's row and banners are
            // queued.
            this.childStore.deleteVideoContentBanners(v.getVidioId(), operations);
            this.queueInsert(v, operations);
        }
        applyBatch(operations);
    }

    /**
     * Groups are appended in the fixed order highlight, movie, series, and each is capped at limit
     * separately, so the result can hold up to three times limit items.
     */
    public List<VidioContent> getByFlags(boolean isHignlight, boolean isMovie, boolean isSeries, Integer limit) {
        List<VidioContent> _list = new ArrayList<>();
        if (isHignlight) _list.addAll(getByContentType("highlight", limit));
        if (isMovie) _list.addAll(getByContentType("movie", limit));
        if (isSeries) _list.addAll(getByContentType("series", limit));
        return _list;
    }

    /**
     * Alternates one movie and one series until both lists run out. Example: movies M1,M2,M3 and
     * series S1 give M1,S1,M2,M3.
     */
    public List<VidioContent> getInterleaved(Integer limit) {
        List<VidioContent> movieList = new ArrayList<>();
        movieList.addAll(getByContentType("movie", limit));
        List<VidioContent> seriesList = new ArrayList<>();
        seriesList.addAll(getByContentType("series", limit));
        Iterator<VidioContent> firstListItrerator = movieList.iterator();
        Iterator<VidioContent> secondListItrerator = seriesList.iterator();
        List<VidioContent> result = new ArrayList<>();
        while (firstListItrerator.hasNext() || secondListItrerator.hasNext()) {
            if (firstListItrerator.hasNext()) result.add(firstListItrerator.next());
            if (secondListItrerator.hasNext()) result.add(secondListItrerator.next());
        }
        return result;
    }

    /**
     * The limit is applied while reading: every row is still mapped and its banners fetched, but
     * only the first limit rows in cursor order are kept. A null limit means no cap, and a limit
     * of zero or less keeps nothing.
     */
    private List<VidioContent> readContents(Cursor c, Integer limit) {
        List<VidioContent> _list = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                VidioContent v = vidioContentMapper.readVidioContent(c);
                v.setVidioImage(childStore.getVideoContentBanners(v.getVidioId()));
                if (limit != null) {
                    if (_list.size() < limit) _list.add(v);
                } else _list.add(v);
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        return _list;
    }

    public List<VidioContent> getByContentType(String contentType, Integer limit) {
        // releaseDate DESC puts the newest first, so a limit keeps the most recent items.
        return readContents(query("contentType = ? ",
                new String[]{contentType}, "releaseDate DESC"), limit);
    }

    private void queueInsert(VidioContent content, ArrayList<ContentProviderOperation> operations) {
        operations.add(ContentProviderOperation
                .newInsert(this.contentUri)
                .withValues(this.vidioContentMapper.toContentValues(content))
                .withYieldAllowed(true)
                .build());
        this.childStore.queueVideoContentBanners(content.getVidioId(),
                content.getVidioImage(), operations);
    }

    public VidioContent getLatestMovie() {
        // Takes the newest movie row by releaseDate; unlike readContents, no banners are attached
        // here.
        return (VidioContent) readFirst(query("contentType = ? ",
                new String[]{"movie"}, "releaseDate DESC"),
                this.vidioContentMapper);
    }
}
