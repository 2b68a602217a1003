/*
 * Stores and queries vouchers through a content provider, identifying a single voucher row by its
 * offer id and redeem code. saveVouchers merges incoming vouchers: rows already stored keep their
 * local claim and status fields, and new ones get initial statuses. Their banner and outlet
 * cleanup operations are queued into the same ContentProviderOperation batch. Queries read rows
 * through VoucherMapper and, when details are asked for, attach each voucher's banners from the
 * BannerDao. Single-field setters update matching rows directly, while bulk changes go through
 * batches that print and swallow provider errors.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoucherDao extends BaseDao<Voucher> {

	private static final Uri voucherUri = DataContentProvider.voucherUri;

	private VoucherMapper voucherMapper;
	/**
	 * Only used to queue outlet cleanup operations into the save batch.
	 */
	private OutletDao offerStore;
	/**
	 * Supplies each voucher's banners on reads and queues banner deletes and writes during saves.
	 */
	private BannerDao claimStore;

	public VoucherDao(Context context) {
		// super receives the voucher URI, and the two helper DAOs are built from the base class's
		// context.
		super(context, voucherUri);
		voucherMapper = new VoucherMapper();
		offerStore = new OutletDao(getContext());
		claimStore = new BannerDao(getContext());
	}

	/**
	 * Loads every stored voucher keyed by its offer key; if two rows share a key, the later row
	 * read replaces the earlier one. An empty table or a null cursor yields an empty map.
	 */
	public Map<String, Voucher> getExistingVouchers() {
		Map<String, Voucher> vouchers = new HashMap<String, Voucher>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(voucherUri, null, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				// The do-while reads before moving, so the cursor must first be placed on the
				// first row; the count check keeps an empty cursor out of the loop.
				cursor.moveToFirst();
				do {
					Voucher voucher = voucherMapper.readVoucher(cursor);
					vouchers.put(voucher.getOfferKey(), voucher);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return vouchers;
	}

	/**
	 * Builds one batch in a fixed order: voucher inserts or updates, then banner deletes per
	 * offer, then the operations from queueOfferBanners, then outlet and orphan-banner cleanup.
	 * The provider applies the list in that order, so each offer's deletes run before its queued
	 * banner operations. Returns true only if applyBatch throws neither handled exception.
	 */
	public boolean saveVouchers(List<Voucher> vouchers) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		addVoucherOps(vouchers, operations);
		addClaimDeletes(vouchers, operations);
		addClaimUpdates(vouchers, operations);

		applyOperations(operations);

		try {
			getContentResolver().applyBatch(
					"com.dorbetec.indramayu", operations);
			return true;
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		return false;
	}

	private void addClaimUpdates(List<Voucher> vouchers,
			ArrayList<ContentProviderOperation> operations) {
		for (Voucher event : vouchers) {
			claimStore.queueOfferBanners(event.getOfferId(),
					event.getBanners(), operations);
		}
	}

	private void addClaimDeletes(List<Voucher> vouchers,
			ArrayList<ContentProviderOperation> operations) {
		for (Voucher event : vouchers) {
			claimStore.deleteBannersForOffer(event.getOfferId(), operations);
		}
	}

	/**
	 * Despite its name, this only appends the cleanup operations; nothing reaches the provider
	 * until applyBatch in saveVouchers.
	 */
	private void applyOperations(
			ArrayList<ContentProviderOperation> operations) {
		offerStore.addCleanupOperations(operations);

		claimStore.deleteOrphanBanners(operations);
	}

	private void addVoucherOps(List<Voucher> vouchers,
			ArrayList<ContentProviderOperation> operations) {
		// The map is loaded once before the loop and never updated, so if the incoming list holds
		// the same new key twice, both copies are queued as inserts.
		Map<String, Voucher> existingVouchers = getExistingVouchers();
		for (Voucher event : vouchers) {
			Voucher existingVoucher = existingVouchers.get(event
					.getOfferKey());

			if (existingVoucher == null) {
				// A voucher that arrives already claimed is stored as claimed, synchronized and
				// used; e.g. claim timestamp 1700 gives status 1 for all three and a used
				// timestamp of 1700. An unclaimed one gets claim and synchronized status 0 and
				// keeps its incoming voucher status.
				if (event.getClaimTimestamp() > 0) {
					event.setClaimStatus(1);
					event.setSynchronizedStatus(1);
					event.setVoucherStatus(1);
					event.setUsedTimestamp(event.getClaimTimestamp());
				} else {
					event.setClaimStatus(0);
					event.setSynchronizedStatus(0);
				}

				event.setDeprecatedFlag(false);

				operations.add(ContentProviderOperation.newInsert(voucherUri)
						.withValues(voucherMapper.writeVoucher(event))
						.withYieldAllowed(true).build());
			} else {
				// Keep existing statuses
				event.setClaimStatus(existingVoucher.getClaimStatus());
				event.setSynchronizedStatus(existingVoucher
						.getSynchronizedStatus());
				event.setVoucherStatus(existingVoucher
						.getVoucherStatus());
				event.setClaimTimestamp(existingVoucher.getClaimTimestamp());
				event.setDeprecatedFlag(existingVoucher.isDeprecatedFlag());

				// Keep existing claim details
				event.setClaimSecretCode(existingVoucher.getClaimSecretCode());
				event.setUsedTimestamp(existingVoucher.getUsedTimestamp());
				event.setQuantityLimit(existingVoucher.getQuantityLimit());
				event.setQuantityUsed(existingVoucher.getQuantityUsed());

				// The row is matched by offer id and redeem code rather than by the offer key used
				// for the lookup, and the stored local fields copied above replace whatever the
				// incoming voucher carried.
				operations.add(ContentProviderOperation.newUpdate(voucherUri)
						.withValues(voucherMapper.writeVoucher(event))
						.withSelection(
								"offer_id = ? AND redeem_code = ?",
								new String[] { event.getOfferId(),
										event.getRedeemCode() })
						.withYieldAllowed(true).build());
			}
		}
	}

	/**
	 * Sets sns_posted to 1 on each listed voucher in one batch; an empty list sends nothing.
	 */
	public void markSnsPosted(List<Voucher> vouchers) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for (Voucher event : vouchers) {
			ContentValues values = new ContentValues();
			values.put("sns_posted", 1);
			operations.add(ContentProviderOperation
					.newUpdate(voucherUri)
					.withYieldAllowed(true)
					.withSelection(
							"offer_id = ? AND redeem_code = ?",
							new String[] { event.getOfferId(),
									event.getRedeemCode() })
					.withValues(values).build());
		}
		applyBatch3(operations);
	}

	/*
	 * returns true if one or more vouchers has not been used and is not expired
	 */
	public boolean hasPendingVouchers() {
		// Only rows with voucher_status 0 are loaded, and of those only the ones whose isExpired
		// is false are counted; the list is built only for its size.
		Cursor cursor = null;
		try {
			ContentResolver cr = getContentResolver();
			cursor = cr.query(voucherUri, null, "voucher_status = ? ",
					new String[] { String.valueOf(0) }, null);
			List<Voucher> vouchers = new ArrayList<Voucher>();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Voucher voucher = voucherMapper.readVoucher(cursor);
					if (!voucher.isExpired()) {
						vouchers.add(voucher);
					}
				} while (cursor.moveToNext());
			}

			return vouchers.size() > 0;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	public Voucher findVoucher(String offerId, String redeemCode) {
		return findVoucherWithDetails(offerId, redeemCode, false);
	}
	
	/**
	 * Returns false without a lookup unless voucherType is 1. Otherwise the stored voucher's S2S
	 * integrated type must equal a fixed label, ignoring case, and a missing voucher gives false.
	 */
	public boolean isCareVoucher(String offerid, String redeemcode, int voucherType) {
		if (voucherType != 1) {
			return false;
		}
		Voucher voucher = findVoucher(offerid, redeemcode);
		if (voucher != null) {
			return voucher.getS2sIntegratedType().equalsIgnoreCase("SAMSUNG_CARE");
		} else {
			return false;
		}
	}

	/**
	 * Rows are ordered newest redeem_timestamp first, so when several rows share the offer id and
	 * redeem code, the first row read is the latest one; banners are attached only when addDetails
	 * is true.
	 */
	public Voucher findVoucherWithDetails(String offerId, String redeemCode,
			boolean addDetails) {
		// find voucher
		Cursor cursor = getContentResolver().query(
				voucherUri,
				null,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode },
				"redeem_timestamp DESC");
		Voucher voucher = readFirst(cursor, voucherMapper);

		// add banners
		if (voucher != null && addDetails)
			voucher.setBanners(claimStore.getBanners(voucher.getOfferId()));

		return voucher;
	}

	/**
	 * Takes the first row in newest-redeem order among all vouchers for the offer, whatever the
	 * redeem code.
	 */
	public Voucher findVoucherByOffer(String offerId) {
		// find the latest voucher for the offer
		Cursor existingCursor = getContentResolver().query(
				voucherUri,
				null,
				"offer_id = ?",
				new String[] { offerId },
				"redeem_timestamp DESC");
		Voucher existingOffer = readFirst(existingCursor, voucherMapper);
		return existingOffer;
	}

	public List<Voucher> getAllVouchers() {
		return getVouchers(true);
	}

	public List<Voucher> getVouchers(boolean populateDetails) {

		Cursor cursor = null;
		try {
			// unclaimed vouchers still claimable, or claimed vouchers, within the last three days
			long fetchMillis = System.currentTimeMillis() - 259200000L;

			cursor = getContentResolver().query(
					voucherUri,
					null,
					"((claim_timestamp = 0 AND max_claim_timestamp > ?) OR ("
							+ "claim_timestamp > 0 AND claim_timestamp > ?))",
							new String[] { String.valueOf(fetchMillis),
							String.valueOf(fetchMillis) },
							"redeem_timestamp DESC");

			List<Voucher> vouchers = new ArrayList<Voucher>();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Voucher v = voucherMapper.readVoucher(cursor);
					// With details on, each voucher costs one extra banner query.
					if (v != null && populateDetails) {
						v.setBanners(claimStore.getBanners(v.getOfferId()));
					}
					vouchers.add(v);
				} while (cursor.moveToNext());
			}

			return vouchers;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public List<Voucher> getClaimableVouchers() {
		// The current time is concatenated into the selection rather than bound as an argument,
		// and claim_status is compared with the text '0'.
		String selection = "claim_status = '0' AND max_claim_timestamp > "
				+ TimeUtils.currentTimeMillis();
		String orderBy = "redeem_timestamp DESC";

		Cursor cursor = getContentResolver().query(voucherUri, null, selection,
				null, orderBy);
		return readList(cursor, new VoucherMapper());
	}

	public List<Voucher> getOfflineVouchers() {
		// Selects claimed vouchers of claim type offline whose synchronized_status is anything but
		// 1, newest redeem first.
		String selection = "claim_timestamp > 0 AND claim_type = ? AND "
				+ "synchronized_status != ?";
		String[] selectionArgs = new String[] {
				"offline",
				String.valueOf(1)};
		String orderBy = "redeem_timestamp DESC";

		Cursor cursor = getContentResolver().query(voucherUri, null, selection,
				selectionArgs, orderBy);
		return readList(cursor, new VoucherMapper());
	}

	/*
	 * returns a list of claimable vouchers for which the claim notification has not been scheduled
	 */
	public List<Voucher> getUnscheduledClaimableVouchers() {
		// Same filter as getClaimableVouchers plus claim_notification_scheduled = 0, the flag
		// written by setClaimNotificationScheduled.
		String selection = "claim_status = '0' AND max_claim_timestamp > "
				+ TimeUtils.currentTimeMillis() + " AND "
				+ "claim_notification_scheduled = 0";
		String orderBy = "redeem_timestamp DESC";

		Cursor cursor = getContentResolver().query(voucherUri, null, selection, null, orderBy);
		return readList(cursor, new VoucherMapper());
	}

	/**
	 * Updates the voucher_status in the db to the voucherStatus passed in, by
	 * offer id and redeem code.
	 */
	public void setVoucherStatus(String offerId, String redeemCode,
			int voucherStatus) {
		ContentValues values = new ContentValues();

		values.put("voucher_status", voucherStatus);

		getContentResolver().update(
				voucherUri,
				values,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode });
	}

	/**
	 * Sets claim and voucher status to 1 and records the claim time but leaves synchronized_status
	 * alone, so an offline-type voucher stays in getOfflineVouchers while its synchronized_status
	 * is not 1.
	 */
	public void markClaimed(String offerId, String redeemCode,
			String secretCode, long claimTimestamp) {
		ContentValues values = new ContentValues();

		values.put("claim_status", 1);
		values.put("voucher_status", 1);
		values.put("claim_timestamp", claimTimestamp);

		// non-empty secret codes are stored hex-encoded
		if (!TextUtils.isEmpty(secretCode))
			secretCode = CipherUtils.stringToHex(secretCode);
		// An empty or null code is stored unchanged.
		values.put("claim_secret_code", secretCode);
		
		getContentResolver().update(
				voucherUri,
				values,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode });
	}

	/**
	 * Updates the claim_status and close_timestamp in the db to the values
	 * passed in, by offer id and redeem code.
	 */
	public void updateClaimStatus(String offerId, String redeemCode,
			int claimStatus, long closeTimestamp) {
		ContentValues values = new ContentValues();

		values.put("claim_status", claimStatus);

		values.put("close_timestamp", closeTimestamp);

		getContentResolver().update(
				voucherUri,
				values,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode });
	}

	/**
	 * Updates the close_timestamp in the db to the closeTimestamp passed in, by
	 * offer id and redeem code.
	 */
	public void setCloseTimestamp(String offerId, String redeemCode,
			long closeTimestamp) {
		ContentValues values = new ContentValues();
		values.put("close_timestamp", closeTimestamp);
		getContentResolver().update(
				voucherUri,
				values,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode });
	}

	/**
	 * getUnscheduledClaimableVouchers selects rows where this flag is 0, so a nonzero value takes
	 * the voucher out of that list.
	 */
	public void setClaimNotificationScheduled(String offerId,
			String redeemCode, int scheduled) {
		ContentValues values = new ContentValues();
		values.put("claim_notification_scheduled", scheduled);
		getContentResolver().update(
				voucherUri,
				values,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode });
	}

	public void setClaimNotificationAppeared(String offerId,
			String redeemCode, int appeared) {
		ContentValues values = new ContentValues();
		values.put("claim_notification_appeared", appeared);
		getContentResolver().update(
				voucherUri,
				values,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode });
	}
	
	public void deleteExpiredVouchers() {
		long currentTimeMillis = TimeUtils.currentTimeMillis();
		
		// Matching vouchers are looked up first, then deleted one by one by offer id and redeem
		// code in a single batch after the cursor is closed.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// delete vouchers that expired or were claimed more than three days ago
		Cursor cursor = null;
		try {
			// The time tests are the negation of the getVouchers filter with the same three-day
			// cutoff. Beyond that, offline vouchers go only if unclaimed or claimed with
			// synchronized_status 1, online vouchers go regardless, and rows of any other claim
			// type stay. E.g. an offline voucher claimed four days ago but never synchronized is
			// kept.
			cursor = getContentResolver().query(
					voucherUri,
					null,
					"((claim_timestamp = 0 AND max_claim_timestamp <= ?) OR ("
							+ "claim_timestamp > 0 AND claim_timestamp <= ?)) AND ("
							+ "(claim_type = ? AND "
									+ "("
											+ "(claim_timestamp > 0 AND synchronized_status = ?) OR claim_timestamp = 0"
									+ ")"
							+ ") OR claim_type = ?)",
					new String[] { String.valueOf(currentTimeMillis - 259200000L),
							String.valueOf(currentTimeMillis - 259200000L),
							"offline",
							String.valueOf(1),
							"online" },
							null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String offerId = cursor.getString(cursor
							.getColumnIndex("offer_id"));
					String redeemCode = cursor.getString(cursor
							.getColumnIndex("redeem_code"));
					operations.add(ContentProviderOperation
							.newDelete(voucherUri)
							.withSelection(
									"offer_id = ? AND redeem_code = ?",
									new String[] { offerId, redeemCode })
							.withYieldAllowed(true).build());
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

		// An empty result sends no batch because applyBatch3 skips empty lists.
		applyBatch3(operations);
	}

	/**
	 * Sets the Voucher Merchant Rate Timestamp by offer id and redeem code.
	 */
	public void setMerchantRateTimestamp(String offerId, String redeemCode,
			long merchantRateTimestamp) {
		ContentValues values = new ContentValues();
		values.put("merchant_rate_timestamp",
				merchantRateTimestamp);
		getContentResolver().update(
				voucherUri,
				values,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode });
	}
	
	/**
	 * Sets the Voucher Net Promoter Score (NPS) Rate Timestamp by offer id and redeem code.
	 */
	public void setNpsRateTimestamp(String offerId, String redeemCode, long npsRateTimestamp) {
		ContentValues values = new ContentValues();
		values.put("nps_rate_timestamp", npsRateTimestamp);
		getContentResolver().update(
				voucherUri,
				values,
				"offer_id = ? AND redeem_code = ?",
				new String[] { offerId, redeemCode });
	}

	/**
	 * Skips the call for an empty list; provider failures are printed and swallowed, so callers
	 * get no signal that the batch failed.
	 */
	private void applyBatch3(ArrayList<ContentProviderOperation> operations) {
		if (operations.size() > 0) {
			try {
				getContentResolver().applyBatch(
						"com.dorbetec.indramayu", operations);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

}
