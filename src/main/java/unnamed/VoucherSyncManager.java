/*
 * Fetches the voucher list from the server, keeps only vouchers owned by the signed-in profile and
 * bound to this device, merges in claims made offline, stores the result through VoucherDao and
 * starts downloads of any outlet files not yet synced. Local reads, claims and ratings run through
 * the async helpers and answer a ResultCallback, while offline claims and ratings are also written
 * as per-profile records in CertificateStore. The background sync methods send those records one
 * by one, with a one-second pause between requests, and remove each record once the server accepts
 * it or reports a conflict. Pending ratings for a voucher are held back while its offline claim
 * record still exists, so claims must reach the server before their ratings.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.data.Outlet;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.core.database.DataContentProvider;
import com.dorbetec.indramayu.core.net.response.ECommerceClaimErrorResponse;
import com.dorbetec.indramayu.core.net.response.ECommerceClaimResponse;
import com.dorbetec.indramayu.core.service.FileSyncService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * The helpers used without a local definition (checkConnected, checkSessionValid, createRequest,
 * createDefaultRequest, executeAsync, notifySuccess, notifyFailure, notifyError, mapError,
 * getAppContext, appContext) come from ApiBase.
 */
public class VoucherSyncManager extends ApiBase {

    /**
     * Local voucher table access shared by the callback-style methods; syncClaimedVouchers and
     * resetRequestClient build their own VoucherDao instead of using this field.
     */
    private VoucherDao voucherDao;

    /**
     * Access to stored outlet files, used both to look up outlets by secret code and to tell which
     * outlet file URLs are already synced.
     */
    private OutletDao outletDao;

    /**
     * Used only by the mark*Synced methods, to check the login state and obtain the profile id
     * whose certificate records are edited.
     */
    private ProfileService2 sessionHelper;

    /**
     * All three helpers are built from the same context passed to ApiBase.
     */
    public VoucherSyncManager(Context context) {
        super(context);
        voucherDao = new VoucherDao(context);
        outletDao = new OutletDao(context);
        sessionHelper = new ProfileService2(context);
    }

