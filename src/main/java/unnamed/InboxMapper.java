/*
 * Converts an Inbox message to and from a database row of thirteen columns. Most fields share
 * their column's name. The exceptions are the from field, stored in sender, the policy id, stored
 * in policy_id, and the show-coupon flag, which is written as 1 or 0 and read back as true only
 * for 1. readInbox and inboxValues use the same column names, so a column added to one belongs in
 * the other.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.Inbox;

public class InboxMapper extends BaseMapper<Inbox> {

	@Override
	public ContentValues toValues(Inbox inbox) {
		return inboxValues(inbox);
	}

	@Override
	public Inbox fromCursor(Cursor cursor) {
		return readInbox(cursor);
	}

	/**
	 * Reads the row the cursor is on without advancing it; a null cursor yields an Inbox whose
	 * fields keep their defaults.
	 */
	public Inbox readInbox(Cursor cursor) {
		Inbox inbox = new Inbox();
		if (cursor != null) {
			inbox.setId(cursor.getLong(cursor
					.getColumnIndex("id")));
			inbox.setFrom(cursor.getString(cursor
					.getColumnIndex("sender")));
			inbox.setSubject(cursor.getString(cursor
					.getColumnIndex("subject")));
			inbox.setMessageTimestamp((cursor.getLong(cursor
					.getColumnIndex("message_timestamp"))));
			inbox.setShortDescription(cursor.getString(cursor
					.getColumnIndex("short_description")));
			inbox.setMessageContent(cursor.getString(cursor
					.getColumnIndex("message_content")));
			inbox.setImageUrl(cursor.getString(cursor
					.getColumnIndex("image_url")));
			inbox.setReadTimestamp((cursor.getLong(cursor
					.getColumnIndex("read_timestamp"))));
			inbox.setCategory(cursor.getString(cursor
					.getColumnIndex("category")));
			inbox.setOfferId(cursor.getString(cursor
					.getColumnIndex("offer_id")));
			inbox.setRedeemCode(cursor.getString(cursor
					.getColumnIndex("redeem_code")));
			// Values other than 1, including 0, read as false.
			inbox.setShowCoupon((cursor.getInt(cursor
					.getColumnIndex("show_coupon")) == 1));
			inbox.setScPolicyId(cursor.getString(cursor
					.getColumnIndex("policy_id")));
		}
		return inbox;
	}

	/**
	 * A null inbox yields an empty ContentValues rather than an exception.
	 */
	public ContentValues inboxValues(Inbox inbox) {
		ContentValues values = new ContentValues();
		if (inbox != null) {
			values.put("id", inbox.getId());
			values.put("sender", inbox.getFrom());
			values.put("subject", inbox.getSubject());
			values.put("message_timestamp",
					inbox.getMessageTimestamp());
			values.put("short_description",
					inbox.getShortDescription());
			values.put("message_content",
					inbox.getMessageContent());
			values.put("image_url", inbox.getImageUrl());
			values.put("read_timestamp",
					inbox.getReadTimestamp());
			values.put("category", inbox.getCategory());
			values.put("offer_id", inbox.getOfferId());
			values.put("redeem_code", inbox.getRedeemCode());
			values.put("show_coupon", inbox.isShowCoupon() ? 1
					: 0);
			values.put("policy_id", inbox.getScPolicyId());
		}
		return values;
	}

}
