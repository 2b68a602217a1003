/*
 * Keeps the local offer store in step with the server and answers offer queries from it. Offer
 * lists are refreshed either by a full request per tab or, when the tab was requested within the
 * last minute, by a quantity-only request. The per-tab request times live in AppPreferences:
 * markSynced writes them and refreshOffers and loadOffers read them back. Most replies arrive in
 * Retrofit callbacks, and database work is wrapped in ValueSupplier tasks handed to executeAsync
 * along with the caller's ResultCallback. The offers DAO is shared with OfferFullSyncCallback and
 * OfferFullSyncTask, which reach this class's package-private members, and Rx Observables wrap the
 * refresh paths.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.location.Location;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.data.AppsBanner;
import com.dorbetec.indramayu.core.data.DeeplinkData;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.TemplateAttribute;
import com.dorbetec.indramayu.core.data.UsedUniqueCode;
import com.dorbetec.indramayu.core.net.response.OfferQuantity;
import com.dorbetec.indramayu.core.net.response.OfferUniqueList;
import com.dorbetec.indramayu.core.service.FileSyncService;
import com.dorbetec.indramayu.core.service.LocationUpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class OfferSyncManager extends ApiBase {

	/**
	 * Left package-private; OfferFullSyncTask reaches it as syncCallback.manager.offers. Field
	 * initializers run after super(context) returns, so getAppContext() is called once the ApiBase
	 * constructor has finished.
	 */
	OfferDao offers = new OfferDao(getAppContext());
	private AppsBannerDao bannerStore = new AppsBannerDao(getAppContext());
	/**
	 * Only syncOfferFiles uses this store, to learn which outlet file URLs are already synced.
	 */
	private OutletDao uniqueCodeStore = new OutletDao(getAppContext());
	/**
	 * Used by readOffer and readDeeplink to decrypt the incoming id strings.
	 */
	private CipherUtils converter = new CipherUtils();

	public OfferSyncManager(Context context) {
		super(context);
	}

	/**
	 * Chooses between a full sync and a quantity-only sync from the tab's last request time. For a
	 * combined "GIFT+LIFE" tab the GIFT time is read, since markSynced on such a key stamps GIFT
	 * and LIFE alike. Example: since = 1000000 and now = 1045000 give a gap of 45000, which is not
	 * above 60000, so only quantities are synced; at now = 1060001 the gap is 60001 and a full
	 * sync runs. A gap of exactly 60000 still counts as fresh.
	 */
	public void refreshOffers(final String tab, final ResultCallback<List<Offer>> callback) {
		final long timestamp = TimeUtils.currentTimeMillis();
		long since = tab.contains("GIFT+LIFE") ?
			AppPreferences.getInstance(getAppContext()).getOfferRequestTime("GIFT") :
			AppPreferences.getInstance(getAppContext()).getOfferRequestTime(tab);
		// A full sync is done when the last one is older than one minute
		boolean fullSyncNeeded = (timestamp - since) > 60000L;
		if (fullSyncNeeded) {
			syncOfferFull(tab, callback);
		} else {
			syncOfferQuantity(tab, callback);
			// Within the minute, a tab containing PRIVILEGE also gets a full sync of "PRIVILEGE"
			// with the same callback. That callback can therefore be answered twice: once by the
			// quantity path and once by the full sync.
			if (tab.contains("PRIVILEGE")) {
				syncOfferFull("PRIVILEGE", callback);
			}
		}
	}

	/**
	 * Uses the same staleness rule as refreshOffers, but a fresh tab gets no network call at all.
	 * The callback then receives a null list, so callers must cope with null.
	 */
	public void loadOffers(final String tab, final ResultCallback<List<Offer>> callback) {
		final long timestamp = TimeUtils.currentTimeMillis();
		long since = tab.contains("GIFT+LIFE") ?
			AppPreferences.getInstance(getAppContext()).getOfferRequestTime("GIFT") :
			AppPreferences.getInstance(getAppContext()).getOfferRequestTime(tab);
		boolean fullSyncNeeded = (timestamp - since) > 60000L;
		if (fullSyncNeeded) {
			syncOfferFull(tab, callback);
		} else {
			notifySuccess(callback, null);
		}
	}

	/**
	 * The offer is read locally first; a missing row is reported as
	 * SQLiteCantOpenDatabaseException through notifyFailure. An offer with no codes left (a count
	 * of 0 or below) is returned as stored, with no request. Otherwise only this offer's quantity
	 * is refreshed and the row is read again, so the caller sees the updated count.
	 */
	public void fetchOffer(final String offerId, final ResultCallback<Offer> callback) {
		if (!checkConnected(callback)) return;
		final Offer offer = offers.findById(offerId);
		if (offer == null) {
			notifyFailure(callback, new SQLiteCantOpenDatabaseException());
			return;
		}
		if (offer.getRedeemCodeLeft() < 1) {
			callback.onSuccess(offer);
		} else {
			List<String> ids = new ArrayList<>();
			ids.add(offerId);
			syncQuantities(ids, new ResultCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					callback.onSuccess(offers.findById(offerId));
				}

				@Override
				public void onError(Throwable e) {
					callback.onError(e);
				}
			});
		}
	}

	/**
	 * Refreshes redeem quantities for the stored GIFT and/or LIFE offers named in the tab;
	 * "GIFT+LIFE" matches both. Each stock row holds the offer id at index 0 and the quantity at
	 * index 1, and a quantity that does not parse counts as 0. Example: rows ("a", "0") and ("b",
	 * "3") set qtyAvailable and request both ids, zero-stock a included. Rows ("a", "0") and ("b",
	 * "x") leave it false, so no request is made and the stored offers are returned unchanged.
	 */
	public void syncOfferQuantity(final String tab, final ResultCallback<List<Offer>> callback) {
		Logger2.log("sync offer quantity called");
		if (!checkConnected(callback)) return;
		List<String> ids = new ArrayList<String>();
		boolean qtyAvailable = false;
		List<String[]> currentOffers = new ArrayList<>();
		if (tab.contains("GIFT")) currentOffers.addAll(offers.getStockByPromoType("GIFT"));
		if (tab.contains("LIFE")) currentOffers.addAll(offers.getStockByPromoType("LIFE"));
		for (String[] row : currentOffers) {
			int quantity = 0;
			try {
				quantity = Integer.parseInt(row[1], 10);
			} catch (Exception e) {}
			if (!qtyAvailable && quantity > 0) qtyAvailable = true;
			String offerId = row[0];
			ids.add(offerId);
		}
		// When no row has stock, the network is skipped. Expired offers are still purged before
		// the tab's offers are read back.
		if (!qtyAvailable || ids.size() < 1) {
			Logger2.log("current offers has no quantity at all or nothing in the list, result will be returned directly");
			executeAsync(callback, new ValueSupplier() {
				@Override
				public Object call() {
					offers.deleteExpired();
					return offers.getByPromoType(tab);
				}
			});
		} else {
			// Expired offers are purged only after the new quantities are stored, so the list
			// handed back reflects both.
			syncQuantities(ids, new ResultCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					offers.deleteExpired();
					callback.onSuccess(offers.getByPromoType(tab));
				}

				@Override
				public void onError(Throwable e) {
					callback.onError(e);
				}
			});
		}
	}

	/**
	 * Sends the ids as an encoded payload with a 60-second timeout. On success the server version
	 * is saved when present. The redeem quantities are then written in an executeAsync task that
	 * returns null, which is the Void result the callback sees. A body without items writes
	 * nothing but still reports success, and a RetrofitError goes to notifyError.
	 */
	private void syncQuantities(List<String> ids, final ResultCallback<Void> callback) {
		OfferQuantityRequest request = new OfferQuantityRequest();
		request.setIds(ids);
		Logger2.log("Requesting result quantity from server");
		createDefaultRequestWithTimeout(60000L)
			.getOfferQuantity(CipherUtils.toRemotePayload(request), new Callback() {
				@Override
				public void success(Object o, Response response) {
					onQuantitiesResponse((ApiResponse<ItemsWrapper<OfferQuantity>>) o, response);
				}

				public void onQuantitiesResponse(final ApiResponse<ItemsWrapper<OfferQuantity>> result, Response response) {
					if (result != null && result.getData() != null) {
						AppPreferences.getInstance(getAppContext()).saveServerVersion(result.getData().getVersion());
					}
					executeAsync(callback, new ValueSupplier() {
						@Override
						public Object call() {
							if (result != null &&
								result.getData() != null && result.getData().getItems() != null) {
								offers.updateRedeemQuantities(result.getData().getItems());
							}
							return null;
						}
					});
				}

				@Override
				public void failure(RetrofitError e) {
					notifyError(callback, e);
				}
			});
	}

	/**
	 * Stores the tab's request time, which refreshOffers and loadOffers compare with the clock to
	 * choose a full sync. Keys are stored as given, so OfferFullSyncCallback splits "GIFT+LIFE"
	 * before calling here.
	 */
	void markSynced(String tab, long timestamp) {
		AppPreferences.getInstance(getAppContext()).saveOfferRequestTime(tab, timestamp);
	}

	/**
	 * Requests the tab's offers with a 60-second timeout; OfferFullSyncCallback stores them and
	 * stamps the tab. Nothing is sent when checkConnected fails, and the tab's request time is
	 * then left unchanged.
	 */
	private void syncOfferFull(String tab, final ResultCallback<List<Offer>> callback) {
		Logger2.log("sync offer full called");
		if (!checkConnected(callback)) return;
		createDefaultRequestWithTimeout(60000L)
			.getOffers(tab, new OfferFullSyncCallback(this, callback, tab));
	}

	/**
	 * Queues downloads only for outlet file URLs that are non-empty and not yet in the synced set;
	 * the HashSet drops duplicates among the offers. Example: offers with URLs u1, u1 and u2, with
	 * u2 already synced, start FileSyncService with [u1]. No service call is made when nothing is
	 * new.
	 */
	void syncOfferFiles(List<Offer> result) {
		Set<String> existingUrl = uniqueCodeStore.getSyncedUrls();
		Set<String> newUrl = new HashSet<>();
		for (Offer offer : result) {
			if (!TextUtils.isEmpty(offer.getOutletFileUrl())) {
				if (!existingUrl.contains(offer.getOutletFileUrl())) {
					newUrl.add(offer.getOutletFileUrl());
				}
			}
		}
		if (!newUrl.isEmpty()) {
			FileSyncService.startSync(new ArrayList<String>(newUrl), appContext);
		}
	}

	/**
	 * Runs a blocking request on the caller's thread: getNextDaysOffers returns its response
	 * directly and signals failure by throwing RetrofitError. No network, an invalid session or a
	 * failed client reset each schedule a retry and return early, skipping the three-day sync at
	 * the end. The rounded timestamp is saved as the offer-updated time and also serves as the
	 * base for the next automatic sync.
	 */
	public void syncNextDaysOffers(final Context context, final boolean cacheMode) {
		SyncAlarmScheduler scheduler = SyncAlarmScheduler.getInstance(getAppContext());
		Logger2.log("sync::Offer updated check received, proceed to next days offer synchronization");
		if (!ConnectivityUtil.isConnected(getAppContext())) {
			Logger2.log("sync::Offer updated check received, status: network not available");
			scheduler.scheduleUpdatedOfferSync(true);
			return;
		}
		if (!checkSessionValid(null)) {
			Logger2.log("sync::Offer updated sync failed, session is empty");
			scheduler.scheduleUpdatedOfferSync(true);
			return;
		}
		AppSyncManager manager = new AppSyncManager(context);
		if (!manager.resetRequestClient()) {
			Logger2.log("sync::Offer updated check received, status: invalid session");
			scheduler.scheduleUpdatedOfferSync(true);
			return;
		}
		long timestamp = scheduler.roundToNotificationHour(TimeUtils.currentTimeMillis());
		Logger2.log("sync::Offer updated check received, status: network available");
		if (DeviceInfo2.isAutoTimeEnabled(getAppContext())) {
			try {
				AnalyticsTracker.logEvent(context, cacheMode ? "nextdays_fallback" : "nextdays_offer");
				ApiResponse<ItemsWrapper<Offer>> response = ApiBase.createRequest(getAppContext()).getNextDaysOffers();
				// The four schedule calls below run whether or not the response carried data.
				if (response != null && response.getData() != null) {
					AppPreferences appPrefs = AppPreferences.getInstance(getAppContext());
					appPrefs.saveServerVersion(response.getData().getVersion());
					appPrefs.saveOfferUpdatedTimestamp(timestamp);
					if (response.getData().getItems() != null) {
						Logger2.log("sync::Offer updated get list from API success, returned data size: " + response.getData().getItems().size());
						// Passes a null key and false, where the full tab sync passes its tab and
						// true.
						offers.syncOffers(null, response.getData().getItems(), false);
					}
					if (response.getData().getGames() != null) {
						Logger2.log("sync::Offer updated game list from API success, returned data size: ", response.getData().getGames().size());
						new GameDao(context).refreshGames(response.getData().getGames());
					}
				}
				scheduler.scheduleNotifyAvailableOffer();
				scheduler.scheduleNotifyAvailableGames();
				scheduler.schedulePreloadImage(0);
				scheduler.schedulePreloadOutlet(0);
			} catch (RetrofitError e) {
				// An invalid session is only logged. Every RetrofitError resets the offer-updated
				// time to 0 and schedules a retry, and the three-day sync is still scheduled
				// afterwards.
				if (mapError(e) instanceof ServerInvalidSessionException) {
					Logger2.log("sync::Offer updated session invalid");
				}
				AppPreferences.getInstance(getAppContext()).saveOfferUpdatedTimestamp(0L);
				Logger2.log("sync::Offer updated get list from API failure", e);
				scheduler.scheduleUpdatedOfferSync(true);
			}
		} else {
			// With auto time disabled nothing is requested, but after the retry is queued the
			// three-day sync is still scheduled.
			Logger2.log("sync::Offer updated get list from API failure, auto time disabled");
			scheduler.scheduleUpdatedOfferSync(true);
		}
		// Next automatic sync three days later
		scheduler.scheduleAutoSyncNextOffer(timestamp + 259200000L);
	}

	public List<Offer> getAllOffers() {
		return offers.getAllOffers();
	}

	/**
	 * The flagged offers not yet started and not yet reminded (reminder_state 0), earliest start
	 * first: the offers the coming notifications will show.
	 */
	public List<Offer> getNextOffers() {
		long now = TimeUtils.currentTimeMillis();
		List<Offer> nextOffers = new ArrayList<Offer>();
		for (Offer offer : offers.getAllOffers()) {
			// The start check is inclusive, so an offer starting at this very millisecond counts.
			if (offer.getStartTimestamp() >= now && offer.getThirdLocalValue() == 0) {
				nextOffers.add(offer);
			}
		}
		// Long.compare gives ascending start order without the overflow a subtraction of two longs
		// could hit.
		java.util.Collections.sort(nextOffers, new java.util.Comparator<Offer>() {
			@Override
			public int compare(Offer first, Offer second) {
				return Long.compare(first.getStartTimestamp(), second.getStartTimestamp());
			}
		});
		return nextOffers;
	}

	/**
	 * Requests unique codes for one offer. skipValidation is sent as the request's skip flag, and
	 * it also makes a successful reply report null instead of the body. Errors go through
	 * toUniqueCodeException: a BaseRetrofitException result goes to notifyFailure, and anything
	 * else reports the raw RetrofitError through notifyError.
	 */
	public void syncUniqueCode(String offerId, final boolean skipValidation, final ResultCallback<OfferUniqueList> callback) {
		Logger2.log("sync offer unique code called");
		if (!checkConnected(callback)) return;
		OfferUniqueRequest request = new OfferUniqueRequest();
		request.setOfferId(offerId);
		request.setSkipResult(skipValidation);
		createDefaultRequest().getOfferUniqueCodes(CipherUtils.toRemotePayload(request), new Callback() {
			@Override
			public void success(Object o, Response response) {
				onUniqueCodeResponse((ApiResponse<OfferUniqueList>) o, response);
			}

			public void onUniqueCodeResponse(ApiResponse<OfferUniqueList> result, Response response) {
				if (skipValidation) {
					notifySuccess(callback, null);
				} else {
					notifySuccess(callback, result != null ? result.getData() : null);
				}
			}

			@Override
			public void failure(RetrofitError e) {
				Throwable mapped = toUniqueCodeException(e);
				if (mapped instanceof BaseRetrofitException) {
					notifyFailure(callback, mapped);
				} else {
					notifyError(callback, e);
				}
			}

			// Maps the server error code to a specific exception. A body that cannot be parsed, or
			// a code not listed, returns the RetrofitError unchanged. Example: code 600003 yields
			// OfferUniqueEmptyException, while code 123 yields e.
			private Throwable toUniqueCodeException(RetrofitError e) {
				ApiResult errorBody = parseErrorBody(e);
				if (errorBody == null) {
					return e;
				}
				int code = errorBody.getCode();
				if (code == 600001) {
					return new OfferUniqueExpiredException(e, appContext);
				} else if (code == 600000) {
					return new OfferUniqueNotFoundException(e, appContext);
				} else if (code == 600003) {
					return new OfferUniqueEmptyException(e, appContext);
				} else if (code == 300104) {
					return new OfferUniqueEmptyVoucherException(e, appContext);
				} else if (code == 600002) {
					// Code 600002 reads the body twice. It is first read with an untyped value; if
					// data or value is absent, OfferUniqueAlreadyExistsException is returned.
					// Otherwise it is read again with UsedUniqueCode, so the conflict exception
					// carries the registration, which can still be null. A null first parse also
					// lands in the conflict branch, and any parse exception is printed before e is
					// returned.
					try {
						ApiResponse<DataWrapper> voucherResponse = (ApiResponse<DataWrapper>) e.getBodyAs(new TypeReference<ApiResponse<DataWrapper>>(){}.getType());
						if (voucherResponse != null && (voucherResponse.getData() == null || voucherResponse.getData().getValue() == null)) {
							return new OfferUniqueAlreadyExistsException(e, appContext);
						} else {
							ApiResponse<DataWrapper<UsedUniqueCode>> conflictResponse = (ApiResponse<DataWrapper<UsedUniqueCode>>) e.getBodyAs(new TypeReference<ApiResponse<DataWrapper<UsedUniqueCode>>>(){}.getType());
							UsedUniqueCode registration = conflictResponse != null && conflictResponse.getData() != null ? conflictResponse.getData().getValue() : null;
							return new OfferUniqueConflictException(e, registration, appContext);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					return e;
				}
				return e;
			}
		});
	}

	/**
	 * Passes the name as the tab, with no privilege, unlock or category filter and an empty city,
	 * which disables the city filter.
	 */
	public void loadOffersByName(String name, ResultCallback<List<Offer>> callback) {
		queryOffers(name, null, null, null, "", callback);
	}

	/**
	 * An ordinary filtered query with geolocation off and no location. city must not be null,
	 * because queryOffersLocal calls isEmpty on it.
	 */
	public void queryOffers(String tab, int[] privilege, Boolean unlocked,
	                        String categoryId, String city, ResultCallback<List<Offer>> callback) {
		queryOffersLocal(tab, privilege, unlocked, categoryId, false, city, null, callback);
	}

	/**
	 * location must be non-null. A fix at exactly (0, 0) is taken as no location, so the query
	 * falls back to the filtered path with queryGeolocation set.
	 */
	public void queryOffersNearby(String tab, int[] privilege, Boolean unlocked,
	                      String categoryId, Location location, ResultCallback<List<Offer>> callback) {
		Location loc = location.getLatitude() == 0 && location.getLongitude() == 0 ? null : location;
		queryOffersLocal(tab, privilege, unlocked, categoryId, true, "", loc, callback);
	}

	/**
	 * Splits the offers found by loadOffersByName by isPinned: pinned offers go under 101010 and
	 * the rest under 101011. On success both keys are present, even when a list is empty. Errors
	 * pass through unchanged.
	 */
	public void groupOffersByPrivilege(String tab, final ResultCallback<Map<Integer, List<Offer>>> callback) {
		final Map<Integer, List<Offer>> groupedOffers = new HashMap<>();
		final List<Offer> privilegedOffers = new ArrayList<>();
		final List<Offer> normalOffers = new ArrayList<>();
		loadOffersByName(tab, new ResultCallback<List<Offer>>() {
			@Override
			public void onSuccess(List<Offer> result) {
				for (Offer offer : result) {
					if (offer.isPinned()) {
						privilegedOffers.add(offer);
					} else {
						normalOffers.add(offer);
					}
				}
				groupedOffers.put(101010, privilegedOffers);
				groupedOffers.put(101011, normalOffers);
				callback.onSuccess(groupedOffers);
			}

			@Override
			public void onError(Throwable e) {
				callback.onError(e);
			}
		});
	}

	/**
	 * A non-null location replaces every other filter with a distance query. Life and ads offers
	 * without a redeem type (news and ads items) are always dropped here; getOffersForCategory
	 * returns them. Redeemable LIFE offers stay.
	 */
	private void queryOffersLocal(
		final String tab, final int[] privilege, final Boolean unlocked, final String categoryId,
		final boolean queryGeolocation, final String city, final Location location, final ResultCallback<List<Offer>> callback) {
		// Nothing is queried when checkInternetAccess fails, and expired offers are purged before
		// reading. A location switches to a distance query, but the isLifeOrAds check and the city
		// filter below still apply. Example: with city "X", an offer listing no cities is kept and
		// one listing only "Y" is dropped.
		if (!checkInternetAccess(callback)) return;
		executeAsync(callback, new ValueSupplier() {
			@Override
			public Object call() {
				offers.deleteExpired();
				List<Offer> allOffers;
				if (location != null) {
					allOffers = offers.getOffersByDistance(location.getLatitude(), location.getLongitude());
				} else {
					allOffers = offers.getFilteredOffers(tab, privilege, unlocked, categoryId, queryGeolocation);
				}
				List<Offer> filteredOffers = new ArrayList<>();
				for (Offer offer : allOffers) {
					if (!offer.isLifeOrAds()) {
						if (city.isEmpty()) {
							filteredOffers.add(offer);
						} else if (offer.getCities().isEmpty() || offer.getCities().contains(city)) {
							filteredOffers.add(offer);
						}
					}
				}
				return filteredOffers;
			}
		});
	}

	/**
	 * Reads life and ads offers for the category after purging expired ones; earlyBird is passed
	 * straight to the DAO.
	 */
	public void getOffersForCategory(final Integer categoryId, final boolean earlyBird,
	                                 ResultCallback<List<Offer>> callback) {
		if (!checkInternetAccess(callback)) return;
		executeAsync(callback, new ValueSupplier() {
			@Override
			public Object call() {
				offers.deleteExpired();
				return offers.getLifeAndAdsOffers(categoryId, earlyBird);
			}
		});
	}

	/**
	 * Decides whether the current banner offer may be shown. Show records of other banners are
	 * deleted first. This banner's shows are then counted over a window of intervalDays and over a
	 * window of 1, and both counts must stay below their limits. Example: showPerInterval 3,
	 * maxShowPerDay 1 and counts 2 and 1 give 1 < 1 false, so null is reported. No show is
	 * recorded here, and with no banner offer the callback is never called.
	 */
	public void showAppsBanner(ResultCallback<Offer> callback) {
		Offer offer = offers.getAppsBannerOffer();
		if (offer != null) {
			AppsBanner banner = offer.getOpenAppsBanner();
			bannerStore.deleteAllExcept(banner.getId());
			int intervalDays = offer.getOpenAppsBanner().getIntervalDay();
			int totalShowed = bannerStore.countRecentShows(banner.getId(), intervalDays);
			int totalShowedToday = bannerStore.countRecentShows(banner.getId(), 1);
			Logger2.log("current apps banner rules : max shown per interval %s & max shown per day %s",
				banner.getShowPerInterval(), banner.getMaxShowPerDay());
			if (totalShowed < banner.getShowPerInterval() && totalShowedToday < banner.getMaxShowPerDay()) {
				Logger2.log("showing apps banner, total shown %s per interval, total shown %s today",
					totalShowed, totalShowedToday);
				callback.onSuccess(offer);
			} else {
				Logger2.log("apps banner showing limit, total shown %s per interval, total shown %s today",
					totalShowed, totalShowedToday);
				callback.onSuccess(null);
			}
		} else {
			Logger2.log("No active apps banner for today");
		}
	}

	public void getCurrentOffer(ResultCallback<Offer> callback) {
		// The portal offer is looked up for the current time; a null result is passed to the
		// callback as it is.
		Offer offer = offers.findPortalOffer(TimeUtils.currentTimeMillis());
		callback.onSuccess(offer);
	}

	public Offer getOfferById(String id) {
		return offers.findById(id);
	}

	public List<Offer> getOffersByIds(List<String> ids) {
		return offers.getByIds(ids);
	}

	/**
	 * Every returned offer is stored with insertOffer(offer, true) and its files are queued. The
	 * result is the last stored offer whose id was requested, and a reply containing none of them
	 * reports a bare Throwable. A reply without items only logs, leaving the callback unanswered.
	 * The catch covers a RetrofitError thrown while setting up the call, which is only logged.
	 */
	public void fetchOnDemandOffer(final List<String> offerId, final ResultCallback<Offer> callback) {
		TypedInput data = CipherUtils.toRemotePayload(offerId);
		try {
			createRequest(getAppContext()).getSpecificOffers(data, new Callback() {
				@Override
				public void success(Object o, Response response) {
					onOnDemandResponse((ApiResponse<ItemsWrapper<Offer>>) o, response);
				}

				public void onOnDemandResponse(ApiResponse<ItemsWrapper<Offer>> result, Response response) {
					if (result != null && result.getData() != null && result.getData().getItems() != null) {
						Offer rv = null;
						for (Offer offer : result.getData().getItems()) {
							offers.insertOffer(offer, true);
							if (offerId.contains(offer.getOfferId())) {
								rv = offer;
							}
						}
						syncOfferFiles(result.getData().getItems());
						if (rv != null) {
							callback.onSuccess(rv);
						} else {
							callback.onError(new Throwable());
						}
					} else {
						Logger2.log("sync::Failed to retrieve on-demand offer from server");
					}
				}

				@Override
				public void failure(RetrofitError error) {
					Logger2.log("sync::Failed to retrieve on-demand offer from server", error);
					callback.onError(error);
				}
			});
		} catch (RetrofitError e) {
			Logger2.log("sync::Offer on-demand get list from API failure", e);
		}
	}

	/**
	 * Only one offer is stored here: ids are tried in request order, and the first one found in
	 * the reply is inserted with false and reported. Example: requesting [b, a] when the reply
	 * holds a and b stores and returns b. No match, or a reply without items, reports null as a
	 * success.
	 */
	public void fetchOnDemandOfferGcm(final List<String> offerId, final ResultCallback<Offer> callback) {
		try {
			TypedInput data = CipherUtils.toRemotePayload(offerId);
			createRequest(getAppContext()).getSpecificOffers(data, new Callback() {
				@Override
				public void success(Object o, Response response) {
					onGcmResponse((ApiResponse<ItemsWrapper<Offer>>) o, response);
				}

				public void onGcmResponse(ApiResponse<ItemsWrapper<Offer>> result, Response response) {
					Offer rv = null;
					if (result == null || result.getData() == null || result.getData().getItems() == null) {
						callback.onSuccess(null);
						return;
					}
					for (String id : offerId) {
						for (Offer e : result.getData().getItems()) {
							if (e.getOfferId().equals(id)) {
								offers.insertOffer(e, false);
								rv = e;
								break;
							}
						}
						if (rv != null) {
							break;
						}
					}
					callback.onSuccess(rv);
				}

				@Override
				public void failure(RetrofitError error) {
					callback.onError(error);
				}
			});
		} catch (RetrofitError e) {
			Logger2.log("gcm::Failed to retrieve on-demand offer from server", e);
		}
	}

	/**
	 * The id is decrypted with decryptTwice and parsed as Offer JSON. A null decrypt result or a
	 * parse failure both give null.
	 */
	public Offer readOffer(String id) {
		String decrypted = converter.decryptTwice(id);
		if (decrypted == null) return null;
		try {
			JsonCodec codec = new JsonCodec();
			return codec.fromJson(decrypted, Offer.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same decoding as readOffer, but parses into DeeplinkData.
	 */
	public DeeplinkData readDeeplink(String id) {
		String decrypted = converter.decryptTwice(id);
		if (decrypted == null) return null;
		try {
			JsonCodec codec = new JsonCodec();
			return codec.fromJson(decrypted, DeeplinkData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Works only on local data. Nearby offers are read, marked visible in the store, and flagged
	 * locally on the returned objects. The local list shadows the field, which is why
	 * OfferSyncManager.this.offers is needed.
	 */
	public void syncNearbyOffers(final double latitude, final double longitude, ResultCallback<List<Offer>> callback) {
		executeAsync(callback, new ValueSupplier() {
			@Override
			public Object call() {
				List<Offer> offers = OfferSyncManager.this.offers.getOffersNearby(false, latitude, longitude);
				OfferSyncManager.this.offers.updateVisibility(true, offers);
				for (Offer offer : offers) {
					offer.setLocalFlag(true);
				}
				return offers;
			}
		});
	}

	public List<Offer> getOffersFiltered(boolean unlock) {
		return offers.getHomeOffers(unlock);
	}

	/**
	 * OfferFullSyncTask calls this with true after a full sync is stored.
	 */
	public void setLocationUpdates(boolean active) {
		if (active) {
			LocationUpdateService.scheduleUpdates(getAppContext());
		} else {
			LocationUpdateService.cancelUpdates(getAppContext());
		}
	}

	/**
	 * Calls the endpoint described by the offer's getAccessibleValidation template. A missing
	 * template reports a bare Throwable, but a missing URL returns without ever calling the
	 * callback. The first device id, if any, and the session id fill the template values. GET
	 * sends headers and query params; POST also sends the body list encoded by CipherUtils. Any
	 * other method sends nothing and never answers the callback.
	 */
	public void requestOffer(Offer offer, final ResultCallback<ApiResult> callback) {
		if (offer.getAccessibleValidation() == null) {
			callback.onError(new Throwable());
			return;
		}
		final Context ctx = appContext.getApplicationContext();
		final List<TemplateAttribute> headers = offer.getAccessibleValidation().getHeader();
		final List<TemplateAttribute> queryParams = offer.getAccessibleValidation().getParam();
		final List<TemplateAttribute> bodyParams = offer.getAccessibleValidation().getPayload();
		String url = offer.getAccessibleValidation().getUrl();
		if (url == null) return;
		List<String> imeis = DeviceInfo2.getDeviceIds(appContext);
		final String imei = imeis != null && !imeis.isEmpty() ? imeis.get(0) : null;
		final String sessionId = AppPreferences.getInstance(ctx).getSession().getSessionId();
		// Template values naming sessionId, imei or offerId are replaced by the actual values
		final ApiService client = createInterceptedRequest(ctx, url, new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				// Only headers whose value names sessionId, imei or offerId are added; any other
				// header is dropped. Query params with other values keep their literal value
				// instead. Matching uses contains and checks sessionId, then imei, then offerId,
				// so a value containing both sessionId and imei becomes the session id. A missing
				// session id or device id becomes an empty string.
				for (TemplateAttribute header : headers) {
					if (header.getValue().contains("sessionId")) {
						request.addHeader(header.getKey(), sessionId != null ? sessionId : "");
					} else if (header.getValue().contains("imei")) {
						request.addHeader(header.getKey(), imei != null ? imei : "");
					} else if (header.getValue().contains("offerId")) {
						request.addHeader(header.getKey(), offer.getOfferId());
					}
				}
				for (TemplateAttribute templateAttribute : queryParams) {
					if (templateAttribute.getValue().contains("sessionId")) {
						request.addQueryParam(templateAttribute.getKey(), sessionId != null ? sessionId : "");
					} else if (templateAttribute.getValue().contains("imei")) {
						request.addQueryParam(templateAttribute.getKey(), imei != null ? imei : "");
					} else if (templateAttribute.getValue().contains("offerId")) {
						request.addQueryParam(templateAttribute.getKey(), offer.getOfferId());
					} else {
						request.addQueryParam(templateAttribute.getKey(), templateAttribute.getValue());
					}
				}
				String versionCode = String.valueOf(DeviceInfo2.getVersionCode(ctx));
				// versionCode is appended to every request through this client, after the template
				// params.
				request.addQueryParam("versionCode", versionCode);
			}
		});
		String method = offer.getAccessibleValidation().getMethod();
		switch (method) {
			case "GET":
				client.getRoot(new Callback() {
					@Override
					public void success(Object o, Response response) {
						onApiResult((ApiResult) o, response);
					}

					public void onApiResult(ApiResult result, Response response) {
						callback.onSuccess(result);
					}

					@Override
					public void failure(RetrofitError e) {
						// Passing true selects the validation mapping for code 710001.
						Throwable mapped = toOfferException(e, true);
						if (mapped instanceof BaseRetrofitException) {
							notifyFailure(callback, mapped);
						} else {
							notifyError(callback, e);
						}
					}
				});
				break;
			case "POST":
				// Body attributes are copied into new TemplateAttribute objects with the same
				// substitution as query params, so the offer's own template list is not modified
				// here.
				List<TemplateAttribute> dp = new ArrayList<>();
				for (TemplateAttribute templateAttribute : bodyParams) {
					TemplateAttribute newTemplate = new TemplateAttribute();
					if (templateAttribute.getValue().contains("sessionId")) {
						newTemplate.setKey(templateAttribute.getKey());
						newTemplate.setValue(sessionId != null ? sessionId : "");
					} else if (templateAttribute.getValue().contains("imei")) {
						newTemplate.setKey(templateAttribute.getKey());
						newTemplate.setValue(imei != null ? imei : "");
					} else if (templateAttribute.getValue().contains("offerId")) {
						newTemplate.setKey(templateAttribute.getKey());
						newTemplate.setValue(offer.getOfferId());
					} else {
						newTemplate.setKey(templateAttribute.getKey());
						newTemplate.setValue(templateAttribute.getValue());
					}
					dp.add(newTemplate);
				}
				TypedInput data = CipherUtils.toRemotePayload(dp);
				client.postRoot(data, new Callback() {
					@Override
					public void success(Object o, Response response) {
						onApiResult((ApiResult) o, response);
					}

					public void onApiResult(ApiResult result, Response response) {
						callback.onSuccess(result);
					}

					@Override
					public void failure(RetrofitError e) {
						Throwable mapped = toOfferException(e, true);
						if (mapped instanceof BaseRetrofitException) {
							notifyFailure(callback, mapped);
						} else {
							notifyError(callback, e);
						}
					}
				});
				break;
		}
	}

	/**
	 * Maps a server error code to a specific exception. A body that cannot be parsed, or a code
	 * not listed, returns the RetrofitError itself. Code 710001 maps to the validation exception
	 * when validate is true and to the registration exception only when it is false; both callers
	 * in this class pass true.
	 */
	private Throwable toOfferException(RetrofitError e, boolean validate) {
		ApiResult body = parseErrorBody(e);
		if (body == null) {
			return e;
		}
		int code = body.getCode();
		if (code == 200020) {
			return new ScValidationDeviceInvalidException(e, appContext);
		} else if (code == 710001 && validate) {
			return new ScValidationDeviceAlreadyRegisteredException(e, appContext);
		} else if (code == 600003) {
			return new ScValidationOfferNotFoundException(e, appContext);
		} else if (code == 600004) {
			return new ScValidationOfferMismatchException(e, appContext);
		} else if (code == 710003) {
			return new ScValidationCantGetEulaException(e, appContext);
		} else if (code == 710004) {
			return new ScValidationNoEulaException(e, appContext);
		} else if (code == 710002) {
			return new ScValidationEulaLimitReachedException(e, appContext);
		} else if (code == 710001) {
			return new ScRegistrationDeviceAlreadyRegisteredException(e, appContext);
		} else if (code == 600002) {
			return new ScRegistrationLinkAlreadyUsedException(e, appContext);
		} else if (code  == 600000) {
			return new ScRegistrationUniqueCodeInvalidException(e, appContext);
		} else if (code == 710008) {
			return new ScRegistrationNotFoundInReportingException(e, appContext);
		} else if (code == 710009) {
			return new ScRegistrationOrderUniqueCodeMismatchException(e, appContext);
		} else if (code == 710011) {
			return new ScValidationProductNotFoundException(e, appContext);
		} else if (code == 710010) {
			return new ScValidationPageNotAccessibleException(e, appContext);
		} else if (code == 710005) {
			return new ScRegistrationFailToValidateException(e, appContext);
		} else if (code == 710006) {
			return new ScRegistrationTimeExpiredException(e, appContext);
		} else if (code == 710012) {
			return new ScRegistrationNoActivePolicyException(e, appContext);
		} else if (code == 710013) {
			return new ScRegistrationProductNotExtendableException(e, appContext);
		} else if (code == 710014) {
			return new ScRegistrationNotValidForExtendException(e, appContext);
		} else if (code == 710015) {
			return new ScValidationCantValidateException(e, appContext);
		}
		return e;
	}

	/**
	 * Nothing runs until subscription. Each subscription starts a refreshOffers call, emits its
	 * list once and completes, while errors go to onError.
	 */
	public Observable observeOffers(final String tab) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribeTo((Subscriber<? super List<Offer>>) o);
			}

			public void subscribeTo(final Subscriber<? super List<Offer>> subscriber) {
				refreshOffers(tab, new ResultCallback<List<Offer>>() {
					@Override
					public void onSuccess(List<Offer> result) {
						subscriber.onNext(result);
						subscriber.onCompleted();
					}

					@Override
					public void onError(Throwable e) {
						subscriber.onError(e);
					}
				});
			}
		});
	}

	/**
	 * Works like observeOffers, but always runs syncOfferFull and skips the one-minute freshness
	 * check.
	 */
	public Observable observeOffersFull(final String tab) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object o) {
				subscribeTo((Subscriber<? super List<Offer>>) o);
			}

			public void subscribeTo(final Subscriber<? super List<Offer>> subscriber) {
				syncOfferFull(tab, new ResultCallback<List<Offer>>() {
					@Override
					public void onSuccess(List<Offer> result) {
						subscriber.onNext(result);
						subscriber.onCompleted();
					}

					@Override
					public void onError(Throwable e) {
						subscriber.onError(e);
					}
				});
			}
		});
	}
}