    /**
     * When checkConnected fails, no request is made and the method returns; checkConnected
     * receives the callback, so it decides what the caller is told.
     */
    public void syncVouchers(final ResultCallback<List<Voucher>> callback) {
        if (!checkConnected(callback)) {
            return;
        }

        createDefaultRequest().getVouchers(new Callback<ListApiResponse<List<Voucher>>>(
        ) {
            @Override
            public void success(ListApiResponse<List<Voucher>> listApiResponse, Response response) {
                List<Voucher> voucherListRecent = null;
                boolean shouldSync = false;
                if (listApiResponse != null) {
                    // The session is saved before the body is checked, so a response with an empty
                    // body still refreshes the stored session.
                    AppPreferences.getInstance(getAppContext()).saveSession(listApiResponse.getSession());

                    if (listApiResponse.getBody() != null) {
                        // The profile is dereferenced below without a null check, so this path
                        // needs a signed-in profile.
                        Profile profile = AppPreferences.getInstance(getAppContext()).getProfile();
                        DeviceIdentifiers deviceIdentifiers = DeviceInfo2.buildDeviceInfo(appContext);

                        List<Voucher> voucherList = listApiResponse.getBody();
                        voucherListRecent = new ArrayList<>();
                        // Offline claim records are stored per profile id, so the same string form
                        // of the id is used for loading here and for saving after the loop.
                        String profileId = String.valueOf(profile.getId());
                        CertificateStore certificates = CertificateStore.getInstance(appContext);
                        // May be null when no records are stored; applyOfflineRecord then leaves
                        // every voucher unchanged.
                        KeyedCollection<OfflineVoucherRecord> claimedStatusMap = certificates.loadClaimCertificate(profileId);

                        // Keep only vouchers owned by this profile and bound to one of this device's identifiers
                        for (Voucher voucher : voucherList) {
                            if (voucher == null)
                                continue;

                            if (voucher.getOwner() == null)
                                continue;

                            // A voucher from another profile is skipped even if its device value
                            // matches this device.
                            if (!String.valueOf(profile.getId()).equalsIgnoreCase(voucher.getOwner().getOwnerId()))
                                continue;

                            // Owner type "imei" is matched against either IMEI slot; any other
                            // type is matched against the ASN, SSN or MAC address. A voucher that
                            // matches nothing is dropped from the list that gets saved.
                            if (voucher.getOwner().getType().equalsIgnoreCase("imei")) {
                                if ((deviceIdentifiers.getImei() != null && deviceIdentifiers.getImei().equalsIgnoreCase(voucher.getOwner().getValue()))
                                        || (deviceIdentifiers.getSecondImei() != null && deviceIdentifiers.getSecondImei().equalsIgnoreCase(voucher.getOwner().getValue()))) {
                                    // The flag is OR-ed across all kept vouchers, so one voucher
                                    // that takes a local offline claim is enough to request a
                                    // claim sync after saving.
                                    shouldSync |= applyOfflineRecord(claimedStatusMap, voucher);

                                    voucherListRecent.add(voucher);
                                }
                            } else {
                                if ((deviceIdentifiers.getAsn() != null && deviceIdentifiers.getAsn().equalsIgnoreCase(voucher.getOwner().getValue()))
                                        || (deviceIdentifiers.getSsn() != null && deviceIdentifiers.getSsn().equalsIgnoreCase(voucher.getOwner().getValue()))
                                        || (deviceIdentifiers.getMacAddress() != null && deviceIdentifiers.getMacAddress().equalsIgnoreCase(voucher.getOwner().getValue()))) {
                                    shouldSync |= applyOfflineRecord(claimedStatusMap, voucher);

                                    voucherListRecent.add(voucher);
                                }
                            }
                        }

                        // Written back after the loop so that records removed for vouchers the
                        // server already marks as claimed stay removed.
                        certificates.saveClaimCertificate(profileId, claimedStatusMap);
                    }
                }

                // voucherListRecent stays null when the response or its body is null;
                // syncOutletFiles then returns at once.
                syncOutletFiles(voucherListRecent);

                // Copied into a final local so the anonymous supplier below can capture it.
                final List<Voucher> finalVouchers = voucherListRecent;
                executeWithSync(
                        callback,
                        shouldSync,
                        new ValueSupplier<List<Voucher>>() {
                            @Override
                            public List<Voucher> call() {
                                // With no server list, nothing new is saved, but expired vouchers
                                // are still pruned and the callback gets the vouchers already
                                // stored.
                                if (finalVouchers != null) {
                                    voucherDao.saveVouchers(finalVouchers);
                                }

                                voucherDao.deleteExpiredVouchers();
                                return voucherDao.getAllVouchers();
                            }
                        }
                );
            }

            @Override
            public void failure(RetrofitError error) {
                notifyError(callback, error);
            }

            // Drops records the server already reports as claimed; otherwise applies a locally stored offline claim
            private boolean applyOfflineRecord(KeyedCollection<OfflineVoucherRecord> claimedStatusMap, Voucher voucher) {
                boolean shouldSync = false;

                // Only offline-type vouchers are checked. Returns true only when a local record
                // was applied, which means the server does not yet know about that claim.
                if (claimedStatusMap != null && "offline".equals(voucher.getClaimType())) {
                    if (voucher.getClaimStatus() == 1) {
                        claimedStatusMap.remove(voucher.getRedeemCode(), voucher.getOfferId());
                    } else {
                        OfflineVoucherRecord record = claimedStatusMap.get(voucher.getRedeemCode(), voucher.getOfferId());

                        if (record != null) {
                            shouldSync = true;

                            // The voucher is changed in place before being saved, so the stored
                            // row gets status 1 with the local claim time and secret code instead
                            // of the server's values.
                            voucher.setClaimStatus(1);
                            voucher.setClaimTimestamp(record.getClaimTimestamp());
                            voucher.setClaimSecretCode(record.getSecretCode());
                        }
                    }
                }

                return shouldSync;
            }

            // Collects outlet file URLs that are not yet synced. Example: URLs A, A and B with A
            // already synced give the set {B}, so one download is started for B only.
            private void syncOutletFiles(List<Voucher> voucherListRecent) {
                if (voucherListRecent == null)
                    return;

                Set<String> syncedFiles = outletDao.getSyncedUrls();
                Set<String> filesToSync = new HashSet<>();
                for (Voucher voucher : voucherListRecent) {
                    if (TextUtils.isEmpty(voucher.getOutletFileUrl()))
                        continue;

                    if (!syncedFiles.contains(voucher.getOutletFileUrl())) {
                        filesToSync.add(voucher.getOutletFileUrl());
                    }
                }

                // The file sync service is started only when at least one URL is missing.
                if (!filesToSync.isEmpty()) {
                    FileSyncService.startSync(new ArrayList<>(filesToSync), appContext);
                }
            }
        });
    }

    /**
     * Runs the task through AsyncTaskRunner. On success it first requests a claimed-voucher sync
     * if sync is true, then schedules the claim notifications whether or not sync is set, and only
     * then reports the value. Any throwable from the task reaches the caller as a
     * LocalNetworkFailureException, so the original error is not passed on.
     */
    protected <T> void executeWithSync(final ResultCallback<T> callback, final boolean sync, ValueSupplier<T> task) {
        AsyncTaskRunner.runAsync(
                task,
                new Converter<T, Void>() {
                    @Override
                    public Void apply(T value) {
                        if (sync) {
                            SyncAlarmScheduler.getInstance(getAppContext()).syncClaimedVoucher();
                        }

                        SyncAlarmScheduler.getInstance(getAppContext()).scheduleAllVoucherClaimNotify();

                        notifySuccess(callback, value);
                        return null;
                    }
                },
                new Converter<Throwable, Void>() {
                    @Override
                    public Void apply(Throwable value) {
                        notifyFailure(callback, new LocalNetworkFailureException(appContext));
                        return null;
                    }
                }
        );
    }

