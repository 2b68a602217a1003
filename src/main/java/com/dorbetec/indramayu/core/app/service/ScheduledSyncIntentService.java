package com.dorbetec.indramayu.core.app.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.app.receiver.ScheduledSyncBroadcastReceiver;
import com.dorbetec.indramayu.core.database.DataContentProvider;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Outlet;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.Voucher;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import unnamed.ApiBase;
import unnamed.ApiClient;
import unnamed.AppPreferences;
import unnamed.CertificateStore;
import unnamed.CipherUtils;
import unnamed.ItemsWrapper;
import unnamed.KeyedCollection;
import unnamed.OfferDao;
import unnamed.OfflineVoucherRecord;
import unnamed.ProfileService2;
import unnamed.SyncClaimRequest;
import unnamed.TimeUtils;
import unnamed.VoucherDao;
import unnamed.VoucherSyncManager;
import unnamed.DeviceInfo2;
import unnamed.ApiResponse;
import unnamed.ApiResult;
import unnamed.AppConfigProvider;
import unnamed.InboxStore;
import unnamed.Logger;
import unnamed.ConnectivityUtil;
import unnamed.ReminderScheduler;
import unnamed.SyncScheduler;
import unnamed.Tracker;

/**
 * This {@code IntentService} does syncing all on background. {@code ScheduledSyncBroadcastReceiver} (a
 * {@code WakefulBroadcastReceiver}) holds a partial wake lock for this service while the service
 * does its work. When the service is finished, it calls {@code completeWakefulIntent()} to release
 * the wake lock.
 */
public class ScheduledSyncIntentService extends IntentService {
	
	private static final String  TAG               = ScheduledSyncIntentService.class.getName();
	/**
	 * Process-wide guards shared by all service instances. Each is set for the whole send loop of
	 * its sync, cleared after it, and exposed through the static getters.
	 */
	private static       boolean inboxSyncRunning;
	private static       boolean voucherSyncRunning;
	
	private ProfileService2 session;
	private Context         context;
	private OfferDao        offerStore;
	
	/**
	 * Stays null unless the application context is an AppConfigProvider with a non-empty user id.
	 * Every log method is then a no-op.
	 */
	private Logger logger;
	
	public ScheduledSyncIntentService() {
		super(TAG);
	}
	
	/**
	 * Return status of Inbox sync
	 *
	 * @return {@code true} if sync inbox is running. {@code false} otherwise
	 */
	public static boolean isInboxSyncRunning() {
		
		return inboxSyncRunning;
	}
	
