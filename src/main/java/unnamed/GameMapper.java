/*
 * Converts a Game to and from a database row of eleven columns. Timestamps are longs. The two show
 * flags are written as 1 or 0 and read back as true only for 1. The priority index and sequence
 * live in the sort_order and state_flag columns.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Game;

public class GameMapper extends BaseMapper<Game> {

	@Override
	public ContentValues toValues(Game game) {
		return gameValues(game);
	}

	@Override
	public Game fromCursor(Cursor cursor) {
		return readGame(cursor);
	}

	/**
	 * Reads the current cursor row without advancing; a null cursor gives a Game with default
	 * fields.
	 */
	public Game readGame(Cursor cursor) {
		Game game = new Game();
		if (cursor != null) {
			game.setId(cursor.getLong(cursor.getColumnIndex("id")));
			game.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			game.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));
			game.setTnc(cursor.getString(cursor
					.getColumnIndex("tnc")));
			game.setGameTimestamp(cursor.getLong(cursor
					.getColumnIndex("game_timestamp")));
			game.setStartTimestamp(cursor.getLong(cursor
					.getColumnIndex("start_timestamp")));
			game.setEndTimestamp((cursor.getLong(cursor
					.getColumnIndex("end_timestamp"))));
			game.setPriorityIdx((cursor.getInt(cursor
					.getColumnIndex("sort_order"))));
			game.setShowNotif((cursor.getInt(cursor
					.getColumnIndex("show_notif")) == 1));
			game.setShowPopup((cursor.getInt(cursor
					.getColumnIndex("show_popup")) == 1));
			game.setSequence((cursor.getInt(cursor
					.getColumnIndex("state_flag"))));
		}
		return game;
	}

	/**
	 * A null game yields an empty ContentValues; readGame reads back these same column names, so
	 * the two must change together.
	 */
	public ContentValues gameValues(Game game) {
		ContentValues values = new ContentValues();
		if (game != null) {
			values.put("id", game.getId());
			values.put("title", game.getTitle());
			values.put("url", game.getUrl());
			values.put("tnc", game.getTnc());
			values.put("game_timestamp", game.getGameTimestamp());
			values.put("start_timestamp", game.getStartTimestamp());
			values.put("end_timestamp", game.getEndTimestamp());
			values.put("sort_order", game.getPriorityIdx());
			values.put("show_notif", game.isShowNotif() ? 1 : 0);
			values.put("show_popup", game.isShowPopup() ? 1 : 0);
			values.put("state_flag", game.getSequence());
		}
		return values;
	}

}