    /**
     * A null or empty redeemCode falls back to looking the voucher up by offer id alone.
     */
    public void loadVoucher(final String offerId, final String redeemCode, final ResultCallback<Voucher> callback) {
        executeAsync(callback, new ValueSupplier<Voucher>() {
            @Override
            public Voucher call() {
                Voucher voucher;
                if (!TextUtils.isEmpty(redeemCode)) {
                    voucher = voucherDao.findVoucher(offerId, redeemCode);
                } else {
                    voucher = voucherDao.findVoucherByOffer(offerId);
                }

                return voucher;
            }
        });
    }

    /**
     * Expired vouchers are deleted before the read, so the callback never sees vouchers that
     * deleteExpiredVouchers removes.
     */
    public void loadVouchers(final ResultCallback<List<Voucher>> callback) {
        executeAsync(callback, new ValueSupplier<List<Voucher>>() {
            @Override
            public List<Voucher> call() {
                voucherDao.deleteExpiredVouchers();
                return voucherDao.getAllVouchers();
            }
        });
    }

    public void markVoucherUsed(final String offerId, final String redeemCode, final ResultCallback<Voucher> callback) {
        executeAsync(callback, new ValueSupplier<Voucher>() {
            @Override
            public Voucher call() {
                // Sets the status column to 1, then reads the row again so the callback gets the
                // stored state and not the caller's copy.
                voucherDao.setVoucherStatus(offerId, redeemCode, 1);
                return voucherDao.findVoucher(offerId, redeemCode);
            }
        });
    }


    public void saveVouchers(final List<Voucher> vouchers, final ResultCallback<List<Voucher>> callback) {
        executeAsync(callback, new ValueSupplier<List<Voucher>>() {
            @Override
            public List<Voucher> call() {
                // Marks the given vouchers as posted through markSnsPosted and returns the whole
                // stored list, not only the vouchers passed in.
                voucherDao.markSnsPosted(vouchers);
                return voucherDao.getAllVouchers();
            }
        });

    }

    public void createVoucher(final String offerId, final String redeemCode, final ResultCallback<Void> callback) {
        executeAsync(callback, new ValueSupplier<Void>() {
            @Override
            public Void call() {
                // Records a claim with no secret code and the current time; the callback receives
                // null as its result.
                voucherDao.markClaimed(offerId, redeemCode, null, TimeUtils.currentTimeMillis());
                return null;
            }
        });
    }

    /**
     * True exactly when findOutlet finds an outlet, so the same argument and voucher-state checks
     * apply.
     */
    public boolean isOutletAvailable(String offerId, String voucherRedeemCode, String secretCode) {
        return findOutlet(offerId, voucherRedeemCode, secretCode) != null;
    }

    public boolean isOutletSaved(String groupFileId) {
        return outletDao.isSynced(groupFileId);
    }

    /**
     * Runs synchronously against the local stores. It returns null when any argument is null or
     * empty, or when the voucher fails the check below; otherwise it looks up the outlet by secret
     * code in the voucher's own outlet file.
     */
    public Outlet findOutlet(String offerId, String voucherRedeemCode, String secretCode) {
        if (TextUtils.isEmpty(offerId) || TextUtils.isEmpty(voucherRedeemCode) || TextUtils.isEmpty(secretCode))
            return null;

        long now = TimeUtils.currentTimeMillis();
        Voucher voucher = voucherDao.findVoucher(offerId, voucherRedeemCode);

        // The voucher must exist, match offerId, be neither expired nor claimed, and now must lie
        // within [redeem time, max claim time]. Example: redeem 1000, max 5000: now 3000 passes,
        // while now 500 or now 6000 returns null.
        if (voucher == null || !offerId.equals(voucher.getOfferId()) || voucher.isExpired() || voucher.isClaimed() || voucher.getRedeemTimestamp() > now || voucher.getMaxClaimTimestamp() < now) {
            return null;
        }

        return outletDao.findBySecretCode(voucher.getOutletFileUrl(), secretCode);
    }

