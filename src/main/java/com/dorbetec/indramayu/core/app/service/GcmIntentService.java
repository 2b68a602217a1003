package com.dorbetec.indramayu.core.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.dorbetec.indramayu.core.app.receiver.GcmBroadcastReceiver;
import com.dorbetec.indramayu.core.data.Inbox;

import java.util.Calendar;

import unnamed.ProfileService2;
import unnamed.InboxStore;
import unnamed.MessageResolver;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
	
	private static final String TAG = GcmIntentService.class.getName();
	
	private ProfileService2 session;
	private InboxStore      inboxStore;
	
	public GcmIntentService() {
		// TAG, the class name, also names the worker thread.
		super(TAG);
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		session = new ProfileService2(getApplicationContext());
		inboxStore = new InboxStore(getApplicationContext());
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Processing runs before the wake lock is released, so the device stays awake until the
		// message is stored and broadcast.
		processMessage(intent);
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Process taken GCM as Inbox object.
	 *
	 * @param intent {@code Intent} gcm received.
	 */
	private void processMessage(Intent intent) {
		
		// Add data to database, send notification to indicate there's new message in inbox
		if (session.isLoggedIn()) {
			String messageType = MessageResolver.getInstance(this).resolveType(intent);
			// A message is handled only for a logged-in session with non-empty extras. Otherwise
			// it is dropped, with nothing stored or broadcast.
			if (!intent.getExtras().isEmpty()) {
				Inbox inbox = this.parseInbox(intent);
				
				/*
				 * Filter messages based on message type. Since it is likely that GCM will be
				 * extended in the future with new message types, just ignore any message types you're
				 * not interested in, or that you don't recognize.
				 */
				if ("send_error".equals(messageType)) {
					Log.i(TAG, TAG + intent.getExtras().toString());
				} else if ("deleted_messages".equals(messageType)) {
					Log.i(TAG, TAG + intent.getExtras().toString());
				} else if ("gcm".equals(messageType)) {
					// This subject is a control message. The local row with the parsed id is
					// deleted instead of stored, and an unparsable id extra gives id 0.
					if ("DELETE_ANNOUNCEMENT".equals(inbox.getSubject())) {
						this.inboxStore.deleteInbox(inbox.getId());
						// Post notification of received message.
						this.sendBroadcast(this.buildInboxDeletedIntent());
					} else {
						String data = TAG + "Time Arrived : " + Calendar.getInstance().getTime()
								+ ", id : " + inbox.getId() +
								", subject : " + inbox.getSubject() +
								", short_description : " + inbox.getShortDescription() +
								", message_timestamp : " + inbox.getMessageTimestamp() +
								", message_content : " + inbox.getMessageContent() +
								", image_url : " + inbox.getImageUrl() +
								", read_timestamp : " + inbox.getReadTimestamp() +
								", sender : " + inbox.getFrom();
						Log.i(TAG, data);
						// Upsert by id. An existing row keeps its read and sync status, and only
						// the payload fields are overwritten.
						Inbox onStore = this.inboxStore.getInbox(inbox.getId());
						if (onStore != null) {//the incoming inbox found in database, then update data in database to new value
							onStore.setSubject(inbox.getSubject());
							onStore.setFrom(inbox.getFrom());
							onStore.setShortDescription(inbox.getShortDescription());
							onStore.setMessageTimestamp(inbox.getMessageTimestamp());
							onStore.setMessageContent(inbox.getMessageContent());
							onStore.setImageUrl(inbox.getImageUrl());
							onStore.setReadTimestamp(inbox.getReadTimestamp());
							this.inboxStore.updateInbox(onStore);
						} else {//the incoming inbox not found in database, insert it to database
							// New rows start unread and unsynchronized (0).
							inbox.setSynchronizedStatus(0);
							inbox.setReadStatus(0);
							this.inboxStore.insertInbox(inbox);
							onStore = inbox;
						}
						// Post notification of received message.
						this.sendBroadcast(this.buildInboxIntent(onStore));
					}
				}
			}
		}
	}
	
	/**
	 * Numeric extras are parsed in base 10. A missing or malformed value becomes 0 because
	 * Long.parseLong throws on null or non-digits: "42" gives 42, "4x" gives 0.
	 */
	private Inbox parseInbox(Intent intent) {
		
		Inbox inbox = new Inbox();
		try {
			inbox.setId(Long.parseLong(intent.getStringExtra("id"), 10));
		} catch (Exception e) {
			inbox.setId(0);
		}
		inbox.setFrom(intent.getStringExtra("sender"));
		inbox.setSubject(intent.getStringExtra("subject"));
		inbox.setShortDescription(intent.getStringExtra("short_description"));
		try {
			inbox.setMessageTimestamp(Long.parseLong(intent.getStringExtra("message_timestamp"), 10));
		} catch (Exception e) {
			inbox.setMessageTimestamp(0);
		}
		inbox.setMessageContent(intent.getStringExtra("message_content"));
		inbox.setImageUrl(intent.getStringExtra("image_url"));
		try {
			inbox.setReadTimestamp(Long.parseLong(intent.getStringExtra("read_timestamp"), 10));
		} catch (Exception e) {
			inbox.setReadTimestamp(0);
		}
		return inbox;
	}
	
	private Intent buildInboxIntent(Inbox inbox) {
		
		Intent intent = new Intent("com.dorbetec.indramayu.core.action.inbox_received");
		intent.setPackage(getPackageName());
		intent.putExtra("extra_inbox", inbox);
		return intent;
	}
	
	private Intent buildInboxDeletedIntent() {
		
		// Carries no extras, so receivers have to reload the inbox themselves.
		Intent intent = new Intent("com.dorbetec.indramayu.core.action.inbox_deleted");
		return intent;
	}
}