	/**
	 * Return status of Voucher sync
	 *
	 * @return {@code true} if sync voucher is running. {@code false} otherwise
	 */
	public static boolean isVoucherSyncRunning() {
		
		return voucherSyncRunning;
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		this.context = this.getApplicationContext();
		if (this.context instanceof AppConfigProvider) {
			AppConfigProvider config = (AppConfigProvider) this.context;
			String userId = config.getUserId();
			if (!TextUtils.isEmpty(userId)) {
				logger = new Logger(this.context, userId);
				// Logging is on only while auto sync is disabled.
				logger.setEnabled(!config.isAutoSyncEnabled());
			}
		}
		this.offerStore = new OfferDao(context);
		this.session = new ProfileService2(this.context);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Tracking brackets every intent, including actions that match none of the branches.
		Tracker.startScreen(this, "SCREEN_SCHEDULED_SYNC_RECEIVER");
		if ("com.dorbetec.indramayu.core.action.schedule_delete_sync".equals(intent.getAction())) {
			this.log("receive schedule deleted inbox sync intent", intent.getExtras());
			this.syncDeletedInbox(intent);
		} else if ("com.dorbetec.indramayu.core.action.schedule_claimed_voucher_sync".equals(intent.getAction())) {
			this.log("receive schedule claimed voucher sync intent", intent.getExtras());
			this.syncClaimedVouchers(intent);
		} else if ("com.dorbetec.indramayu.core.action.schedule_updated_offer_sync".equals(intent.getAction())) {
			this.log("receive schedule offer updated sync intent", intent.getExtras());
			this.checkOfferUpdates(intent);
		} else if ("com.dorbetec.indramayu.core.action.schedule_notify_available_updated_offer".equals(intent.getAction())) {
			this.log("receive schedule notify available offer updated sync intent", intent.getExtras());
			// Offers are notified and marked reminded first. Clearing reminders and enabling auto
			// sync follow, and both run even when the session is invalid.
			this.notifyAvailableOffers(intent);
			this.clearOfferReminders();
			this.enableAutoSync();
		}
		Tracker.endScreen(this, "SCREEN_SCHEDULED_SYNC_RECEIVER");
		// Release the wake lock provided by the BroadcastReceiver.
		ScheduledSyncBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	/**
	 * Scan offer storage to find out available offers ( which hasn't showed up before ) and shows
	 * notification about those available offers by sending {@code Broadcast} to the UI
	 *
	 * @param intent {@code Intent} from the time-to-notify broadcaster.
	 */
	private void notifyAvailableOffers(Intent intent) {
		
		this.log("Receive notify available offer updated", intent.getExtras());
		// Marking, notifying and scheduling the next notification happen only for a logged-in
		// session. The next one is scheduled whether or not offers were found.
		if (session.isLoggedIn()) {
			Tracker.trackEvent(this, "NOTIF_PROMO_NOTIFICATION");
			List<Offer> offers = offerStore.getVisibleOffers(null, TimeUtils.currentTimeMillis());
			if (offers.size() > 0) {
				// The visible list is read before any reminder state is changed below, so it
				// reflects the state before this pass.
				List<Offer> offersVisible = this.offerStore.getVisibleOffers(true, TimeUtils.currentTimeMillis());
				//update all unreminded into reminded
				this.log("Update reminder state offer with size: " + offers.size());
				for (Offer offer : offers) {
					this.offerStore.updateReminderState(offer.getOfferId(), 1);
					this.log("Update state to reminded notification for" +
							"\noffer id = " + offer.getOfferId() +
							"\nwith name = " + offer.getName());
				}
				Tracker.trackEvent(this, "SHOW_NOTIFICATION ");
				// Post notification of available "visible" offers.
				this.log("Notify visible offer with size: " + offersVisible.size());
				if (offersVisible.size() > 0) {
					Intent appearIntent = new Intent("com.dorbetec.indramayu.core.action.offer_appeared");
					// The cast requires getOffers to return an ArrayList; any other List type
					// throws ClassCastException.
					appearIntent.putParcelableArrayListExtra("extra_offer_list", (ArrayList<Offer>) offersVisible);
					this.sendBroadcast(appearIntent);
				}
			} else {
				Tracker.trackEvent(this, "DONT_SHOW_NOTIFICATION ");
				this.log("Received notify available offer updated without valid data, possibly because no more notification that hasn't reminded");
			}
			//scheduling next sync
			SyncScheduler.getInstance(this.context).scheduleNext();
		} else {
			this.log("Notify available offer updated not processed, session invalid");
		}
	}
	
	/**
	 * Clears all reminder states
	 */
	private void clearOfferReminders() {
		
		this.offerStore.clearActiveFlags(TimeUtils.currentTimeMillis());
	}
	
	/**
	 * Checks any update on offers from API, this will process any updates with no restrictions, e.g.
	 * Offers will be updated even though they're not available. Result of this method will not directly
	 * cause notification to appear.
	 *
	 * @param intent {@code Intent} from the request time broadcaster.
	 */
	private void checkOfferUpdates(Intent intent) {
		
		// Every path ends in a schedule call. It is schedule(false, false) after a fetch without
		// an API error, and schedule(false, true) when offline, logged out, without automatic
		// device time, or on an API error.
		SyncScheduler scheduler = SyncScheduler.getInstance(this.context);
		this.log("Receive offer updated check broadcast", intent.getExtras());
		if (!ConnectivityUtil.isConnected(this.context)) {
			if (this.session.isLoggedIn()) {
				Tracker.trackEvent(this, "NOTIFICATION_NO_INTERNET");
			}
			this.log("Offer updated check received, status: network not available");
			scheduler.schedule(false, true);
		} else {
			this.log("Offer updated check received, status: network available");
			boolean isSessionValid = this.session.isLoggedIn();
			boolean isAutoTimeEnabled = DeviceInfo2.isAutoTimeEnabled(this.context);
			// The fetch needs both a valid session and automatic device time.
			if (isSessionValid && isAutoTimeEnabled) {
				Tracker.trackEvent(this, "NOTIFICATION_PROMO_CHECK");
				try {
					ApiResponse result = ApiBase.createRequest(this).getNextDaysOffers();
					if (result != null && result.getBody() != null) {
						AppPreferences store = AppPreferences.getInstance(this.context);
						store.saveServerVersion(((ItemsWrapper<?>) result.getBody()).getVersion());
						// The stored value is the next sync time computed from now, not the time
						// of this sync. The failure path resets it to 0.
						store.saveOfferUpdatedTimestamp(scheduler.computeNextSync(TimeUtils.currentTimeMillis()));
						// A response without an offer list still counts as success, and the offer
						// store is left untouched.
						if (((ItemsWrapper<?>) result.getBody()).getItems() != null) {
							this.log("Offer updated get list from API success, returned data size: " +
									((ItemsWrapper<?>) result.getBody()).getItems().size());
							this.offerStore.syncOffers(null, ((ItemsWrapper<Offer>) result.getBody()).getItems(), false);
						}
					}
					// Also reached when the result or its body is null.
					Tracker.trackEvent(this, "NOTIFICATION_SUCCESS");
					// All data received should have been saved, so schedule notification
					scheduler.scheduleNext();
					// All updated should have been processed, so repeat
					scheduler.schedule(false, false);
				} catch (RetrofitError error) {
					if (error != null && error.getResponse() != null) {
						int code = error.getResponse().getStatus();
						// Statuses 401 to 404 are only logged. Every API error resets the last
						// sync and reschedules the same way.
						if (code >= 401 && code <= 404) {
							this.log("Offer updated session invalid");
						}
					}
					AppPreferences.getInstance(this.context).saveOfferUpdatedTimestamp(0L);
					Tracker.trackEvent(this, "NOTIFICATION_FAILED");
					this.logError("Offer updated get list from API failure", error);
					scheduler.schedule(false, true);
				}
			} else {
				if (!isSessionValid) {
					this.log("Offer updated get list from API failure, session invalid");
				}
				if (!isAutoTimeEnabled) {
					this.log("Offer updated get list from API failure, auto time disabled");
				}
				scheduler.schedule(false, true);
			}
		}
	}
	
	/**
	 * Mark the current synchronized Voucher item as synchronized in local database, for later use.
	 *
	 * @param offerId    {@code String} Offer ID<br>
	 *                   The ID of offer with claimed voucher
	 * @param redeemCode {@code String} Redeem Code<br>
	 *                   The Redeem code from the claimed voucher
	 */
	private void markVoucherSynced(String offerId, String redeemCode) {
		
		// Status 1 is written to every voucher row matching both offer id and redeem code.
		ContentValues clss = new ContentValues();
		clss.put("synchronized_status", 1);
		getContentResolver().update(DataContentProvider.voucherUri,
				clss, "offer_id = ? AND redeem_code = ?",
				new String[]{offerId, redeemCode});
		//remove vouchers from cache if necessary
		if (this.session.isLoggedIn()) {
			String accountId = String.valueOf(this.session.getProfile().getId());
			CertificateStore cache = CertificateStore.getInstance(this.context);
			KeyedCollection<OfflineVoucherRecord> voucherBatch = cache.loadClaimCertificate(accountId);
			if (voucherBatch != null) {
				voucherBatch.remove(redeemCode, offerId);
				// The batch is written back to the cache after the removal, keyed by the profile
				// id as a string.
				cache.saveClaimCertificate(accountId, voucherBatch);
			}
		}
	}
	
	/**
	 * Do claimed voucher sync to backend
	 */
	private void syncClaimedVouchers(Intent intent) {
		
		this.log("Starting claimed voucher sync...");
		if (!this.session.isLoggedIn()) {
			this.log("Claimed voucher sync aborted, invalid session");
		} else {
			// Only one claimed-voucher run at a time. An intent arriving while the flag is set
			// returns without doing anything.
			if (voucherSyncRunning) {
				this.log("Claimed voucher sync still running, process aborted");
			} else {
				voucherSyncRunning = true;
				boolean atLeastOneVoucherFailed = false;
				boolean running = true;
				boolean firstexec = true;
				Tracker.trackEvent(this, "SYNC_KUPON_CLAIMED");
				VoucherDao voucherStore = new VoucherDao(this.context);
				// Each pass sends claimed vouchers, then the pending cache; the first pass
				// includes vouchers that failed before, later passes skip them. The loop stops
				// when the session ends or no claimed vouchers remain. If some remain but none was
				// sent in a pass, it stops and a further batch is scheduled; if at least one was
				// sent, it runs another pass.
				while (running) {
					boolean isLastFailed = this.sendClaimedVouchers(firstexec);
					this.sendPendingVouchers();
					firstexec = false;
					List<Voucher> claimedVouchers = voucherStore.getOfflineVouchers();
					if (!this.session.isLoggedIn() || claimedVouchers.size() < 1) {
						running = false;
					} else if (!isLastFailed) {
						atLeastOneVoucherFailed = true;
						running = false;
					}
				}
				voucherSyncRunning = false;
				this.log("Sync claimed voucher current batch completed");
				if (atLeastOneVoucherFailed) {
					// The iteration count comes from the intent with default 0, so the first
					// follow-up batch is 1. An intent carrying 2 schedules batch 3.
					int currentIteration = intent.getIntExtra("extra.sync_iteration", 0) + 1;
					this.log("Start next batch for claimed voucher sync. Iteration #" + currentIteration + " ms");
					SyncScheduler.getInstance(this.context).scheduleNextBatch(currentIteration);
				} else {
					this.log("Currently no next batch needed for claimed voucher sync");
				}
			}
		}
	}
	
	/**
	 * Send claimed vouchers from the local storage to the backend vouchers API.
	 *
	 * @param firstExecution {@code boolean} when {@code false}, vouchers whose sync failed before are skipped
	 * @return {@code true} if at least one voucher was sent, {@code false} otherwise.
	 */
	private boolean sendClaimedVouchers(boolean firstExecution) {
		
		VoucherDao voucherStore = new VoucherDao(this.context);
		VoucherSyncManager outletRepository = new VoucherSyncManager(this.context);
		boolean result = false;
		List<Voucher> claimedVouchers = voucherStore.getOfflineVouchers();
		for (Voucher voucher : claimedVouchers) {
			// Status -1 marks an earlier failure, so such vouchers are retried only on the first
			// pass of a run.
			if (!firstExecution && voucher.getSynchronizedStatus() == -1) {// Skip the failed voucher
			} else {
				String offerId = voucher.getOfferId();
				String redeemCode = voucher.getRedeemCode();
				String secretCode = voucher.getClaimSecretCode();
				this.log("Sending request to claimed voucher API with offer id: " + offerId +
						", redeem code: " + redeemCode + ", offline secret code: " + secretCode);
				Outlet outlet = outletRepository.findOutlet(offerId, redeemCode, secretCode);
				String outletId = outlet == null ? null : outlet.getOutletId();
				this.syncClaimedVoucher(offerId, redeemCode, outletId, voucher.getClaimTimestamp(), secretCode);
				try {
					// A one-second pause follows every request, so a pass over n vouchers takes at
					// least n seconds. An interrupt is printed and swallowed, and the loop goes
					// on.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// True once any voucher was sent, whatever the API answered.
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Send pending vouchers to the backend voucher API. Pending vouchers are only sent if there are
	 * no claimed vouchers left in store database
	 */
	private void sendPendingVouchers() {
		
		VoucherDao voucherStore = new VoucherDao(this.context);
		List<Voucher> claimedVouchers = voucherStore.getOfflineVouchers();
		// Cached pending vouchers are sent only when the claimed-voucher query returns nothing.
		if (claimedVouchers.size() <= 0) {
			Profile profile = AppPreferences.getInstance(this.context).getProfile();
			if (profile != null) {
				String accId = String.valueOf(profile.getId());
				// The cache key is the profile id as a string, the same key markVoucherSynced
				// uses.
				KeyedCollection<OfflineVoucherRecord> batch = CertificateStore.getInstance(this.context).loadClaimCertificate(accId);
				if (batch != null && batch.size() >= 1) {
					List<OfflineVoucherRecord> claims = batch.getAll();
					for (OfflineVoucherRecord item : claims) {
						this.syncClaimedVoucher(item.getOfferId(), item.getRedeemCode(),
								item.getOutletId(), item.getClaimTimestamp(), item.getSecretCode());
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Do send one claimed voucher to backend
	 *
	 * @param offerId    {@code String} Offer ID<br>
	 *                   The ID of offer with claimed voucher
	 * @param redeemCode {@code String} Redeem Code<br>
	 *                   The Redeem code from the claimed voucher
	 * @param outletId   {@code String} ID of the outlet where the voucher was claimed, may be {@code null}
	 * @param timestamp  {@code long} time the voucher was claimed
	 * @param secretCode {@code String} offline secret code, only used for logging
	 */
	private void syncClaimedVoucher(String offerId, String redeemCode,
			String outletId, long timestamp, String secretCode) {
		
		SyncClaimRequest claim = new SyncClaimRequest();
		claim.setOfferId(offerId);
		claim.setRedeemCode(redeemCode);
		claim.setOutletId(outletId);
		claim.setClaimTimestamp(timestamp);
		
		// A 409 is treated like success. Statuses 401 to 404, any other status, and errors without
		// a response all mark the voucher failed (-1).
		try {
			ApiBase.createRequest(this).claimOffer(CipherUtils.toRemotePayload(claim));
			this.markVoucherSynced(offerId, redeemCode);
			this.log("Success sync for claimed voucher with offer id: " + offerId +
					", redeem code: " + redeemCode + ", offline secret code: " + secretCode);
		} catch (RetrofitError error) {
			if (error != null && error.getResponse() != null) {
				int code = error.getResponse().getStatus();
				if (code >= 401 && code <= 404) {
					this.markVoucherSyncFailed(offerId, redeemCode);
					this.log("Sync claimed voucher failed, session invalid");
				} else if (code == 409) {
					this.markVoucherSynced(offerId, redeemCode);
					this.log("Success sync for claimed voucher with offer id: " + offerId +
							", redeem code: " + redeemCode + ", offline secret code: " + secretCode);
				} else {
					this.markVoucherSyncFailed(offerId, redeemCode);
				}
			} else {
				this.markVoucherSyncFailed(offerId, redeemCode);
				this.logError("Sync claimed voucher status failed", error);
			}
		}
	}
	
	/**
	 * Mark the current synchronized Voucher item as not synchronized in local database, for later use.
	 *
	 * @param offerId    {@code String} Offer ID<br>
	 *                   The ID of offer with claimed voucher
	 * @param redeemCode {@code String} Redeem Code<br>
	 *                   The Redeem code from the claimed voucher
	 */
	private void markVoucherSyncFailed(String offerId, String redeemCode) {
		
		// -1 is the failure marker that sendClaimedVouchers skips after the first pass of a run.
		ContentValues clss = new ContentValues();
		clss.put("synchronized_status", -1);
		getContentResolver().update(DataContentProvider.voucherUri, clss,
				"offer_id = ? AND redeem_code = ?",
				new String[]{offerId, redeemCode});
	}
	
	/**
	 * Do removing the single local Inbox data from local storage (SQLite).
	 *
	 * @param id {@code long} Inbox ID ( primary key and index for the database )
	 */
	private void deleteInboxLocal(long id) {
		
		// Deletes the row by its primary key.
		this.getContentResolver().delete(DataContentProvider.inboxUri, "id = ?",
				new String[]{String.valueOf(id)});
	}
	
	/**
	 * Do inbox data sync to backend
	 */
	private void syncDeletedInbox(Intent intent) {
		
		this.log("Starting inbox deletion sync...");
		if (!this.session.isLoggedIn()) {
			this.log("Deleted inbox sync aborted, invalid session");
		} else {
			// Same single-run guard as the voucher sync.
			if (inboxSyncRunning) {
				this.log("Inbox deletion sync still running, process aborted");
			} else {
				inboxSyncRunning = true;
				boolean atLeastOneFailed = false;
				boolean running = true;
				boolean firstexec = true;
				Tracker.trackEvent(this, "SYNC_INBOX");
				InboxStore inboxStore = new InboxStore(this.context);
				// As in the voucher sync, every failed delete (any answer but 409, or none) marks the
				// inbox -1, so the next pass skips it and a later batch sends it again.
				while (running) {
					boolean isLastFailed = false;
					List<Inbox> deletedInbox = inboxStore.getDeletedInboxes();
					for (Inbox inbox : deletedInbox) {
						if (!firstexec && inbox.getSynchronizedStatus() == -1) {// Skip the failed inbox
						} else {
							// Set once any request is attempted in this pass. When none is,
							// because all were skipped as failed, but deleted rows remain, the
							// loop stops and schedules another batch.
							isLastFailed = true;
							this.log("Sending request to deleted inbox API with inbox id: " + inbox.getId());
							long inboxId = inbox.getId();
							try {
								ApiClient.getInstance(this).deleteInbox(inboxId);
								this.deleteInboxLocal(inboxId);
								this.log("Success sync for inbox with inbox id: " + inboxId);
							} catch (RetrofitError error) {
								int code = error != null && error.getResponse() != null ? error.getResponse().getStatus() : 0;
								if (code >= 401 && code <= 404) {
									this.log("Sync deleted inbox failed, session invalid");
								}
								if (code == 409) {
									// 409 counts as success, and the local row is removed as
									// if the delete had gone through.
									this.deleteInboxLocal(inboxId);
									this.log("Success sync for inbox with inbox id: " + inboxId);
								} else {
									ContentValues values = new ContentValues();
									values.put("synchronized_status", -1);
									this.getContentResolver().update(
											DataContentProvider.inboxUri, values,
											"id = ?", new String[]{String.valueOf(inboxId)});
									this.logError("Sync deleted inbox status failed", error);
								}
							}
							
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					firstexec = false;
					if (!this.session.isLoggedIn() || deletedInbox.size() < 1) {
						running = false;
					} else if (!isLastFailed) {
						atLeastOneFailed = true;
						running = false;
					}
				}
				inboxSyncRunning = false;
				this.log("Sync delete inbox current batch completed");
				if (atLeastOneFailed) {
					int currentIteration = intent.getIntExtra("extra.sync_iteration", 0) + 1;
					this.log("Start next batch for deleted inbox sync. Iteration #" + currentIteration + " ms");
					SyncScheduler.getInstance(this.context).scheduleNextBatch(currentIteration);
				} else {
					this.log("Currently no next batch needed for deleted inbox sync");
				}
			}
		}
	}
	
	/**
	 * Logging a message for debugging purpose
	 *
	 * @param message {@code String} custom message to be logged
	 */
	private void log(String message) {
		
		if (this.logger != null) {
			this.logger.log("[" + TAG + "]\n" + message);
		}
	}
	
	/**
	 * Logging a message with custom {@code Bundle} object data
	 *
	 * @param message {@code String} custom message to be logged
	 * @param bundle  {@code Bundle} custom bundle to be logged
	 */
	private void log(String message, Bundle bundle) {
		
		if (this.logger != null) {
			this.logger.log("[" + TAG + "]\n" + message, bundle);
		}
	}
	
	/**
	 * Logging an error message with {@code Throwable} object
	 *
	 * @param message   {@code String} custom message to be logged
	 * @param throwable {@code Throwable} custom throwable to be logged
	 */
	private void logError(String message, Throwable throwable) {
		
		if (this.logger != null) {
			// A RetrofitError gets the detailed multi-line dump; other throwables go straight to
			// the logger.
			if (throwable instanceof RetrofitError) {
				this.logRetrofitError(message, (RetrofitError) throwable);
			} else {
				this.logger.log("[" + TAG + "]\n" + message, throwable);
			}
		}
	}
	
	/**
	 * Logging a {@code RetrofitError} object
	 *
	 * @param message {@code String} custom message to be logged
	 * @param error   {@code RetrofitError} to be logged
	 */
	private void logRetrofitError(String message, RetrofitError error) {
		
		// These fields stay null, printed as "null", when the error has no HTTP response, as with
		// a network failure.
		String url = null;
		String responseStatus = null;
		String actualMessage = null;
		String actualBody = null;
		String actualReason = null;
		if (this.logger != null) {
			actualMessage = error.getMessage();
			if (error.getResponse() != null) {
				Object errorBody;
				try {
					// A body that cannot be converted is logged as its exception instead of
					// aborting the log call.
					errorBody = error.getBody();
				} catch (Exception e) {
					errorBody = e;
				}
				if (errorBody instanceof ApiResult) {
					actualBody = "RESULT -> " + ((ApiResult) error.getBody()).getResult();
				} else if (errorBody instanceof Exception) {
					actualBody = "[Exception] " + errorBody.getClass().getName() + ", " + ((Exception) errorBody).getMessage();
				} else {
					actualBody = errorBody + "";
				}
				responseStatus = error.getResponse().getStatus() + "";
				url = error.getResponse().getUrl();
				actualReason = error.getResponse().getReason();
			}
			this.log("Tag: " + message +
					"\n-------------------------------" +
					"\n[URL] = " + url +
					"\n[Message] = " + actualMessage +
					"\n[Body] = " + actualBody +
					"\n[Reason] = " + actualReason +
					"\n[Response Status] = " + responseStatus +
					"\n");
		}
	}
	
	private void enableAutoSync() {
		
		// Built from the application context; the service itself stops once its intent queue is
		// empty.
		ReminderScheduler scheduler = new ReminderScheduler(this.getApplicationContext());
		scheduler.setEnabled(true);
	}
}