    public void cacheOfflineVoucher(final String offerId, final String voucherRedeemCode, final String outletUrl, final String secretCode, final ResultCallback<Voucher> callback) {
        // Read once so that the database claim and the certificate record carry the same
        // timestamp.
        final long now = TimeUtils.currentTimeMillis();
        AsyncTaskRunner.runAsync(new ValueSupplier<Outlet>() {
            @Override
            public Outlet call() {
                // Two checks must both pass: an outlet with this secret code in the
                // caller-supplied outletUrl, and the availability check, which uses the voucher's
                // stored outlet file.
                Outlet outlet = outletDao.findBySecretCode(outletUrl, secretCode);
                if (isOutletAvailable(offerId, voucherRedeemCode, secretCode) && outlet != null) {
                    voucherDao.markClaimed(offerId, voucherRedeemCode, secretCode, now);
                    return outlet;
                } else {
                    // The failure is reported from inside the task, and null is returned so that
                    // the success step below does nothing further.
                    notifyFailure(callback, new LocalInvalidStockException(appContext));
                    return null;
                }
            }
        }, new Converter<Outlet, Void>() {
            @Override
            public Void apply(Outlet outlet) {
                if (outlet != null) {
                    Profile profile = AppPreferences.getInstance(getAppContext()).getProfile();
                    if (profile != null) {
                        String profileId = String.valueOf(profile.getId());
                        CertificateStore certificates = CertificateStore.getInstance(appContext);
                        KeyedCollection<OfflineVoucherRecord> claimedStatusMap = certificates.loadClaimCertificate(profileId);
                        // A missing collection is replaced by a new empty one, so the first
                        // offline claim for a profile creates the store.
                        if (claimedStatusMap == null) {
                            claimedStatusMap = new KeyedCollection<>();
                        }

                        // The record holds the redeem code and offer id that later lookups and
                        // removals use as the key, plus the outlet, claim time and secret code
                        // that the later sync sends.
                        claimedStatusMap.add(
                                new OfflineVoucherRecord(voucherRedeemCode, offerId, outlet.getOutletId(), now, secretCode)
                        );
                        certificates.saveClaimCertificate(profileId, claimedStatusMap);
                    }

                    // A claim sync is requested right away and is not left to the next voucher
                    // refresh.
                    SyncAlarmScheduler.getInstance(getAppContext()).syncClaimedVoucher();

                    // The voucher is read again after markClaimed so the callback sees the claimed
                    // state.
                    notifySuccess(callback, voucherDao.findVoucher(offerId, voucherRedeemCode));
                }
                return null;
            }
        }, new Converter<Throwable, Void>() {
            @Override
            public Void apply(Throwable value) {
                // Errors from either step reach the caller as a LocalNetworkFailureException.
                notifyFailure(callback, new LocalNetworkFailureException(appContext));
                return null;
            }
        });

    }

    public void refreshVoucher(final String offerId, final String voucherRedeemCode, final ResultCallback<Voucher> callback) {
        executeAsync(callback, new ValueSupplier<Voucher>() {
            @Override
            public Voucher call() {
                // Stamps the voucher's close time with the current time, then returns the row read
                // again.
                voucherDao.setCloseTimestamp(offerId, voucherRedeemCode, TimeUtils.currentTimeMillis());

                return voucherDao.findVoucher(offerId, voucherRedeemCode);
            }
        });
    }

    public void loadOutlet(final String outletUrl, final String secretCode, final ResultCallback<Outlet> callback) {

        executeAsync(callback, new ValueSupplier<Outlet>() {
            @Override
            public Outlet call() {
                // Looks the outlet up by secret code within the given outlet file; the callback
                // may receive null when nothing matches.
                return outletDao.findBySecretCode(outletUrl, secretCode);
            }
        });
    }

    public void queueClaim(final String offerId, final String voucherRedeemCode, final int rate, final String outletId, final String secretCode, final ResultCallback<Voucher> callback) {
        // The same timestamp is written to the voucher row and to the queued record.
        final long now = TimeUtils.currentTimeMillis();


        // Runs synchronously before any async work, so the voucher row carries the merchant-rate
        // time even if the queuing below fails.
        voucherDao.setMerchantRateTimestamp(offerId, voucherRedeemCode, now);

        // Queues a merchant rating record for syncPendingClaims to send later. The callback
        // receives the voucher read again, not the supplier's null result.
        loadVoucherAsync(offerId, voucherRedeemCode, callback, new ValueSupplier<Void>() {
            @Override
            public Void call() {
                Profile profile = AppPreferences.getInstance(getAppContext()).getProfile();
                if (profile != null) {
                    String profileId = String.valueOf(profile.getId());
                    CertificateStore certificates = CertificateStore.getInstance(appContext);
                    // A record with the same redeem code and offer id is removed from this store
                    // once syncMerchantRate is accepted or gets a conflict.
                    KeyedCollection<PendingClaimRecord> ratedMap = certificates.loadMerchantRateCertificate(profileId);
                    if (ratedMap == null) {
                        ratedMap = new KeyedCollection<>();
                    }

                    ratedMap.add(
                            new PendingClaimRecord(voucherRedeemCode, offerId, rate, outletId, secretCode, now)
                    );
                    certificates.saveMerchantRateCertificate(profileId, ratedMap);
                }

                // Sync is requested even when no profile was found and nothing was queued.
                SyncAlarmScheduler.getInstance(getAppContext()).syncVoucherRating();
                return null;
            }
        });
    }

    /**
     * Same flow as queueClaim, but stores an NPS rating record with no outlet or secret code;
     * syncPendingRates sends these later.
     */
    public void queueRate(final String offerId, final String voucherRedeemCode, final int rate, final ResultCallback<Voucher> callback) {
        final long now = TimeUtils.currentTimeMillis();


        // Written synchronously before the async queuing, like the merchant-rate time in
        // queueClaim.
        voucherDao.setNpsRateTimestamp(offerId, voucherRedeemCode, now);

        loadVoucherAsync(offerId, voucherRedeemCode, callback, new ValueSupplier<Void>() {
            @Override
            public Void call() {
                Profile profile = AppPreferences.getInstance(getAppContext()).getProfile();
                if (profile != null) {
                    String profileId = String.valueOf(profile.getId());
                    CertificateStore certificates = CertificateStore.getInstance(appContext);
                    KeyedCollection<RateRecord> ratedMap = certificates.loadNpsRateCertificate(profileId);
                    if (ratedMap == null) {
                        ratedMap = new KeyedCollection<>();
                    }

                    ratedMap.add(
                            new RateRecord(voucherRedeemCode, offerId, rate, now)
                    );
                    certificates.saveNpsRateCertificate(profileId, ratedMap);
                }

                SyncAlarmScheduler.getInstance(getAppContext()).syncVoucherRating();
                return null;
            }
        });
    }

