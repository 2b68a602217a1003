/*
 * Receives Firebase Cloud Messaging token refreshes and data messages for the app. A new token is
 * sent to the server: once the walkthrough is finished, through the FCM update task with a
 * rescheduled retry on error; before that, as a plain registration. Each data message is copied
 * into Intent extras and dispatched to exactly one path, chosen in a fixed priority order. Ack
 * commands start syncs, on-demand offer or game broadcasts, or log sending. Other messages either
 * update stamps or are stored as inbox items, with results sent out as app-scoped or local
 * broadcasts. The three stores built in onCreate are the shared state the handlers use.
 */
package com.dorbetec.indramayu.core.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorbetec.indramayu.core.data.CustomLogOption;
import com.dorbetec.indramayu.core.data.CustomLogReport;
import com.dorbetec.indramayu.core.data.Inbox;
import com.dorbetec.indramayu.core.data.Offer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.AppSyncManager;
import androidx.core.content.ContextCompat;
import unnamed.CipherUtils;
import unnamed.DeviceInfo2;
import unnamed.InboxDao;
import unnamed.InboxRepository;
import unnamed.JsonCodec;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LocationHelper;
import unnamed.Logger2;
import unnamed.OfferDao;
import unnamed.OfferSyncManager;
import unnamed.ResultCallback;
import unnamed.SyncAlarmScheduler;
import unnamed.TimeUtils;
import unnamed.TypeReference;
import unnamed.VoucherDao;

/**
 * Listens to FCM messages/ id registration and process them. It services
 * different kind of FCM messages at the moment, namely ack, gamification and inbox.
 */
public class FcmIntentService extends FirebaseMessagingService {

    private static final String TAG = FcmIntentService.class.getName();

    /**
     * Created in onCreate, which runs before any message callback; inboxStore serves inbox
     * upserts, ecommerceStore claim-status updates, and gamificationStore the stamp-offer lookup.
     */
    private InboxDao inboxStore;
    private VoucherDao ecommerceStore;
    private OfferDao gamificationStore;

    @Override
    public void onCreate() {
        super.onCreate();
        inboxStore = new InboxDao(getApplicationContext());
        ecommerceStore = new VoucherDao(getApplicationContext());
        gamificationStore = new OfferDao(getApplicationContext());
    }

