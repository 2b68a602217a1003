/*
 * Receives the reply to a full offer request for one tab. A successful body has its server version
 * saved and its offers handed to an OfferFullSyncTask that runs through the manager's
 * executeAsync. A failure reports the error and still stamps the tab's request time.
 */
package unnamed;

import com.dorbetec.indramayu.core.data.Offer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class OfferFullSyncCallback implements Callback {

	final OfferSyncManager manager;
	final ResultCallback callback;
	final String key;
	OfferFullSyncCallback(OfferSyncManager manager, ResultCallback callback, String key) {
		this.manager = manager;
		this.callback = callback;
		this.key = key;
	}

	@Override
	public void success(Object o, Response response) {
		// The body arrives untyped, so it is cast to the offer response type before handling.
		onOffersResponse((ApiResponse<ItemsWrapper<Offer>>) o, response);
	}

	public void onOffersResponse(
		final ApiResponse<ItemsWrapper<Offer>> result,
		Response object) {
		if (result != null && result.getData() != null) {
			AppPreferences.getInstance(manager.getAppContext()).saveServerVersion(result.getData().getVersion());
		}
		// The result is passed on even when it is null; OfferFullSyncTask checks it before storing
		// anything.
		manager.executeAsync(callback, new OfferFullSyncTask(this, result));
	}

	@Override
	public void failure(RetrofitError e) {
		manager.notifyError(callback, e);
		// Because the tab is stamped on failure too, refreshOffers will not try another full sync
		// for it within the next minute.
		markSynced(key, TimeUtils.currentTimeMillis());
	}

	/**
	 * A combined key such as "GIFT+LIFE" stamps GIFT and LIFE separately. refreshOffers and
	 * loadOffers read the GIFT time for such a key.
	 */
	void markSynced(String tab, long timestamp) {
		if (tab.contains("GIFT+LIFE")) {
			manager.markSynced("GIFT", timestamp);
			manager.markSynced("LIFE", timestamp);
		} else {
			manager.markSynced(tab, timestamp);
		}
	}
}
