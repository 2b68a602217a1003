package com.dorbetec.indramayu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dorbetec.indramayu.api.ApiTestBase;
import com.dorbetec.indramayu.core.service.ScheduledSyncJobIntentService;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The background jobs against the backend replacement: alarms are read from the alarm manager and fired, a queued
 * job is run the way JobIntentService runs it (its own worker thread, the main looper kept turning).
 */
public abstract class BackgroundTestBase extends ApiTestBase {

    protected static final String ACTION = "com.dorbetec.indramayu.core.action.";

    protected AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The alarms set for the action (the PendingIntent's intent has it). */
    protected List<ScheduledAlarm> alarmsFor(String action) {
        return shadowOf(alarms()).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .collect(Collectors.toList());
    }

    /** The one alarm set for the action. */
    protected ScheduledAlarm alarmFor(String action) {
        List<ScheduledAlarm> found = alarmsFor(action);
        assertEquals("alarms for " + action, 1, found.size());
        return found.get(0);
    }

    /**
     * The alarm goes off: its PendingIntent is sent, the broadcast reaches its receiver. Returns the intent the
     * receiver got.
     */
    protected Intent fire(ScheduledAlarm alarm) throws Exception {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        shadowOf(alarms()).fireAlarm(alarm);
        idle();
        return intent;
    }

    /** The receiver queues a ScheduledSyncJobIntentService job (JobIntentService's job id 100000). */
    protected void assertJobQueued() {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // a broadcast sent from a worker thread reaches its receiver once the main looper has taken it
        waitFor(() -> jobs.getPendingJob(100000) != null);
        JobInfo job = jobs.getPendingJob(100000);
        assertNotNull("no sync job queued", job);
        assertEquals(new ComponentName(app, ScheduledSyncJobIntentService.class), job.getService());
        jobs.cancel(100000);
    }

    /** Runs one work item of the sync job service on a worker thread, as JobIntentService does, and waits for it. */
    protected void runJob(Intent work) {
        ScheduledSyncJobIntentService service = Robolectric.buildService(ScheduledSyncJobIntentService.class).create().get();
        List<Throwable> failure = new ArrayList<>();
        Thread worker = new Thread(() -> {
            try {
                Method onHandleWork = unnamed.LoggingService.class.getDeclaredMethod("onHandleWork", Intent.class);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(service, work);
            } catch (Throwable e) {
                failure.add(e);
            }
        });
        worker.start();
        waitFor(() -> !worker.isAlive());
        if (!failure.isEmpty()) {
            throw new AssertionError("job failed", failure.get(0));
        }
    }

    /** An alarm for the action fires and the job it queues runs. */
    protected Intent fireAndRun(String action) throws Exception {
        Intent intent = fire(alarmFor(action));
        assertJobQueued();
        runJob(intent);
        return intent;
    }

    /** The package-only broadcasts sent so far with the action. */
    protected List<Intent> broadcasts(String action) {
        return shadowOf((android.app.Application) app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction()))
                .collect(Collectors.toList());
    }

    /** Waits until every queued NotificationWorker has finished (its popup follows the notification). */
    protected void awaitNotificationWorkers() {
        waitFor(() -> {
            try {
                return androidx.work.WorkManager.getInstance(app).getWorkInfosByTag(
                        com.dorbetec.indramayu.worker.NotificationWorker.class.getName()).get().stream()
                        .allMatch(work -> work.getState().isFinished());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    protected NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The device has Google Play services and the Play Store (the app checks for them before an FCM update): both
     * packages installed, signed with Google's certificate.
     */
    protected void installPlayServices() throws Exception {
        // Play services caches this app's manifest version and package manager once a process (basement 17.6.0)
        Field versionRead = Class.forName("com.google.android.gms.common.internal.zzaf").getDeclaredField("zzb");
        versionRead.setAccessible(true);
        versionRead.set(null, false);
        Field wrappers = com.google.android.gms.common.wrappers.Wrappers.class.getDeclaredField("zzb");
        wrappers.setAccessible(true);
        wrappers.set(null, new com.google.android.gms.common.wrappers.Wrappers());
        // Google's release certificate as play-services-basement 17.6.0 keeps it
        Field known = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
        known.setAccessible(true);
        Object certificate = ((Object[]) known.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzc");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(certificate));
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE + 1;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        if (!unnamed.DeviceInfo2.isPlayServicesAvailable(app)) {
            fail("Play services not seen as installed");
        }
    }

    /** A field of the backend replacement's state (what the server recorded), read for the assertions. */
    @SuppressWarnings("unchecked")
    protected <T> T server(String field) throws Exception {
        Field stateField = backend.getClass().getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(backend);
        Field f = state.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(state);
    }

    /** A field of an object of the backend replacement's state. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object of, String name) throws Exception {
        Field f = of.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(of);
    }
}
