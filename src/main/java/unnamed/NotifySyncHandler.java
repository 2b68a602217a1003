/*
 * Takes a scheduled Intent and picks one of four handlers by matching its action string. The
 * handlers read offers, games or vouchers from their stores, update the stored state, and
 * broadcast the result as a new Intent limited to the app's own package. Each call to handle
 * builds a fresh instance whose three stores share one Context, so no state carries over between
 * calls. The offer, games and voucher paths first check DeviceInfo2.isAutoTimeEnabled; if it fails
 * they call TimeChangeNotifier and leave the stores untouched. Only the offer and games paths then
 * book their next alarm through SyncAlarmScheduler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Voucher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>Handler for notification sync operations.</p>
 * <p>Don't need to be bind or stop, for one time run only.</p>
 */
public class NotifySyncHandler{
    private Context context;


    private OfferDao offerStore;
    private GameDao gameStore;
    private VoucherDao voucherStore;
    
    /**
     * Private, so instances only come from handle. All three stores are created up front, even
     * though any single action uses at most one of them and the auto-notification action uses
     * none.
     */
    private NotifySyncHandler(Context context){
        this.context = context;
        
        offerStore = new OfferDao(context);
        gameStore = new GameDao(context);
        voucherStore = new VoucherDao(context);
    }

    /**
     * The intent must be non-null, since dispatch calls getAction on it. An action that matches no
     * branch falls through every check and does nothing.
     */
    public static void handle(Context context, Intent intent){
        NotifySyncHandler handler = new NotifySyncHandler(context);
        handler.dispatch(intent);
    }

    private void dispatch(Intent intent){
        if("com.dorbetec.indramayu.core.action.schedule_notify_available_updated_offer".equals(intent.getAction())){
            Logger2.log("sync::receive schedule notify available offer updated sync intent %s", bundleToString(intent.getExtras()));
            // One timestamp is read and passed to both offer steps, so the visibility query and
            // the flag clearing see the same instant. showReminder runs even when both earlier
            // steps return early on the auto-time check; in that case TimeChangeNotifier is called
            // twice.
            long currentMillis = TimeUtils.currentTimeMillis();
            handleOfferUpdated(intent, currentMillis);
            handleOfferFlag(currentMillis);
            showReminder();
        }else if("com.dorbetec.indramayu.core.action.schedule_notify_available_games".equals(intent.getAction())){
            Logger2.log("sync::receive schedule notify available games sync intent %s", bundleToString(intent.getExtras()));
            long currentMillis = TimeUtils.currentTimeMillis();
            handleGamesAvailable(intent, currentMillis);
        }else if("com.dorbetec.indramayu.core.action.schedule_notify_voucher_claim_expiry".equals(intent.getAction())){
            Logger2.log("sync::receive schedule notify voucher claim expiry intent %s", bundleToString(intent.getExtras()));
            handleVoucherExpiry(intent);
        }else if("com.dorbetec.indramayu.core.action.schedule_notify_auto_notification".equals(intent.getAction())){
            Logger2.log("sync::receive schedule notify auto notification %s", bundleToString(intent.getExtras()));
            handleAutoNotification(intent);
        }
    }
  