    <T> void loadVoucherAsync(final String offerId, final String voucherRedeemCode, final ResultCallback<Voucher> callback, ValueSupplier<T> valueSupplier) {
        // Runs the supplier for its side effects and ignores its result; on success the callback
        // gets the voucher read again by offer id and redeem code, and any failure becomes a
        // LocalNetworkFailureException.
        AsyncTaskRunner.runAsync(
                valueSupplier,
                new Converter<T, Void>() {
                    @Override
                    public Void apply(T t) {
                        notifySuccess(callback, voucherDao.findVoucher(offerId, voucherRedeemCode));
                        return null;
                    }
                },
                new Converter<Throwable, Void>() {
                    @Override
                    public Void apply(Throwable throwable) {
                        notifyFailure(callback, new LocalNetworkFailureException(appContext));
                        return null;
                    }
                }
        );
    }

    public void submitClaim(final Voucher voucher, String secretCode, String eCommerceEndpoint, final ResultCallback<Voucher> callback) {
        if (!checkConnected(callback)) {
            return;
        }

        // Takes the first outlet stored for the voucher's outlet file, so at least one outlet must
        // be stored for that file before a claim is submitted.
        Outlet outlet = outletDao.getByGroupId(voucher.getOutletFileUrl()).get(0);

        ClaimRequest claimRequest = new ClaimRequest();
        // A stored session is needed here, since its session id becomes the access token.
        claimRequest.setAccessToken(
                AppPreferences.getInstance(getAppContext()).getSession().getSessionId()
        );
        claimRequest.setRedeemCode(voucher.getRedeemCode());
        claimRequest.setSecretCode(secretCode);
        claimRequest.setOfferId(voucher.getOfferId());
        claimRequest.setOutletId(outlet.getOutletId());

        ApiService apiService;
        TypedInput body;
        // S2S-integrated vouchers send a plain payload through the default client, with
        // eCommerceEndpoint passed as the path argument. Other vouchers send an encrypted payload
        // through a client built for eCommerceEndpoint, and the path argument is then emptied.
        if (voucher.isS2sIntegrated()) {
            body = CipherUtils.toRemotePayload(claimRequest);
            apiService = createRequest(getAppContext());
        } else {
            body = CipherUtils.toEncryptedRemotePayload(claimRequest);
            apiService = createRequestForUrl(getAppContext(), eCommerceEndpoint);
            eCommerceEndpoint = "";
        }

        apiService.postEcommerceClaim(eCommerceEndpoint, body, new Callback<ApiResponse<ECommerceClaimResponse>>() {
            @Override
            public void success(final ApiResponse<ECommerceClaimResponse> ecommerceClaimResponseApiResponse, Response response) {
                executeAsync(callback, new ValueSupplier<Voucher>() {
                    @Override
                    public Voucher call() {
                        if (ecommerceClaimResponseApiResponse != null && ecommerceClaimResponseApiResponse.getBody() != null) {
                            // A true claim status from the server is stored as 2 and false as 1,
                            // in both the passed voucher and its stored row, with a timestamp
                            // argument of 0.
                            int synch = ecommerceClaimResponseApiResponse.getBody().getClaimStatus() ? 2 : 1;
                            voucher.setClaimStatus(synch);

                            voucherDao.updateClaimStatus(voucher.getOfferId(), voucher.getRedeemCode(), synch, 0L);
                        }

                        return voucher;
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // When the error body parses, the caller gets an ECommerceException carrying the
                // server message and its numeric code as a string; otherwise the raw RetrofitError
                // is passed on.
                ECommerceClaimErrorResponse errorResponse = parseErrorResponse(error);
                if (errorResponse != null) {
                    notifyFailure(callback, new ECommerceException(error, errorResponse.getMessage(), Integer.toString(errorResponse.getMessageCode()), appContext));
                } else {
                    notifyFailure(callback, error);
                }
            }
        });
    }

    /**
     * Sends each eligible offline claim with a blocking request and sleeps one second after each,
     * so the calling thread is held about one second per voucher. Returns true if any voucher was
     * eligible, not whether any send worked. Example: two offline vouchers, one marked -1,
     * needCompletion false: only the other is sent, and the result is true.
     */
    public boolean syncClaimedVouchers(boolean needCompletion) {
        VoucherDao voucherDao = new VoucherDao(getAppContext());
        OutletDao outletDao = new OutletDao(getAppContext());

        boolean payloadFound = false;

        for (Voucher voucher : voucherDao.getOfflineVouchers()) {
            // Vouchers whose previous sync failed are only retried when needCompletion is set
            if (needCompletion || voucher.getSynchronizedStatus() != -1) {
                payloadFound = true;
            } else {
                continue;
            }

            String offerId = voucher.getOfferId();
            String voucherRedeemCode = voucher.getRedeemCode();
            String outletUrl = voucher.getOutletFileUrl();
            String secretCode = voucher.getClaimSecretCode();

            Logger2.log("sync::Sending request to claimed voucher API with offer id: " + offerId
                    + ", redeem code: " + voucherRedeemCode
                    + ", outlet group url: " + outletUrl);

            // When no outlet matches the stored secret code, the claim is sent with a null outlet
            // id.
            Outlet outlet = outletDao.findBySecretCode(outletUrl, secretCode);
            syncClaimedVoucher(offerId, voucherRedeemCode, outlet == null ? null : outlet.getOutletId(), voucher.getClaimTimestamp(), secretCode);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return payloadFound;
    }

    /**
     * Works only when the database holds no offline vouchers. It then replays every claim record
     * still stored for the profile, one second apart, which removes each record the server accepts
     * or reports as a conflict.
     */
    public void resetRequestClient() {
        VoucherDao voucherDao = new VoucherDao(getAppContext());
        if (voucherDao.getOfflineVouchers().size() > 0) {
            return;
        }

        // The profile is used without a null check, so a signed-in profile is required.
        Profile profile = AppPreferences.getInstance(getAppContext()).getProfile();
        String profileId = String.valueOf(profile.getId());
        CertificateStore certificates = CertificateStore.getInstance(appContext);
        KeyedCollection<OfflineVoucherRecord> voucherRecords = certificates.loadClaimCertificate(profileId);
        if (voucherRecords == null || voucherRecords.size() < 1) {
            return;
        }

        for (OfflineVoucherRecord record : voucherRecords.getAll()) {
            syncClaimedVoucher(record.getOfferId(), record.getRedeemCode(), record.getOutletId(), record.getClaimTimestamp(),
                    record.getSecretCode());

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends queued merchant ratings and returns how many records remain afterwards. Example: three
     * records, one skipped because its claim record still exists, one accepted and one failed: the
     * result is 2.
     */
    public int syncPendingClaims() {
        Profile profile = AppPreferences.getInstance(getAppContext()).getProfile();
        String profileId = String.valueOf(profile.getId());
        CertificateStore certificates = CertificateStore.getInstance(appContext);
        KeyedCollection<PendingClaimRecord> ratedMap = certificates.loadMerchantRateCertificate(profileId);
        KeyedCollection<OfflineVoucherRecord> voucherRecords = certificates.loadClaimCertificate(profileId);

        if (ratedMap == null || ratedMap.size() < 1) {
            return 0;
        }

        // Iterates a snapshot; each success rewrites the stored collection through
        // markRatedMerchantSynced.
        for (PendingClaimRecord record : ratedMap.getAll()) {
            // Skip ratings whose offline claim has not been synced yet
            if (voucherRecords != null) {
                OfflineVoucherRecord offlineVoucherRecord = voucherRecords.get(record.getRedeemCode(), record.getOfferId());
                if (offlineVoucherRecord != null) {
                    continue;
                }
            }

            syncMerchantRate(record.getOfferId(), record.getRedeemCode(), record.getRating(), record.getClaimTimestamp(),
                    record.getOutletId(), record.getSecretCode());

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Loaded again because the collection in hand does not reflect the removals saved during
        // the loop.
        ratedMap = certificates.loadMerchantRateCertificate(profileId);
        return ratedMap == null ? 0 : ratedMap.size();
    }

    /**
     * Same as syncPendingClaims, but for queued NPS ratings and the NPS rate store.
     */
    public int syncPendingRates() {
        Profile profile = AppPreferences.getInstance(getAppContext()).getProfile();
        String profileId = String.valueOf(profile.getId());
        CertificateStore certificates = CertificateStore.getInstance(appContext);
        KeyedCollection<RateRecord> ratedMap = certificates.loadNpsRateCertificate(profileId);
        KeyedCollection<OfflineVoucherRecord> voucherRecords = certificates.loadClaimCertificate(profileId);

        if (ratedMap == null || ratedMap.size() < 1) {
            return 0;
        }

        for (RateRecord record : ratedMap.getAll()) {
            // Skip ratings whose offline claim has not been synced yet
            if (voucherRecords != null) {
                OfflineVoucherRecord offlineVoucherRecord = voucherRecords.get(record.getRedeemCode(), record.getOfferId());
                if (offlineVoucherRecord != null) {
                    continue;
                }
            }

            syncNpsRate(record.getOfferId(), record.getRedeemCode(), record.getRating(), record.getRateTimestamp());

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Loaded again so the count reflects records removed by markNpsSynced during the loop.
        ratedMap = certificates.loadNpsRateCertificate(profileId);
        return ratedMap == null ? 0 : ratedMap.size();
    }

    /**
     * Passes a null callback to the checks, so a failed check is only logged and the claim is left
     * as it is. The request is blocking, and the secret code parameter is not copied into the
     * request.
     */
    private void syncClaimedVoucher(String offerId, String voucherRedeemCode, String outletId, long claimTimestamp, String secretCode) {
        if (!checkConnected(null)) {
            Logger2.log("sync::Sync claimed voucher failed, invalid precondition");
            return;
        }

        if (!checkSessionValid(null)) {
            Logger2.log("sync::Sync claimed voucher failed, session is empty");
            return;
        }

        SyncClaimRequest syncClaimRequest = new SyncClaimRequest();
        syncClaimRequest.setOfferId(offerId);
        syncClaimRequest.setRedeemCode(voucherRedeemCode);
        syncClaimRequest.setOutletId(outletId);
        syncClaimRequest.setClaimTimestamp(claimTimestamp);

        try {
            TypedInput body = CipherUtils.toRemotePayload(syncClaimRequest);
            createRequest(getAppContext()).claimOffer(body);

            // Marks the row as synced only after claimOffer returns without throwing.
            markClaimSynced(offerId, voucherRedeemCode);

            Logger2.log("sync::Success sync for claimed voucher with offer id: " + offerId
                    + ", redeem code: " + voucherRedeemCode);
        } catch (RetrofitError retrofitError) {
            // A response on the error means the server answered. A conflict counts as already
            // synced, while an invalid session or any other status marks the claim failed (-1).
            if (retrofitError.getResponse() != null) {
                Throwable t = mapError(retrofitError);
                if (t instanceof ServerInvalidSessionException) {
                    markClaimFailed(offerId, voucherRedeemCode);
                    Logger2.log("sync::Sync claimed voucher failed, session invalid");
                } else if (t instanceof ConflictException) {
                    markClaimSynced(offerId, voucherRedeemCode);

                    Logger2.log("sync::Success sync for claimed voucher with offer id: " + offerId
                            + ", redeem code: " + voucherRedeemCode);
                } else {
                    markClaimFailed(offerId, voucherRedeemCode);
                }
            } else {
                // No response, such as a network failure, also marks the claim failed, which keeps
                // it out of later syncClaimedVouchers passes unless needCompletion is set.
                markClaimFailed(offerId, voucherRedeemCode);
                Logger2.log("sync::Sync claimed voucher status failed", retrofitError.getMessage());
            }
        }
    }

    /**
     * Unlike claims, a failed rating is never marked: the record stays in the merchant-rate store
     * and is sent again on the next syncPendingClaims pass. Only success or a conflict removes it.
     */
    private void syncMerchantRate(String offerId, String voucherRedeemCode, int rating, long timestamp, String outletId, String secretCode) {
        if (!checkConnected(null)) {
            Logger2.log("sync::Sync merchant rate failed, invalid precondition");
            return;
        }

        if (!checkSessionValid(null)) {
            Logger2.log("sync::Sync merchant rate failed, session is empty");
            return;
        }

        SyncRateRequest request = new SyncRateRequest();
        request.setOfferId(offerId);
        request.setRedeemCode(voucherRedeemCode);
        request.setRating(rating);
        request.setRateTimestamp(timestamp);
        request.setOutletId(outletId);
        request.setSecretCode(secretCode);

        try {
            TypedInput body = CipherUtils.toRemotePayload(request);
            createRequest(getAppContext()).submitMerchantRate(body);

            markRatedMerchantSynced(offerId, voucherRedeemCode);
            Logger2.log("sync::Success sync for rated merchant with offer id: " + offerId
                    + ", redeem code: " + voucherRedeemCode);
        } catch (RetrofitError retrofitError) {
            if (retrofitError.getResponse() != null) {
                Throwable t = mapError(retrofitError);
                if (t instanceof ServerInvalidSessionException) {
                    Logger2.log("sync::Sync rated merchant failed, session invalid");
                } else if (t instanceof ConflictException) {
                    markRatedMerchantSynced(offerId, voucherRedeemCode);

                    Logger2.log("sync::Success sync for rated merchhant with offer id: " + offerId
                            + ", redeem code: " + voucherRedeemCode);
                }
            } else {
                Logger2.log("sync::Sync rated merchant status failed", retrofitError.getMessage());
            }
        }
    }

    /**
     * Same flow as syncMerchantRate for NPS ratings: only success or a conflict removes the
     * record, so any other failure leaves it for the next syncPendingRates pass.
     */
    private void syncNpsRate(String offerId, String voucherRedeemCode, int rating, long timestamp) {
        if (!checkConnected(null)) {
            Logger2.log("sync::Sync nps rate failed, invalid precondition");
            return;
        }

        if (!checkSessionValid(null)) {
            Logger2.log("sync::Sync nps rate failed, session is empty");
            return;
        }

        SyncNpsRequest request = new SyncNpsRequest();
        request.setOfferId(offerId);
        request.setRedeemCode(voucherRedeemCode);
        request.setRating(rating);
        request.setRateTimestamp(timestamp);

        try {
            TypedInput body = CipherUtils.toRemotePayload(request);
            createRequest(getAppContext()).submitNpsRate(body);

            markNpsSynced(offerId, voucherRedeemCode);
            Logger2.log("sync::Success sync for rated nps with offer id: " + offerId + ", redeem code: " + voucherRedeemCode);
        } catch (RetrofitError retrofitError) {
            if (retrofitError.getResponse() != null) {
                Throwable t = mapError(retrofitError);
                if (t instanceof ServerInvalidSessionException) {
                    Logger2.log("sync::Sync rated nps failed, session invalid");
                } else if (t instanceof ConflictException) {
                    markNpsSynced(offerId, voucherRedeemCode);

                    Logger2.log("sync::Success sync for rated nps with offer id: " + offerId + ", redeem code: " + voucherRedeemCode);
                }
            } else {
                Logger2.log("sync::Sync rated nps status failed", retrofitError.getMessage());
            }
        }
    }

    /**
     * Sets synchronized_status to 1 on the row matching offer id and redeem code, then removes the
     * profile's offline claim record. Removing the record is what lets the pending ratings for
     * that voucher be sent and stops resetRequestClient from replaying it.
     */
    private void markClaimSynced(String offerId, String voucherRedeemCode) {
        ContentValues values = new ContentValues();
        values.put(
                "synchronized_status",
                1
        );
        getAppContext().getContentResolver().update(
                DataContentProvider.voucherUri,
                values,
                "offer_id = ? AND redeem_code = ?",
                new String[]{offerId, voucherRedeemCode}
        );

        // When no one is logged in, the row is marked synced but the certificate record stays in
        // place.
        if (sessionHelper.isLoggedIn()) {
            String profileId = String.valueOf(sessionHelper.resetRequestClient().getId());
            CertificateStore certificates = CertificateStore.getInstance(appContext);
            KeyedCollection<OfflineVoucherRecord> voucherRecords = certificates.loadClaimCertificate(profileId);

            if (voucherRecords != null) {
                voucherRecords.remove(voucherRedeemCode, offerId);
                certificates.saveClaimCertificate(profileId, voucherRecords);
            }
        }
    }

    /**
     * Removes the merchant-rate record keyed by redeem code and offer id; nothing happens unless
     * someone is logged in and a stored collection exists.
     */
    private void markRatedMerchantSynced(String offerId, String voucherRedeemCode) {
        if (sessionHelper.isLoggedIn()) {
            String profileId = String.valueOf(sessionHelper.resetRequestClient().getId());
            CertificateStore certificates = CertificateStore.getInstance(appContext);
            KeyedCollection<PendingClaimRecord> ratedMap = certificates.loadMerchantRateCertificate(profileId);

            if (ratedMap != null) {
                ratedMap.remove(voucherRedeemCode, offerId);
                certificates.saveMerchantRateCertificate(profileId, ratedMap);
            }

        }
    }

    /**
     * Removes the NPS rate record the same way as markRatedMerchantSynced; the voucher row is not
     * touched.
     */
    private void markNpsSynced(String offerId, String voucherRedeemCode) {
        if (sessionHelper.isLoggedIn()) {
            String profileId = String.valueOf(sessionHelper.resetRequestClient().getId());
            CertificateStore certificates = CertificateStore.getInstance(appContext);
            KeyedCollection<RateRecord> ratedMap = certificates.loadNpsRateCertificate(profileId);

            if (ratedMap != null) {
                ratedMap.remove(voucherRedeemCode, offerId);
                certificates.saveNpsRateCertificate(profileId, ratedMap);
            }
        }
    }

    /**
     * Sets synchronized_status to -1, which syncClaimedVouchers skips unless needCompletion is
     * true; the certificate record is kept, so resetRequestClient can still replay the claim.
     */
    private void markClaimFailed(String offerId, String voucherRedeemCode) {
        ContentValues values = new ContentValues();
        values.put(
                "synchronized_status",
                -1
        );
        getAppContext().getContentResolver().update(
                DataContentProvider.voucherUri,
                values,
                "offer_id = ? AND redeem_code = ?",
                new String[]{offerId, voucherRedeemCode}
        );
    }

    public boolean hasLoadedVouchers() {
        // Delegates to hasPendingVouchers; what counts as pending is decided in VoucherDao.
        return voucherDao.hasPendingVouchers();
    }

    public boolean hasVouchers() {
        // True when at least one claimable voucher is stored.
        return !voucherDao.getClaimableVouchers().isEmpty();
    }

    /**
     * Returns the first claimable voucher whose max claim time falls strictly between now and one
     * day ahead, or null. Example: a max 2 hours away is returned, while 25 hours away or already
     * past is skipped.
     */
    public Voucher findExpiringVoucher() {
        // 86,400,000 ms fits in an int, and the sum is widened to long in the comparison below.
        final int ONE_DAY = 24 * 60 * 60 * 1000;
        for (Voucher voucher : voucherDao.getClaimableVouchers()) {
            // The current time is read again for each voucher instead of once before the loop.
            long diff = voucher.getMaxClaimTimestamp() - TimeUtils.currentTimeMillis();
            if (diff > 0 && diff < ONE_DAY) {
                return voucher;
            }
        }

        return null;
    }
}