    @Override
    public void onNewToken(String token) {
        Logger2.info("gcm::Receive new FCM Id: %s", token);
        try {
            AppSyncManager manager = new AppSyncManager(this);
            AppPreferences prefs = AppPreferences.getInstance(this);
            // Before the walkthrough is finished, the token is sent directly and both outcomes are
            // ignored, so a failure there is not retried; afterwards a failure reschedules the
            // update through SyncAlarmScheduler.
            if (prefs.isWalkthroughFinish()) {
                ScheduledSyncJobIntentService.FcmUpdateTask.runUpdate(token, manager, new ScheduledSyncJobIntentService.FcmUpdateTask.FcmErrorCallback() {
                    @Override
                    public void onError(Exception ex) {
                        Context context = getApplicationContext();
                        SyncAlarmScheduler.getInstance(context).scheduleUpdateFcm(1);
                    }
                });
            } else {
                manager.sendFcmRegistration(token, TimeUtils.currentTimeMillis(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // DO NOTHING
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // DO NOTHING
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception thrown while setting up or starting the send is only printed, so it
            // does not escape onNewToken.
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The data payload becomes the extras of an Intent, which the handlers below read.
        Intent intent = new Intent();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        Logger2.info("gcm::Receive FCM: %s", intent.toString());
        handleFcmData(intent);
    }

    private void handleFcmData(Intent intent) {
        // A message without data yields no extras and is dropped here.
        if (intent.getExtras() == null || intent.getExtras().isEmpty()) return;
        // Order matters: a message carrying both an ack and a gamificationOfferId is treated only
        // as an ack, and any message with neither falls through to the inbox path, even if it has
        // no inbox fields.
        if (!TextUtils.isEmpty(intent.getStringExtra("ack"))) {
            handleAckMessage(intent);
        } else if (!TextUtils.isEmpty(intent.getStringExtra("gamificationOfferId"))) {
            handleGamificationMessage(intent);
        } else {
            handleInboxMessage(intent);
        }
    }

    private void handleAckMessage(Intent intent) {
        SyncAlarmScheduler syncAlarmScheduler = SyncAlarmScheduler.getInstance(getApplicationContext());
        // The caller only routes here when ack is non-empty, so this switch never sees null.
        switch (intent.getStringExtra("ack")) {
            case "NEXT_OFFER_ACK":
                // The next-days sync runs between session start and end, so the silent-push event
                // is logged inside that session.
                AnalyticsTracker.startSession(this);
                AnalyticsTracker.logEvent(this, "nextdays_silentpush");
                syncNextDaysOffers();
                AnalyticsTracker.endSession(this);
                break;
            case "ON_DEMAND_NOTIF_ACK":
                handleOnDemandNotification(intent);
                break;
            case "SEND_LOG_ACK":
                // The log report is parsed from the message's options and include_db extras before
                // being handed to the scheduler.
                syncAlarmScheduler.scheduleSendLog(parseCustomLogReport(intent));
                break;
            default:
                Logger2.info("gcm::Unidentified ack key: %s", intent.getStringExtra("ack"));
                break;
        }
    }

    private void handleInboxMessage(Intent intent) {
        // Parsing never throws for missing or malformed numbers; those fields become 0, so a push
        // without a valid id is looked up with id 0.
        Inbox inbox = parseInbox(intent);
        String encryptedEcommerceInbox = intent.getStringExtra("eCommerce");
        // An encrypted e-commerce payload, if present, is processed on its own, before and
        // independently of the inbox lookup below.
        handleEcommerceInbox(encryptedEcommerceInbox);

        Logger2.info("gcm::info: %s", (TAG +
                "Time Arrived : " + Calendar.getInstance().getTime() +
                ", id : " + inbox.getId() +
                ", subject : " + inbox.getSubject() +
                ", short_description : " + inbox.getShortDescription() +
                ", message_timestamp : " + inbox.getMessageTimestamp() +
                ", message_content : " + inbox.getMessageContent() +
                ", image_url : " + inbox.getImageUrl() +
                ", read_timestamp : " + inbox.getReadTimestamp() +
                ", category : " + inbox.getCategory() +
                ", sender : " + inbox.getFrom() +
                ", offer_id : " + inbox.getOfferId() +
                ", redeem_code : " + inbox.getRedeemCode() +
                ", show_popup : " + inbox.isShowPopup() +
                ", news_url : " + inbox.getNewsUrl()));

        Inbox found = inboxStore.findById(inbox.getId());
        // An existing row with the same id has its fields overwritten from the push and is saved;
        // otherwise the parsed object itself is what gets broadcast.
        if (found != null) {
            Logger2.info("gcm::Inbox updated");
            found.setSubject(inbox.getSubject());
            found.setFrom(inbox.getFrom());
            found.setShortDescription(inbox.getShortDescription());
            found.setMessageTimestamp(inbox.getMessageTimestamp());
            found.setMessageContent(inbox.getMessageContent());
            found.setImageUrl(inbox.getImageUrl());
            found.setReadTimestamp(inbox.getReadTimestamp());
            found.setCategory(inbox.getCategory());
            found.setOfferId(inbox.getOfferId());
            found.setRedeemCode(inbox.getRedeemCode());
            found.setShowPopup(inbox.isShowPopup());
            found.setNewsUrl(inbox.getNewsUrl());
            inboxStore.updateInbox(found);
        } else {
            Logger2.info("gcm::New inbox created");
            found = inbox;
        }
        // The read flag is derived from the parsed message rather than the stored row.
        updateInboxFlag(inbox);
        Intent recieveInboxIntent = buildInboxIntent(found);
        sendBroadcast(recieveInboxIntent);
    }

    private void syncNextDaysOffers() {
        DeviceInfo2.reportAppStandbyBucket(this);
        Logger2.info("gcm::Next days offer synchronization commences");
        new OfferSyncManager(this).syncNextDaysOffers(this, false);
    }

    private void handleOnDemandOffer(Offer offer) {
        // Offers not flagged as on-demand are ignored, including ones fetched from the server by
        // handleOnDemandNotification.
        if (offer == null || offer.isOnDemand() == false) {
            return;
        }
        final ArrayList<String> ids = new ArrayList<String>();
        ids.add(offer.getOfferId());
        Logger2.info("gcm::On-demand offer received, offerId: %s", offer.getOfferId());

        final Intent intent = new Intent("com.dorbetec.indramayu.core.action.offer_appeared");
        intent.putStringArrayListExtra("extra_offer_list", ids);
        intent.putExtra("EXTRA_ONDEMAND", "push");
        intent.setPackage(getPackageName());
        // Geolocation offers (showing type 2) are broadcast together with the current location
        if (offer.getSecondLocalValue() == 2) {
            // The location request is started on the main thread's executor; the broadcast is sent
            // only from the success callback, so if no location is obtained the offer broadcast is
            // never sent.
            ContextCompat.getMainExecutor(this).execute(new Runnable() {
                @Override
                public void run() {
                    new LocationHelper(getApplicationContext()).requestLocation(
                            new ResultCallback<Location>() {
                                @Override
                                public void onSuccess(Location result) {
                                    // The intent is final and shared with this callback, so the
                                    // location is added to the same broadcast built above.
                                    intent.putExtra("CURRENT_LOCATION", result);
                                    sendBroadcast(intent);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // DO NOTHING
                                }
                            });
                }
            });
        } else {
            sendBroadcast(intent);
        }
    }

    private void handleOnDemandNotification(Intent intent) {
        DeviceInfo2.reportAppStandbyBucket(this);
        String offerId = intent.getStringExtra("offerId");
        String gameId = intent.getStringExtra("gameId");
        // offerId takes precedence: when both ids are present, gameId is ignored.
        if (!TextUtils.isEmpty(offerId)) {
            OfferSyncManager manager = new OfferSyncManager(this);
            // The locally stored offer is tried first; only a miss triggers a server fetch for
            // that single id, whose result goes through the same handleOnDemandOffer checks.
            Offer offer = manager.getOfferById(offerId);
            if (offer == null) {
                Logger2.info("gcm::On-demand offer not found in device, checking to server");
                manager.fetchOnDemandOffer(Collections.singletonList(offerId),
                        new ResultCallback<Offer>() {
                            @Override
                            public void onSuccess(Offer offer) {
                                handleOnDemandOffer(offer);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Logger2.info("gcm::Offer onDemand get list from API failure", throwable);
                            }
                        });
            } else {
                Logger2.info("gcm::On-demand offer found in device");
                handleOnDemandOffer(offer);
            }
        } else if (!TextUtils.isEmpty(gameId)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(gameId);
            Logger2.info("gcm::On-demand game received, gameId: %s", gameId);
            Intent gamesIntent = new Intent("com.dorbetec.indramayu.core.action.games_appeared");
            gamesIntent.putStringArrayListExtra("extra_games_list", list);
            gamesIntent.setPackage(getPackageName());
            sendBroadcast(gamesIntent);
        } else {
            Logger2.info("gcm::On-demand notification received, but no identifier given");
        }
    }

    private void handleEcommerceInbox(String encryptedEcommerceInbox) {
        if (TextUtils.isEmpty(encryptedEcommerceInbox)) return;
        try {
            Logger2.info("gcm::E-Commerce inbox received");
            // A decrypt result that is null or empty aborts before any JSON parsing.
            String decryptedEcommerceInbox = CipherUtils.decrypt(encryptedEcommerceInbox, true);
            if (TextUtils.isEmpty(decryptedEcommerceInbox)) {
                Logger2.info("gcm::E-Commerce chiper decrypt failed");
                return;
            }
            JSONObject jsonObj = new JSONObject(decryptedEcommerceInbox);
            // getString and getInt throw JSONException for a missing key, which the catch below
            // turns into a printed stack trace with no update or broadcast.
            String offerId = jsonObj.getString("offerId");
            String redeemCode = jsonObj.getString("redeemCode");
            int serverClaimStatus = jsonObj.getInt("claimStatus");
            Logger2.info("gcm::E-Commerce inbox decrypted: %s ", decryptedEcommerceInbox);

            // The stored flag is the inverse of the server status: claimStatus 0 is stored as 1,
            // and any other value, for example 2, is stored as 0.
            ecommerceStore.updateClaimStatus(offerId, redeemCode,
                    serverClaimStatus == 0 ? 1 : 0, TimeUtils.currentTimeMillis());

            // A server status of 0 also cancels the pending claim-expiry notification for that
            // offer and redeem code.
            if (serverClaimStatus == 0) {
                SyncAlarmScheduler.getInstance(this).
                        cancelVoucherClaimExpiry(offerId, redeemCode);
            }

            // Local broadcasts stay within this process; the raw server status, not the stored
            // flag, is sent.
            Intent intent = new Intent("action.local_receive_ecommerce_claim_status");
            intent.putExtra("offer_id", offerId);
            intent.putExtra("redeemCode", redeemCode);
            intent.putExtra("claimStatus", serverClaimStatus);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            // A second local broadcast asking for a care-status sync follows only when the store
            // reports this voucher as a care voucher.
            if (ecommerceStore.isCareVoucher(offerId, redeemCode, serverClaimStatus)) {
                intent = new Intent("action.local_require_sync_samsung_care_status");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
    }

    private void handleGamificationMessage(Intent intent) {
        String offerId = intent.getStringExtra("gamificationOfferId");
        String subject = intent.getStringExtra("subject");

        try {
            Logger2.info("gcm::Gamification fcm received");
            Offer offer = gamificationStore.findById(offerId);
            // Stamp updates are only broadcast for offers already stored on the device; unknown
            // ids are logged and dropped.
            if (offer == null) {
                Logger2.info("gcm::Gamification offer not found");
                return;
            }
            Intent stampIntent = new Intent("com.dorbetec.indramayu.core.action.stamp_updated");
            stampIntent.putExtra("BUNDLE_OFFER_GAMIFICATION", offer);
            stampIntent.putExtra("BUNDLE_SUBJECT_GAMIFICATION", subject);
            stampIntent.setPackage(getPackageName());
            sendBroadcast(stampIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateInboxFlag(Inbox inbox) {
        // News notifications leave the read flags untouched.
        if ("NEWS_NOTIFICATION".equals(inbox.getSubject())) return;

        InboxRepository repo = new InboxRepository(getApplicationContext());
        // Every other inbox sets the flag for exactly one key: RDM when the inbox is in the RDM
        // category, ANC otherwise.
        if (inbox.isRdmCategory()) {
            repo.setRead("RDM", true);
        } else {
            repo.setRead("ANC", true);
        }
    }

    private CustomLogReport parseCustomLogReport(Intent intent) {
        CustomLogReport report = new CustomLogReport();
        String options = intent.getStringExtra("options");
        // The anonymous TypeReference subclass keeps the generic List<CustomLogOption> type
        // available at runtime so the codec can build typed elements.
        Type type = new TypeReference<List<CustomLogOption>>() {
        }.getType();
        report.setOptions((List) new JsonCodec().fromJson(options, type));
        // Boolean.parseBoolean is true only for "true" ignoring case; a missing extra gives false.
        report.setIncludeDb(Boolean.parseBoolean(intent.getStringExtra("include_db")));
        return report;
    }

    private Inbox parseInbox(Intent intent) {
        Inbox inbox = new Inbox();

        try {
            // Long.parseLong throws NumberFormatException for a null or non-numeric extra such as
            // "12a", which the catch maps to 0; both timestamps below follow the same pattern.
            inbox.setId(Long.parseLong(intent.getStringExtra("id"), 10));
        } catch (Exception ex) {
            inbox.setId((long) 0);
        }

        inbox.setFrom(intent.getStringExtra("sender"));
        inbox.setSubject(intent.getStringExtra("subject"));
        inbox.setShortDescription(intent.getStringExtra("short_description"));

        try {
            inbox.setMessageTimestamp(Long.parseLong(intent.getStringExtra("message_timestamp"), 10));
        } catch (Exception ex) {
            inbox.setMessageTimestamp((long) 0);
        }

        inbox.setMessageContent(intent.getStringExtra("message_content"));

        inbox.setImageUrl(intent.getStringExtra("image_url"));

        try {
            inbox.setReadTimestamp(Long.parseLong(intent.getStringExtra("read_timestamp"), 10));
        } catch (Exception ex) {
            inbox.setReadTimestamp((long) 0);
        }

        inbox.setCategory(intent.getStringExtra("category"));
        inbox.setOfferId(intent.getStringExtra("offer_id"));
        inbox.setRedeemCode(intent.getStringExtra("redeem_code"));
        // Only "true" in any letter case enables the popup; null or any other text leaves it off.
        inbox.setShowPopup(Boolean.parseBoolean(intent.getStringExtra("show_popup")));
        inbox.setNewsUrl(intent.getStringExtra("news_url"));
        return inbox;
    }

    private Intent buildInboxIntent(Inbox inbox) {
        Intent intent = new Intent("com.dorbetec.indramayu.core.action.inbox_received");
        intent.putExtra("extra_inbox", inbox);
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        return intent;
    }
}