    private void handleOfferUpdated(Intent intent, final long currentMillis){
        if(!DeviceInfo2.isAutoTimeEnabled(context)){
            Logger2.log("sync::Offer not updated, time is not auto");
            TimeChangeNotifier.notifyTimeChange(context);
            return;
        }

        Logger2.log("sync::Receive notify available offer updated", intent.getExtras());
        List<Offer> notUpdatedOffers = offerStore.getVisibleOffers(null, currentMillis);

        if(notUpdatedOffers.size() > 0){
            // This list is read before the loop below changes reminder state, so it reflects what
            // was stored before this run's updates.
            List<Offer> offerToNotify = offerStore.getVisibleOffers(true, currentMillis);
            Logger2.log("sync::Update reminder state offer with size: " + notUpdatedOffers.size());
            
            for(Offer offer : notUpdatedOffers){
                // Every offer from the null-filter query is set to reminder state 1, whether or
                // not it also appears in the notify list.
                offerStore.updateReminderState(offer.getOfferId(), 1);
                Logger2.log("sync::Update state to reminded notification for\noffer id = " + offer.getOfferId() + "\nwith name = " + offer.getName());
            }

            Logger2.log("sync::Notify visible offer with size: " + offerToNotify.size());

            // show notification
            if(offerToNotify.size() > 0){
                // Only offer IDs travel in the broadcast, as a string list under extra_offer_list.
                ArrayList<String> offerIdList = new ArrayList<String>();
                for(Offer offer : offerToNotify){
                    offerIdList.add(offer.getOfferId());
                }

                Intent mayAppear = new Intent("com.dorbetec.indramayu.core.action.offer_appeared");
                mayAppear.putStringArrayListExtra("extra_offer_list", offerIdList);
                mayAppear.setPackage(context.getPackageName());
                context.sendBroadcast(mayAppear);
            }
        }else{
            Logger2.log("sync::Received notify available offer updated without valid data, possibly because no more notification that hasn't reminded");
        }

        // Reached whether or not any offers were found, so the next check is always booked. The
        // only exception is the auto-time early return above, which skips rescheduling.
        SyncAlarmScheduler scheduler = SyncAlarmScheduler.getInstance(context);
        scheduler.scheduleNotifyAvailableOffer();
    }
    
    private void handleGamesAvailable(Intent intent, final long currentMillis){
        if(!DeviceInfo2.isAutoTimeEnabled(context)){
            Logger2.log("sync::Games not updated, time is not auto");
            TimeChangeNotifier.notifyTimeChange(context);
            return;
        }

        Logger2.log("sync::Receive notify available games", intent.getExtras());
        List<Game> games = gameStore.getGamesActiveAt(currentMillis);

        if(games.size() > 0){
            ArrayList<String> gameList = new ArrayList<String>();

            for(Game game : games){
                // Game IDs are turned into strings because the extra is sent as a string list.
                gameList.add(String.valueOf(game.getId()));
            }

            Logger2.log("sync::Notify games with size: " + games.size());

            Intent gamesAppearIntent = new Intent("com.dorbetec.indramayu.core.action.games_appeared");
            gamesAppearIntent.putStringArrayListExtra("extra_games_list", gameList);
            gamesAppearIntent.setPackage(context.getPackageName());
            context.sendBroadcast(gamesAppearIntent);

            // Runs only after a non-empty broadcast, and uses the same timestamp as the query.
            // Games found active at that instant are therefore deactivated right after being
            // announced.
            gameStore.deactivateGamesAt(currentMillis);
        }else{
            Logger2.log("sync::Received notify available games without valid data, possibly because no more notification that hasn't reminded");
        }

        SyncAlarmScheduler scheduler = SyncAlarmScheduler.getInstance(context);
        scheduler.scheduleNotifyAvailableGames();
    }

