/*
 * Converts VidioContent objects to and from database rows: writeVidioContent copies each field
 * into ContentValues under a column name, and readVidioContent reads the same names back from the
 * cursor's current row. The BaseMapper overrides only cast or delegate, so both methods must use
 * identical column names for a saved item to read back whole.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.VidioContent;

public class VidioContentMapper extends BaseMapper {

    @Override
    public ContentValues toValues(Object entity) {
        // Any other type fails the cast with ClassCastException; null passes it and yields empty
        // ContentValues.
        return writeVidioContent((VidioContent) entity);
    }

    @SuppressLint("Range")
    @Override
    public Object fromCursor(Cursor cursor) {
        return readVidioContent(cursor);
    }

    /**
     * The lint suppression hides that getColumnIndex can return -1; a column missing from the
     * query still gives -1, which the getter rejects.
     */
    @SuppressLint("Range")
    public VidioContent readVidioContent(Cursor cursor) {
        VidioContent content = new VidioContent();
        // A null cursor yields a VidioContent at its defaults, not null; otherwise the cursor must
        // already sit on a row.
        if (cursor != null) {
            content.setVidioId(cursor.getLong(cursor.getColumnIndex("vidioId")));
            content.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            content.setContentType(cursor.getString(cursor.getColumnIndex("contentType")));
            content.setGenre(cursor.getString(cursor.getColumnIndex("genre")));
            content.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            content.setReleaseDate(cursor.getLong(cursor.getColumnIndex("releaseDate")));
            content.setPosterUrl(cursor.getString(cursor.getColumnIndex("posterUrl")));
            content.setDirectors(cursor.getString(cursor.getColumnIndex("directors")));
            content.setEmbedUrl(cursor.getString(cursor.getColumnIndex("embedUrl")));
            content.setWatchUrl(cursor.getString(cursor.getColumnIndex("watchUrl")));
        }
        return content;
    }

    public ContentValues writeVidioContent(VidioContent content) {
        ContentValues values = new ContentValues();
        if (content != null) {
            values.put("vidioId", content.getVidioId());
            values.put("title", content.getTitle());
            values.put("contentType", content.getContentType());
            values.put("genre", content.getGenre());
            values.put("description", content.getDescription());
            values.put("releaseDate", content.getReleaseDate());
            values.put("directors", content.getDirectors());
            values.put("posterUrl", content.getPosterUrl());
            values.put("embedUrl", content.getEmbedUrl());
            values.put("watchUrl", content.getWatchUrl());
        }
        return values;
    }
}
