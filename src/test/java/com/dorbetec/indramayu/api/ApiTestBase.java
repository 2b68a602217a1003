package com.dorbetec.indramayu.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.core.data.Profile;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import backend.Backend;
import rx.Observable;
import unnamed.AppPreferences;
import unnamed.AppSyncManager;
import unnamed.BaseUrlSync;
import unnamed.ProfileService;
import unnamed.ResultCallback;
import unnamed.UrlUtils;

/**
 * Runs the app's managers against the backend replacement: one backend a test class, started before Robolectric
 * creates the app so the app's API base URL setting points at it. Each test starts as a freshly installed app on a
 * host with automatic time on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

    /** Singletons that keep a context (or what was read through one) for the life of the process: field by class. */
    private static final String[][] PROCESS_SINGLETONS = {{"unnamed.AppPreferences", "instance"},
            {"unnamed.DatabaseHelper", "instance"}, {"unnamed.ServerConfigStore", "instance"},
            {"unnamed.CertificateStore", "instance"}, {"unnamed.SyncAlarmScheduler", "instance"},
            {"unnamed.Analytics", "instance"}, {"unnamed.StandardPreferences", "instance"}, {"unnamed.AppPrefs", "instance"},
            {"unnamed.CryptoHelper", "instance"}, {"unnamed.KeyStoreCipher", "instance"},
            {"unnamed.ApiClientFactory", "instance"},
            // screens of earlier tests are never stopped: they stay subscribed to these and would act on this test's app
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"}};

    /** The application starts WorkManager (GlobalApplication): each test's application starts its own. */
    private static final String[][] WORK_MANAGER = {{"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
            {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"}};

    protected static Backend backend;
    protected Context app;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty(GlobalApplication.PROPERTY_API_BASE_URL, backend.baseUrl());
    }

    /**
     * The app leaves work running on other threads (syncs, server calls, the coming days' offers, image loads); it keeps the
     * preferences and database of this test's app. It ends here, before the next test's fresh install starts.
     */
    @After
    public void letBackgroundWorkEnd() {
        androidx.work.WorkManager.getInstance(app).cancelAllWork();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().entrySet().stream()
                .anyMatch(e -> e.getKey() != Thread.currentThread() && java.util.Arrays.stream(e.getValue())
                        .anyMatch(frame -> frame.getClassName().startsWith("unnamed.")
                                || frame.getClassName().startsWith("com.dorbetec.indramayu.")
                                || frame.getClassName().startsWith("retrofit.RestAdapter")
                                // an AsyncTask posting its result (the app's frames have left its stack)
                                || frame.getClassName().startsWith("android.os.AsyncTask")))) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // the answers they posted to the main thread are dropped with this test's main looper, not run in the next;
        // the next test's application starts its work (WorkManager's too) with no singleton of this one
        forget(PROCESS_SINGLETONS);
        forget(WORK_MANAGER);
    }

    private static void forget(String[][] singletons) {
        try {
            for (String[] singleton : singletons) {
                Field instance = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void freshInstall() throws Exception {
        forget(PROCESS_SINGLETONS);
        app = RuntimeEnvironment.getApplication();
        // JobIntentService keeps its work enqueuers, with the first context's JobScheduler, in a static map
        Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    /** Runs the call and waits, idling the main looper, until its callback answers; fails on an error. */
    protected <T> T await(Consumer<ResultCallback<T>> call) {
        Outcome<T> outcome = run(call);
        if (outcome.error != null) {
            throw new AssertionError("call failed: " + outcome.error, outcome.error);
        }
        return outcome.data;
    }

    /** Runs the call and returns the error its callback reports; fails on a success. */
    protected <T> Throwable awaitError(Consumer<ResultCallback<T>> call) {
        Outcome<T> outcome = run(call);
        if (outcome.error == null) {
            fail("call succeeded with " + outcome.data + ", an error was expected");
        }
        return outcome.error;
    }

    /** The first item the observable emits (it must complete without error). */
    protected <T> T await(Observable<T> observable) {
        return await((ResultCallback<T> callback) -> observable.subscribe(callback::onSuccess, callback::onError));
    }

    /** The intent a Navigator call starts from a plain host screen (fails when it starts none). */
    protected Intent via(Consumer<Activity> navigatorCall) {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        navigatorCall.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            fail("the call started no screen");
        }
        return intent;
    }

    /** Lays the list out (Robolectric has no display pass of its own) and counts its rows. */
    protected int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildCount();
    }

    /** Waits, idling the main looper, until the condition holds. */
    protected void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private <T> Outcome<T> run(Consumer<ResultCallback<T>> call) {
        Outcome<T> outcome = new Outcome<>();
        call.accept(outcome);
        waitFor(() -> outcome.done);
        return outcome;
    }

    /** The device registers with the backend: it gets a session and a device id. */
    protected void provision() {
        await((ResultCallback<Void> cb) -> new AppSyncManager(app).forwardFcmToken(cb));
        assertNotNull(prefs().getSession().getSessionId());
    }

    /** A provisioned device whose user signed in with Facebook (the first sign-in of that account creates the user). */
    protected Profile signIn(String facebookToken) {
        provision();
        Profile profile = await((ResultCallback<Profile> cb) -> new ProfileService(app).fetchProfile(facebookToken, cb));
        assertTrue(profile.getId() > 0);
        awaitBackgroundOfferSync();
        return profile;
    }

    /** A sign-in starts the coming days' offer sync on a thread of its own; waits until it has written its offers. */
    protected void awaitBackgroundOfferSync() {
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith("unnamed.ProfileService$")
                        || frame.getMethodName().equals("syncNextDaysOffers"))));
    }

    /** The signed-in user orders a video package in the web store: the payment link the app builds, opened. */
    protected String buyPackage(long packageId, String packageName, long price) {
        String store = await((ResultCallback<String> cb) -> new BaseUrlSync(app).syncStoreUrl(cb));
        return openPage(UrlUtils.buildPaymentUrl(app, store, packageId, packageName, price));
    }

    /** Loads the page as a web view does (it sends the link's spaces encoded); returns the page. */
    protected static String openPage(String url) {
        try (java.io.InputStream in = new java.net.URL(url.replace(" ", "%20")).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError("page not served: " + url, e);
        }
    }

    /** An offer id in the real server's form: hex of the JSON key the app's analytics decode. */
    protected static String realId(String offerId) {
        String key = "{\"channelId\":\"1\",\"providerId\":\"7\",\"offerId\":\"" + offerId
                + "\",\"batchId\":\"1\",\"campaignId\":\"1\"}";
        StringBuilder hex = new StringBuilder();
        for (byte b : key.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    protected AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    /** Drops the device's network connection. */
    protected void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static final class Outcome<T> implements ResultCallback<T> {
        volatile boolean done;
        T data;
        Throwable error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(Throwable throwable) {
            error = throwable;
            done = true;
        }
    }
}