    private void handleVoucherExpiry(Intent intent){
        if(!DeviceInfo2.isAutoTimeEnabled(context)){
            Logger2.log("sync::Notification is not shown, time is not auto");
            TimeChangeNotifier.notifyTimeChange(context);
            return;
        }

        Logger2.log("sync::Proceed to notify voucher claim expiry");

        String offerId = intent.getStringExtra("extra_voucher_offer_id");
        String redeemCode = intent.getStringExtra("extra_voucher_redeem_code");
        // If the extra is missing, notifyIndex falls back to 0.
        int notifyIndex = intent.getIntExtra("extra_voucher_claim_expiry_notify_index", 0);
        Voucher voucher = voucherStore.findVoucher(offerId, redeemCode);

        // Stops when no stored voucher matches the offer ID and redeem code, when it has expired,
        // or when its claim status is 1. Only a voucher that passes all three checks is updated
        // and broadcast.
        if(voucher != null && !voucher.isExpired() && voucher.getClaimStatus() != 1){
            int quantityUsed = voucher.getQuantityUsed();
            // Merges the result of BitFlags.bitAt(notifyIndex) into the voucher's quantityUsed
            // value. That combined value is what setClaimNotificationAppeared stores.
            quantityUsed = BitFlags.combine(quantityUsed,BitFlags.bitAt(notifyIndex));
            voucherStore.setClaimNotificationAppeared(voucher.getOfferId(), voucher.getRedeemCode(), quantityUsed);

            Intent voucherClaimExpiringIntent = new Intent("com.dorbetec.indramayu.core.action.voucher_claim_expiring");
            // The whole Voucher object is attached, so Voucher must be a type that Intent.putExtra
            // accepts.
            voucherClaimExpiringIntent.putExtra("extra_voucher", voucher);
            // The request ID (default 0) and the expiring-in text are copied unchanged from the
            // incoming intent.
            voucherClaimExpiringIntent.putExtra("extra_request_id", intent.getIntExtra("extra_request_id", 0));
            voucherClaimExpiringIntent.putExtra("extra.expiring_in", intent.getStringExtra("extra.expiring_in"));
            voucherClaimExpiringIntent.setPackage(context.getPackageName());
            context.sendBroadcast(voucherClaimExpiringIntent);
        }else{
            Logger2.log("sync::Abort notify voucher claim expiry, offerId: %s, redeemCode: %s", offerId, redeemCode);
        }
    }

    private void handleAutoNotification(Intent intent){
        // The default of 4 matches no case. An intent without this extra therefore goes to the
        // default branch and sends nothing.
        int notificationType = intent.getIntExtra("KEY_AUTO_NOTIFICATION_TYPE", 4);
        Intent notification = null;

        switch(notificationType){
        case 0:
            Logger2.log("notification::Auto notification type vidio, %s.", intent.getAction());
            notification = new Intent("com.dorbetec.indramayu.core.action.vidio_notification");
            break;

        case 1:
            Logger2.log("notification::Auto notification type paysgift, %s.", intent.getAction());
            notification = new Intent("com.dorbetec.indramayu.core.action.paysgift_notification");
            break;

        case 2:
            Logger2.log("notification::Auto notification type sc+/news, %s.", intent.getAction());
            notification = new Intent("com.dorbetec.indramayu.core.action.samsung_care_news_notification");
            break;
            
        case 3:
            Logger2.log("notification::Auto notification type estore, %s.", intent.getAction());
            notification = new Intent("com.dorbetec.indramayu.core.action.estore_notification");
            break;

        default:
            Logger2.log("notification::Unrecognized auto notification type, aborting, %s.", intent.getAction());
            break;
        }

        // notification stays null only in the default branch, so an unknown type logs and ends
        // without a broadcast.
        if(notification != null){
            notification.setPackage(context.getPackageName());
            context.sendBroadcast(notification);
        }
    }
    
    /**
     * Called with the same timestamp as handleOfferUpdated, so flags are cleared relative to the
     * instant the visibility query used.
     */
    private void handleOfferFlag(long currentMillis){
        if(!DeviceInfo2.isAutoTimeEnabled(context)){
            Logger2.log("sync::Offer flag not updated, time is not auto");
            TimeChangeNotifier.notifyTimeChange(context);
            return;
        }

        offerStore.clearActiveFlags(currentMillis);
        Logger2.log("sync::Offer flag updated.");
    }

    /**
     * A new OfferSyncManager is built on every call and told to turn location updates on. No
     * auto-time check guards this step.
     */
    private void showReminder(){
        OfferSyncManager offerSync = new OfferSyncManager(context);
        offerSync.setLocationUpdates(true);
    }
    
    /**
     * Public and static, so it works without an instance. A null bundle gives null and an empty
     * bundle gives an empty string. Every entry leaves a trailing separator: one key "a" holding 1
     * produces "[a] = 1, ".
     */
    public static String bundleToString(Bundle extras){
        if(extras == null){
            return null;
        }
    
        StringBuilder b = new StringBuilder();
        Set<String> keys = extras.keySet();
    
        for(String key : keys){
            b.append("[").append(key).append("] = ").append(extras.get(key)).append(", ");
        }
        
        return b.toString();
    }
}
