/*
 * Runs background sync jobs, choosing one handler per intent action: FCM token registration,
 * claimed-voucher and voucher-rating upload batches, next-day offer sync, preloading notification
 * banner images and outlet files, log upload, and a day-of-month check that schedules auto
 * notifications. Several handlers block the worker thread on a CountDownLatch until asynchronous
 * callbacks finish. When work fails or is left over, they ask SyncAlarmScheduler for another run
 * and pass an iteration extra that is one higher. The intent stored by handleIntent is read later
 * by scheduleNextFcmRegistration. Two static flags stop a second claimed-voucher or rating sync
 * from starting while one is still running.
 */
package com.dorbetec.indramayu.core.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.CustomLogReport;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Voucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.AppSyncManager;
import unnamed.BannerRepository;
import com.squareup.picasso.NetworkPolicy;
import unnamed.ConnectivityUtil;
import unnamed.DeviceInfo2;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import unnamed.LogReporter;
import unnamed.LoggingService;
import unnamed.Logger2;
import unnamed.NotifySyncHandler;
import unnamed.OfferSyncManager;
import unnamed.OutletDao;
import unnamed.ProfileService2;
import unnamed.ResultCallback;
import unnamed.SyncAlarmScheduler;
import unnamed.TimeUtils;
import unnamed.VoucherDao;
import unnamed.VoucherSyncManager;

public class ScheduledSyncJobIntentService extends LoggingService {
    private ProfileService2 sessionManager;
    private LogReporter customLogReporter;
    private VoucherSyncManager voucherSync;

