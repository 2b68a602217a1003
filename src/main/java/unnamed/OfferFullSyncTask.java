/*
 * Stores a full offer response as a task run by the manager's executeAsync. checkInternetAccess is
 * checked first. Then active flags are cleared, the offers are stored, their files are queued, the
 * tab is stamped and location updates are turned on, each step only if the previous call returned
 * true. Expired offers are then purged and the tab's stored offers are returned.
 */
package unnamed;

import com.dorbetec.indramayu.core.data.Offer;

import java.util.List;

class OfferFullSyncTask implements ValueSupplier {

	final OfferFullSyncCallback syncCallback;
	final ApiResponse response;

	OfferFullSyncTask(OfferFullSyncCallback syncCallback, ApiResponse request) {
		this.syncCallback = syncCallback;
		this.response = request;
	}

	@Override
	public Object call() {
		return resolveOffers();
	}

	public List<Offer> resolveOffers() {
		// When the check fails, the error goes straight to the caller's callback and null is
		// returned, skipping the purge and the local read.
		if (!syncCallback.manager.checkInternetAccess(null)) {
			syncCallback.callback.onError(new LocalAutoTimeErrorException(syncCallback.manager.appContext));
			return null;
		}
		// One timestamp serves both the flag clearing and the request-time stamp.
		long timestamp = TimeUtils.currentTimeMillis();
		if (response != null &&
			response.getData() != null && ((ItemsWrapper<Offer>) response.getData()).getItems() != null) {
			if (syncCallback.manager.offers.clearActiveFlags(timestamp)) {
				if (syncCallback.manager.offers.syncOffers(syncCallback.key,
					((ItemsWrapper<Offer>) response.getData()).getItems(), true)) {
					syncCallback.manager.syncOfferFiles(((ItemsWrapper<Offer>) response.getData()).getItems());
					syncCallback.markSynced(syncCallback.key, timestamp);
					syncCallback.manager.setLocationUpdates(true);
				}
			}
		}
		syncCallback.manager.offers.deleteExpired();
		return syncCallback.manager.offers.getByPromoType(syncCallback.key);
	}
}