    /**
     * Static, so the flag is shared by every instance in the process. It is set before the
     * claimed-voucher loop and cleared after it. A call that finds it true returns at once without
     * doing any work.
     */
    private static boolean claimedVoucherRunning;
    /**
     * Same rule as claimedVoucherRunning, but it guards syncVoucherRating.
     */
    private static boolean voucherRatingRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        // Every handler reads context, so it must be set here before handleIntent runs. The
        // managers below are built from the application context, not from the service.
        context = getApplicationContext();
        sessionManager = new ProfileService2(context);
        customLogReporter = new LogReporter(context);
        voucherSync = new VoucherSyncManager(context);
    }

    /**
     * Queues the intent under the fixed job id 100000 for this service class. The intent later
     * arrives in handleIntent.
     */
    public static void enqueueJob(Context context, Intent intent) {
        enqueueWork(context, ScheduledSyncJobIntentService.class, 100000, intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        jobLogger.log(context, "start job : " + intent.getAction());
        // Kept so that scheduleNextFcmRegistration can read the iteration extra from the current
        // intent, including when it is called from error callbacks.
        this.intent = intent;

        // Each comparison calls equals on the constant string, so a null action matches no branch.
        // An unknown action only logs the start and finish lines.
        if ("com.dorbetec.indramayu.core.action.schedule_update_fcm".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule update fcm sync intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            updateFcm();

        }  else if ("com.dorbetec.indramayu.core.action.schedule_claimed_voucher_sync".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule claimed voucher sync intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            syncClaimedVouchers(intent);

        } else if ("com.dorbetec.indramayu.core.action.schedule_voucher_rating_sync".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule rated merchant sync intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            syncVoucherRating(intent);

        } else if ("com.dorbetec.indramayu.core.action.schedule_updated_offer_sync".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule offer updated sync intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            // A scheduled offer update passes false, while autoUpdateOffer passes true for the
            // same sync.
            syncNextDayOffers(false);

        } else if ("com.dorbetec.indramayu.core.action.schedule_preload_notification_image".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule load notification image intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            preloadNotificationImages(intent);

        } else if ("com.dorbetec.indramayu.core.action.schedule_preload_outlet".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule load outlet intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            preloadOutlets(intent);

        } else if ("com.dorbetec.indramayu.core.action.schedule_auto_sync_next_offer".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule next day auto sync intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            autoUpdateOffer();

        } else if ("com.dorbetec.indramayu.core.action.schedule_send_log".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule send log sync intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            sendCustomLog(intent);

        } else if ("com.dorbetec.indramayu.core.action.schedule_auto_notification_date_checker".equals(intent.getAction())) {
            Logger2.log("sync::receive schedule auto notification date checker intent %s", NotifySyncHandler.bundleToString(intent.getExtras()));
            checkAutoNotificationDate();
        }
        jobLogger.log(context, "finishes job : " + intent.getAction());
    }

    public static boolean getClaimedVoucherRunning() {
        return claimedVoucherRunning;
    }

    public static boolean getVoucherRatingRunning() {
        return voucherRatingRunning;
    }

    private void syncNextDayOffers(boolean isRetry) {
        Logger2.log("sync::Handling next days offer synchronization");
        OfferSyncManager internalSyncHandler = new OfferSyncManager(this);
        // The service itself is passed as the context for the manager and also as the first
        // argument of the sync call.
        internalSyncHandler.syncNextDaysOffers(this, isRetry);
    }

    private void autoUpdateOffer() {
        AnalyticsTracker.startSession(this);
        Logger2.log("sync::Receive auto update offer");
        long lastUpdateTimestamp = AppPreferences.getInstance(context).getOfferUpdatedTimestamp();
        // The limit is 3 × 86,400,000 ms, which is three days. If the last update was four days
        // ago, the offers are synced now. If it was one day ago, the next check is set for
        // lastUpdate + 3 days, which is two days from now.
        boolean needAutoSetNextOffers = TimeUtils.currentTimeMillis() - lastUpdateTimestamp > 3 * 86400000L;
        if (needAutoSetNextOffers) {
            Logger2.log("sync::Auto update offer, need to update next offers");
            syncNextDayOffers(true);
        } else {
            Logger2.log("sync::Auto update offer, no update needed");
            SyncAlarmScheduler.getInstance(context).scheduleAutoSyncNextOffer(lastUpdateTimestamp + 3 * 86400000L);
        }
        AnalyticsTracker.endSession(this);
    }

    private void sendCustomLog(Intent command) {
        // getParcelableExtra returns null when the extra is absent, and that value is passed to
        // the reporter unchanged.
        CustomLogReport logReport = command.getParcelableExtra("BUNDLE_CUSTOM_LOG_REPORT");

        if (context != null) {
            customLogReporter.uploadLogReport(logReport);
        }
    }

    private void updateFcm() {
        // Without Play Services, neither the pending resend nor the fresh fetch is tried, and no
        // retry is scheduled.
        if (!DeviceInfo2.isPlayServicesAvailable(this)) {
            Logger2.log("sync::No valid Google Play Services APK found.");
            return;
        }

        /*try send from preferences */
        String oldFcmId = AppPreferences.getInstance(context).getPendingFcmRegistrationId();
        // Step one resends a token stored as pending. runUpdate blocks until the background send
        // ends. A failure schedules a retry but does not stop step two from running.
        if (oldFcmId != null && !TextUtils.isEmpty(oldFcmId)) {
            final String fcmId = oldFcmId;
            AppSyncManager appSyncManager = new AppSyncManager(this);
            try {
                FcmUpdateTask.runUpdate(fcmId, appSyncManager, new FcmUpdateTask.FcmErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        scheduleNextFcmRegistration();
                    }
                });
            } catch (InterruptedException e) {
                // An interrupted wait is only printed, and the method goes on to the registration
                // check.
                e.printStackTrace();
            }
        }


        // Step two fetches a fresh token only when no id is stored or when the app version has
        // changed since the last registration.
        if (needsFcmRegistration()) {
            try {
                //fetch from FCM
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                AppSyncManager appSyncManager = new AppSyncManager(this);
                final StringBuilder builder = new StringBuilder();
                appSyncManager.fetchFcmToken(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        builder.append(result);

                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.log("sync::Update FCM ID failed. FCM Error: %s", e.getMessage());
                        scheduleNextFcmRegistration();
                        countDownLatch.countDown();
                    }
                });
                countDownLatch.await();
                // On error the builder stays empty and onError has already scheduled a retry, so
                // the method returns. An empty token from onSuccess also returns here, but no
                // retry is scheduled in that case.
                if (builder.length() == 0) {
                    return;
                }

                //update fcm start
                FcmUpdateTask.runUpdate(builder.toString(), appSyncManager, new FcmUpdateTask.FcmErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        scheduleNextFcmRegistration();
                    }
                });

            } catch (Exception e) {
                // This catch covers an interrupted await and any exception thrown while fetching
                // or sending. In each case a retry is scheduled.
                Logger2.log("sync::Update FCM ID failed. Exception: %s", e.getMessage());
                scheduleNextFcmRegistration();
            }
        }
    }

    private void scheduleNextFcmRegistration() {
        // An intent carrying iteration 2 schedules iteration 3. A first run without the extra
        // schedules iteration 1.
        int iteration = intent.getIntExtra("extra.update_fcm_iteration", 0);
        iteration = iteration + 1;
        Logger2.log("sync::Start next register fcm. Iteration #" + iteration);
        SyncAlarmScheduler.getInstance(context).scheduleUpdateFcm(iteration);
    }

    /**
     * Returns true when the stored id is null or empty, or when the stored app version differs
     * from the current one. For example, registered 41 and current 42 gives true.
     */
    private boolean needsFcmRegistration() {
        AppPreferences appPrefs = AppPreferences.getInstance(context);
        String registrationId = appPrefs.getFcmRegistrationId();

        if (TextUtils.isEmpty(registrationId)) {
            Logger2.log("sync::Registration fcmId is empty");
            return true;
        }

        int registeredVersion = appPrefs.getFcmRegisteredAppVersion();
        int currentVersion = DeviceInfo2.getVersionCode(this);
        if (registeredVersion != currentVersion) {
            Logger2.log("sync::App version changed, registeredVersion: %s, currentVersion:%s", registeredVersion, currentVersion);
            return true;
        }

        return false;
    }

    private void syncClaimedVouchers(Intent intent) {
        Logger2.log("sync::Starting claimed voucher sync...");
        boolean isLoggedIn = sessionManager.isLoggedIn();
        if (!isLoggedIn) {
            Logger2.log("sync::Claimed voucher sync aborted, invalid session");
            return;
        }
        if (claimedVoucherRunning) {
            Logger2.log("sync::Claimed voucher sync still running, process aborted");
            return;
        }
        claimedVoucherRunning = true;
        boolean isNextBatchRequired = false;
        VoucherDao voucherDao = new VoucherDao(context);
        boolean loop = true;
        // Only the first pass asks the manager for a limited sync. Later passes in the same run
        // use false.
        boolean isLimit = true;
        // The loop repeats while the user is still logged in, offline vouchers remain and the last
        // pass reported completion. Example: pass one returns true with 3 vouchers left, so pass
        // two runs; pass two returns false with 2 left, so the loop stops and the next batch is
        // scheduled. If no offline vouchers remain, or the user has logged out, the loop stops
        // without scheduling.
        while (loop) {
            boolean isCompleted = voucherSync.syncClaimedVouchers(isLimit);
            // The request client is reset after each pass, before the next pass or the end of the
            // loop.
            voucherSync.resetRequestClient();
            isLimit = false;

            List<Voucher> offlineVouchers = voucherDao.getOfflineVouchers();
            isLoggedIn = sessionManager.isLoggedIn();
            if (isLoggedIn && offlineVouchers.size() >= 1) {
                if (!isCompleted) {
                    loop = false;
                    isNextBatchRequired = true;
                }
            } else {
                loop = false;
            }
        }
        claimedVoucherRunning = false;
        Logger2.log("sync::Sync claimed voucher current batch completed");

        if (isNextBatchRequired) {
            // Shares the key "extra.sync_iteration" with the voucher rating sync. The new alarm
            // carries the value plus one.
            int iteration = intent.getIntExtra("extra.sync_iteration", 0);
            iteration++;
            Logger2.log("sync::Start next batch for claimed voucher sync. Iteration #" + iteration + " ms");
            SyncAlarmScheduler.getInstance(context).scheduleClaimedVoucherSync(iteration);
        } else {
            Logger2.log("sync::Currently no next batch needed for claimed voucher sync");
        }
    }

    private void syncVoucherRating(Intent intent) {
        Logger2.log("sync::Starting voucher rating sync...");
        boolean isLoggedIn = sessionManager.isLoggedIn();
        if (!isLoggedIn) {
            Logger2.log("sync::Voucher rating sync aborted, invalid session");
            return;
        }
        if (voucherRatingRunning) {
            Logger2.log("sync::Voucher rating sync still running, process aborted");
            return;
        }
        voucherRatingRunning = true;

        // Claims are synced before rates. A positive count returned by either call schedules
        // another run with a higher iteration.
        int pendingClaims = voucherSync.syncPendingClaims();
        int pendingRates = voucherSync.syncPendingRates();
        voucherRatingRunning = false;
        Logger2.log("sync::Sync voucher rating current batch completed");
        if (pendingClaims > 0 || pendingRates > 0) {
            int iteration = intent.getIntExtra("extra.sync_iteration", 0);
            iteration++;
            Logger2.log("sync::Start next batch for voucher rating sync. Iteration #" + iteration + " ms");
            SyncAlarmScheduler.getInstance(context).scheduleVoucherRatingSync(iteration);
        } else {
            Logger2.log("sync::Currently no next batch needed for voucher rating sync");
        }
    }

    private void preloadNotificationImages(Intent intent) {
        Logger2.log("sync::Start preload image for next days offers");

        OfferSyncManager internalSyncHandler = new OfferSyncManager(context);
        List<Offer> nextOffers = internalSyncHandler.getNextOffers();
        // The iteration defaults to 0. Each retry below schedules iteration + 1.
        int iteration = intent.getIntExtra("BUNDLE_PRELOAD_ITERATION", 0);

        // With no next offers there is nothing to preload, so no retry is scheduled.
        if (nextOffers == null || nextOffers.isEmpty()) {
            Logger2.log("sync::Fail preload image notification : no next offers");
            return;
        }

        boolean isNetworkAvailable = ConnectivityUtil.isConnected(context);
        if (!isNetworkAvailable) {
            Logger2.log("sync::Fail preload image notification : network not available");
            SyncAlarmScheduler.getInstance(context).schedulePreloadImage(iteration + 1);
            return;
        }

        Logger2.log("sync::Start preload image notification with size: %d", nextOffers.size());

        // The latch is sized to the offer count. Every path through the loop must count down
        // exactly once: empty URL, already cached, fetch success, fetch error, or fetch throwing.
        // Otherwise await would block forever.
        final CountDownLatch countDownLatch = new CountDownLatch(nextOffers.size());
        // Holds the offers whose fetch reported an error. Only whether it is empty is checked
        // afterwards.
        final List<Offer> failedDownloads = new ArrayList<>();
        for (final Offer offer : nextOffers) {
            final String url = resolveBannerUrl(offer.getOfferId(), offer.isLifeOrAds());
            Logger2.log("utility::Image preload: Start preload image for offer %s with url %s", offer.getOfferId(), url);
            // An offer without a banner has no image to fetch; Picasso would never call back for it.
            if (TextUtils.isEmpty(url)) {
                countDownLatch.countDown();
                continue;
            }
            try {
                // The OFFLINE policy makes get() read only from Picasso's caches. A miss shows up
                // as null or as an exception, and both cases fall through to the network fetch.
                Object cachedImage = Picasso.get().load(url).networkPolicy(NetworkPolicy.OFFLINE).get();
                if (cachedImage != null) {
                    Logger2.log("utility::Image preload: Image %s has been preloaded before for offer id %s, aborting process", url, offer.getOfferId());
                    countDownLatch.countDown();
                    continue;
                } else {
                    Logger2.log("utility::Image preload: No image found in cache for offer id %s, continue image preload process", offer.getOfferId());
                }
            } catch (Exception e) {
                Logger2.log("utility::Image preload: No image found in cache for offer id %s, continue image preload process", offer.getOfferId());
            }

            try {
                // fetch downloads the image into the cache without a target. Its callbacks count
                // down asynchronously while this thread waits below.
                Picasso.get().load(url).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        Logger2.log("utility::Image preload: Successful preload image %s for offer %s", url, offer.getOfferId());
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger2.log("utility::Image preload: Fail preload image %s for offer %s", url, offer.getOfferId());
                        failedDownloads.add(offer);
                        countDownLatch.countDown();
                    }
                });
            } catch (Exception e) {
                // A fetch that throws at once counts down without being added to failedDownloads,
                // so this case alone does not trigger a retry.
                Logger2.log("utility::Image preload: Fail preload image for offer %s : %s", offer.getOfferId(), e.getCause());
                countDownLatch.countDown();
            }
        }

        try {
            countDownLatch.await();
            Logger2.log("sync::Completed image preload for %d offers", nextOffers.size());
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger2.log("sync::Error synchronization image preload, %s", e.getMessage());
            SyncAlarmScheduler.getInstance(context).schedulePreloadImage(iteration + 1);
            return;
        }
        // A retry processes the whole next-offer list again. Images that were cached already are
        // skipped by the offline check.
        if (!failedDownloads.isEmpty()) {
            Logger2.log("sync::Retry image preload for %d offers", failedDownloads.size());
            SyncAlarmScheduler.getInstance(context).schedulePreloadImage(iteration + 1);
        }
    }

    private void preloadOutlets(Intent intent) {
        Logger2.log("sync::Start preload outlet for next days offers");
        OfferSyncManager internalSyncHandler = new OfferSyncManager(context);
        List<Offer> nextOffers = internalSyncHandler.getNextOffers();
        // Uses the same iteration extra key as the image preload.
        int iteration = intent.getIntExtra("BUNDLE_PRELOAD_ITERATION", 0);

        if (nextOffers == null || nextOffers.isEmpty()) {
            Logger2.log("sync::Fail preload outlet : no next offers");
            return;
        }

        boolean isNetworkAvailable = ConnectivityUtil.isConnected(context);
        if (!isNetworkAvailable) {
            Logger2.log("sync::Fail preload outlet : network not available");
            SyncAlarmScheduler.getInstance(context).schedulePreloadOutlet(iteration + 1);
            return;
        }

        Logger2.log("sync::Start preload outlet with size: %d", nextOffers.size());
        OutletDao outletDao = new OutletDao(context);
        // URLs already recorded as synced are not downloaded again.
        Set<String> preloadedUrls = outletDao.getSyncedUrls();
        List<String> downloadedUrls = new ArrayList<>();
        for (Offer offer : nextOffers) {
            String outletFileUrl = offer.getOutletFileUrl();
            // Skips URLs that are already synced or already queued in this run. Example: offers
            // with URLs u1, u1 and u2, where u2 is already synced, give a list of [u1].
            if (!preloadedUrls.contains(outletFileUrl) && !downloadedUrls.contains(outletFileUrl)) {
                downloadedUrls.add(outletFileUrl);
            }
            Logger2.log("utility::Outlet preload: Start preload outlet for offer %s with url %s", offer.getOfferId(), outletFileUrl);
        }
        if (!downloadedUrls.isEmpty()) {
            // The download is handed off and not awaited, so this job can finish before the files
            // arrive.
            FileSyncService.startSync(downloadedUrls, context);
        }
    }

    /**
     * Picks a banner matching the current window width. From API 30 that width comes from the
     * window bounds; before that it comes from the default display size. Live offers are looked up
     * by key and others by name. The result is null when there is no window manager, no banner, or
     * an empty URL, and preloadNotificationImages treats null as nothing to fetch.
     */
    protected String resolveBannerUrl(String key, boolean isLive) {
        WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (w == null) return null;

        Display d = w.getDefaultDisplay();
        int width;
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = w.getCurrentWindowMetrics();

            Rect bounds = windowMetrics.getBounds();

            width = bounds.width();
        } else {
            Point screenSize = new Point();
            d.getSize(screenSize);
            width = screenSize.x;
        }

        BannerRepository bannerRepository = new BannerRepository(context);
        Banner banner;
        if (isLive) {
            banner = bannerRepository.findByKey(key, width);
        } else {
            banner = bannerRepository.findByName(key, width);
        }

        if (banner != null && !TextUtils.isEmpty(banner.getUrl())) {
            return banner.getUrl();
        }
        return null;
    }

    public void checkAutoNotificationDate() {
        Calendar calendar = Calendar.getInstance();

        // The formatter is used only to write the check time to the log.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS Z", Locale.US);

        Logger2.log("sync::Checked auto notification date at: " + simpleDateFormat.format(new Date(calendar.getTimeInMillis())));

        // The check is recorded before any notification is scheduled.
        AppPreferences.getInstance(context).markDateChecked();
        // Days 1–7 on a Saturday give type 0, days 8–14 on a Saturday give 1, days 15–21 on a
        // Thursday give 2, and otherwise only the 25th gives 3. Example: Saturday the 10th gives
        // 1, Thursday the 22nd gives nothing, and the 25th gives 3 whatever the weekday.
        if (isDayInRange(1, 7, calendar.get(Calendar.DAY_OF_MONTH))) {
            if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
                Logger2.log("sync::Scheduled auto notification for vidio");
                SyncAlarmScheduler.getInstance(context).scheduleAutoNotification(0);
            }
        } else if (isDayInRange(8, 14, calendar.get(Calendar.DAY_OF_MONTH))) {
            if (Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
                Logger2.log("sync::Scheduled auto notification for paysgift");
                SyncAlarmScheduler.getInstance(context).scheduleAutoNotification(1);
            }
        } else if (isDayInRange(15, 21, calendar.get(Calendar.DAY_OF_MONTH))) {
            if (Calendar.THURSDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
                Logger2.log("sync::Scheduled auto notification for sc+/news");
                SyncAlarmScheduler.getInstance(context).scheduleAutoNotification(2);
            }
        } else {
            if (25 == calendar.get(Calendar.DAY_OF_MONTH)) {
                Logger2.log("sync::Scheduled auto notification for estore");
                SyncAlarmScheduler.getInstance(context).scheduleAutoNotification(3);
            }
        }
        // Each run, whichever branch it took, ends by scheduling the next date check.
        SyncAlarmScheduler.getInstance(context).scheduleAutoNotificationDateChecker();
    }

    private boolean isDayInRange(int start, int end, int currentDate) {
        // Both ends are inclusive: (1, 7, 7) is true and (1, 7, 8) is false.
        return start <= currentDate && end >= currentDate;
    }

    /**
     * Makes a single FCM token send synchronous. The send runs in doInBackground while runUpdate
     * waits on the task's own latch. The constructor is private, so runUpdate is the only way in.
     */
    public static final class FcmUpdateTask extends AsyncTask<String, Void, Void> {
        private AppSyncManager fcmClient;
        private FcmErrorCallback callback;
        private CountDownLatch latch;

        private FcmUpdateTask(AppSyncManager fcmClient, FcmErrorCallback callback) {
            this.fcmClient = fcmClient;
            this.callback = callback;
            this.latch = new CountDownLatch(1);
        }

        /**
         * Blocks the calling thread until doInBackground finishes, whether it succeeds or fails.
         * An interrupted wait is thrown to the caller.
         */
        public static void runUpdate(String fcmId, AppSyncManager fcmClient, FcmErrorCallback callback) throws InterruptedException {
            FcmUpdateTask fcmUpdateTask = new FcmUpdateTask(fcmClient, callback);
            fcmUpdateTask.execute(fcmId);
            fcmUpdateTask.latch.await();
        }

        protected Void doInBackground(String... params) {
            try {
                this.fcmClient.sendFcmToken(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("sync::Update FCM ID failed. Exception: %s", e.getMessage());
                // The error callback runs on the background thread before the latch is released.
                // Any retry it schedules is therefore set up before runUpdate returns.
                this.callback.onError(e);
            } finally {
                // The countdown sits in finally, so the waiter is released even when the send or
                // the callback throws.
                this.latch.countDown();
            }
            return null;
        }

        /**
         * Called from doInBackground only when sendFcmToken throws.
         */
        interface FcmErrorCallback {
            void onError(Exception e);
        }
    }
}
