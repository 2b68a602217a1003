/*
 * Downloads zip archives from a list of URLs, extracts them into the app cache and loads their
 * encrypted outlet records through OutletDao. Below Android 12 this runs as a foreground service;
 * from Android 12 on, the list goes to a WorkManager worker instead. Each new URL starts a chain
 * on one shared pool: a download task queues a decompress task, which queues a scan task per
 * entry, which splits the records into 500-line insert tasks. Insert tasks of one file share a
 * countdown latch so the source is marked completed after the last chunk commits, and the service
 * stops itself when no work is left.
 */
package com.dorbetec.indramayu.core.service;

import android.app.Notification;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.dorbetec.indramayu.core.data.Outlet;
import com.dorbetec.indramayu.core.worker.FileSyncWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.AppResources;
import unnamed.Logger2;
import unnamed.CipherUtils;
import androidx.work.Data;
import unnamed.FileUtils;
import unnamed.JsonCodec;
import unnamed.Logger;
import unnamed.NotificationChannels;
import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import unnamed.OutletDao;
import unnamed.TimeUtils;
import androidx.work.WorkManager;

public class FileSyncService extends Logger {

    /**
     * URLs already queued by this service instance, used to skip repeats across start commands; it
     * lives only as long as the instance.
     */
    private Set<String> processedUrls;
    /**
     * Shared by every task in the chain, so each stage can queue the next one onto the same
     * threads.
     */
    private ThreadPoolExecutor executor;
    /**
     * Used from pool threads by ScanTask and ProcessLinesTask to record sources, insert outlets
     * and mark sources completed.
     */
    private OutletDao outletStore;
    // Tasks queued or running; a task queues its successor before it finishes.
    private final AtomicInteger pendingTasks = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();
        processedUrls = new HashSet<>();
        outletStore = new OutletDao(this);

        // Unbounded queue: with core and max sizes equal, extra tasks wait here rather than
        // getting new threads, and capacity never causes a rejection.
        final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        final int nbCores = Runtime.getRuntime().availableProcessors();
        final int threads = nbCores;

        // Fixed-size pool with one thread per core
        executor = new ThreadPoolExecutor(
                threads,
                threads,
                1,  // 1 second of life for an idle thread
                TimeUnit.SECONDS,
                workQueue
        ) {
            @Override
            public void execute(Runnable command) {
                // Counted before the task reaches the queue, so the count covers time spent
                // waiting as well as running.
                pendingTasks.incrementAndGet();
                super.execute(command);
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // afterExecute runs on the worker thread after run returns; because each task
                // queues its successor first, a zero here means no chain has work left.
                if (pendingTasks.decrementAndGet() == 0) {
                    Logger2.log("utility::No more task to do, stopping service");
                    stopSelf();
                }
            }
        };

        Logger2.log("notification::Showing synchronize notification to start foreground at %s", tag);

        int notificationId = 1100;
        // Promotes the service to the foreground as soon as it is created, which a service started
        // with startForegroundService must do promptly; id 1100 matches the one put in the
        // notification extras.
        startForeground(notificationId, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log("notification::Showing synchronize notification at %s", tag);

        int notificationId = 1100;
        // Repeated for every start request so each delivery of the intent is matched by a
        // foreground call with the same notification id.
        startForeground(notificationId, buildNotification());

        ArrayList<String> urls = intent.getStringArrayListExtra("BUNDLE_OUTLET_URL");
        for (String url: urls) {
            // HashSet.add returns false for a URL seen earlier, so a URL sent twice, even in
            // separate intents, is downloaded once.
            if (processedUrls.add(url)) {
                Logger2.log("utility::Process task for url: %s", url);
                executor.execute(new DownloadTask(url));
            }
        }

        // Asks the system to restart the service and redeliver the last intent if the process is
        // killed; processedUrls is rebuilt empty then, so those URLs run again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing true also removes the sync notification.
        stopForeground(true);
        Logger2.log("utility::Service and foreground stopped");

        // shutdown lets queued tasks finish but refuses new ones.
        executor.shutdown();
    }

    /**
     * Entry point for callers: copies the URLs into an ArrayList because the intent extra and the
     * worker input both need that type.
     */
    public static void startSync(List<String> urls, Context context) {
        Intent service = new Intent(context, FileSyncService.class);
        ArrayList<String> bundles = new ArrayList<String>(urls);
        service.putStringArrayListExtra("BUNDLE_OUTLET_URL", bundles);

        //explicitly setting the intent's package
        service.setPackage(context.getPackageName());

        //from Android 12 the sync runs as a worker instead of a foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later the intent built above is not used; the worker receives the
            // list instead.
            enqueueWorker(context, bundles);
        }

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        }

        else {
            context.startService(service);
        }
    }

    /**
     * First stage: fetches one URL into the cache directory and hands the saved file to
     * DecompressTask.
     */
    class DownloadTask implements Runnable {
        private final String url;

        DownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            InputStream input = null;
            try {
                URL url = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request, so the status is known before any body is
                // read.
                int responseCode = connection.getResponseCode();
                int redirectionCount = 0;

                //repeat if request is redirected
                while (responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {

                    //limiting the maximum redirection counts to avoid looping lock
                    if (redirectionCount > 100) {
                        Logger2.log("utility::Looping redirects to download file: %s", this.url);
                        stopIfIdle();
                        return;
                    }

                    String redirectedUrl = connection.getHeaderField("Location");
                    // A missing Location header makes new URL throw, which ends in the outer catch
                    // as a failed download.
                    url = new URL(redirectedUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    responseCode = connection.getResponseCode();
                    redirectionCount++;
                }
                // download the file
                input = connection.getInputStream();

                String dir = appContext.getCacheDir() != null ? appContext.getCacheDir().getAbsolutePath() : "";
                // The name comes from the URL as given, not from a redirect target, so two URLs
                // ending in the same file name write to the same cache file.
                String fileName = fileNameFromUrl(this.url);

                File file = new File(dir + "/" + fileName);
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(file);
                    byte data[] = new byte[4096];
                    int count;
                    Logger2.log("utility::Start to download file: %s", this.url);
                    while ((count = input.read(data, 0, data.length)) != -1) {
                        output.write(data, 0, count);
                    }
                } catch (IOException e) {
                    // Wrapped so the outer catch logs the failure and checks for idleness; the
                    // finally still closes the output first.
                    throw new Exception(e);
                } finally {
                        if (output != null) output.close();
                }

                Logger2.log("utility::Finish to download file: %s", this.url);

                // decompressing
                executor.execute(new DecompressTask(file, this.url));

            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("utility::Failed to download file: %s, %s", this.url, e.getMessage());
                // On failure no successor is queued, so the service stops if nothing else is
                // queued and only this thread is active.
                stopIfIdle();

            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Second stage: extracts every archive entry next to the archive and queues a ScanTask for
     * each extracted file.
     */
    class DecompressTask implements Runnable {
        private final File file;
        private final String source;

        DecompressTask(File file, String source) {
            this.file = file;
            this.source = source;
        }

        @Override
        public void run() {
            boolean isEmpty = true;
            // reading zip file
            try (FileInputStream fis = new FileInputStream(file)) {
                try (ZipInputStream zis = new ZipInputStream(fis)) {
                    ZipEntry zipEntry;
                    Logger2.log("utility::Start decompressing file: %s", file.getName());
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        isEmpty = false;

                        // read zip to a file, with directory same with the zip location
                        // .../cache/file.zip -> .../cache/zipEntry.getName();
                        String fileName = zipEntry.getName();
                        // Entries are written flat into the archive's folder, e.g. cache/data.zip
                        // with entry a.txt gives cache/a.txt.
                        File compressedFile = new File(file.getParent(), fileName);
                        try {
                            // If validation throws for any entry, the archive is deleted and the
                            // remaining entries are skipped.
                            FileUtils.validateZipEntry(compressedFile, file.getParent());
                        } catch (Exception e) {
                            e.printStackTrace();
                            file.delete();
                            stopIfIdle();
                            return;
                        }

                        try (FileOutputStream fos = new FileOutputStream(compressedFile)) {
                            byte[] buffer = new byte[4096];
                            int len;
                            // read returns -1 at the end of the current entry, not the whole
                            // archive, so the outer loop can move on to the next entry.
                            while ((len = zis.read(buffer, 0, buffer.length)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            throw new Exception(e);
                        }

                        boolean deleted = file.delete();
                        if (deleted) Logger2.log("utility::Finish to decompress file: %s", file.getName());
                        else Logger2.log("utility::Failed to delete compressed file: %s", file.getName());

                        // scanning
                        executor.execute(new ScanTask(compressedFile, source));
                    }

                    // An archive with no entries queues nothing, so this is the only place that
                    // chain can end.
                    if (isEmpty) {
                        Logger2.log("utility::Finish with no file inside compressed file");
                        stopIfIdle();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("utility::Failed to decompress file: %s, %s", file.getName(), e.getMessage());
                stopIfIdle();
            }
        }
    }

    /**
     * Third stage: reads one extracted file, whose first line holds the record count, and splits
     * the remaining lines into chunks for ProcessLinesTask.
     */
    class ScanTask implements Runnable {
        private final File file;
        private final String source;
        /**
         * Created per file and shared by all chunks of that file, so completion is tracked per
         * file.
         */
        private CountDownLatch latch;

        ScanTask(File file, String source) {
            this.file = file;
            this.source = source;
        }

        @Override
        public void run() {
            Scanner scanner = null;

            // Recorded before parsing, so the source is stored even if the file turns out to be
            // unreadable.
            outletStore.insertUrl(source);

            try {
                scanner = new Scanner(file, "UTF-8");

                // A missing or non-numeric first line throws and goes to the catch below.
                int line = Integer.parseInt(scanner.nextLine());
                Logger2.log("utility::Start scanning file: %s, with line: %d", file.getName(), line);

                // Chunk count is the record count divided by 500, rounded up: 1201 gives 2 + 1 = 3
                // chunks, while 1000 gives exactly 2.
                int task = (line / 500) + ((line % 500) == 0 ? 0 : 1);
                latch = new CountDownLatch(task);

                while (scanner.hasNextLine()) {
                    final List<String> lines = new ArrayList<>();
                    int i = 0;
                    // i++ < 500 lets at most 500 lines into each chunk; the last chunk takes
                    // whatever remains.
                    while (i++ < 500 && scanner.hasNextLine()) {
                        lines.add(scanner.nextLine());
                    }
                    // Every chunk gets the same latch, so the chunk that counts it down to zero
                    // sees the whole file as done.
                    executor.execute(new ProcessLinesTask(source, lines, latch));
                }

                boolean deleted = file.delete();
                if (deleted) Logger2.log("utility::Finish scanning file: %s", file.getName());
                else Logger2.log("utility::Failed to delete scanning file: %s", file.getName());

                // With a count of zero no chunk is queued, so this task marks the source completed
                // itself.
                if (task == 0) {
                    outletStore.markCompleted(source);
                    stopIfIdle();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("utility::Failed  scanning file: %s, %s", file.getName(), e.getMessage());
                stopIfIdle();

            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
    }

    /**
     * Final stage: decrypts one chunk of lines, turns each into an Outlet and commits the chunk in
     * one batch.
     */
    class ProcessLinesTask implements Runnable {

        private final String source;
        private final List<String> lines;
        private CountDownLatch latch;

        ProcessLinesTask(String source, List<String> lines, CountDownLatch latch) {
            this.source = source;
            this.lines = lines;
            this.latch = latch;
        }

        @Override
        public void run() {
            final ArrayList<ContentProviderOperation> dataOperations = new ArrayList<>();
            for (String data: lines) {
                // On a null result the rest of the chunk is dropped and nothing from it is
                // committed.
                String decrypt = CipherUtils.decrypt(data, true);
                if (decrypt == null) {
                    Logger2.log("utility::Failed to decrypt for source: %s, data: %s", source, lines);
                    return;
                }

                // Fields are, in order, id, address, longitude, latitude and contact; for example
                // "A1;Main St;106.8;-6.2;c1" gives id A1, longitude 106.8 and latitude -6.2.
                String[] contents = decrypt.split(";");

                Outlet outlet = new Outlet();
                outlet.setOutletName(source);
                try {
                    outlet.setOutletId(contents[0]);
                    outlet.setOutletAddress(contents[1]);
                    // The literal text "null" stands for an unknown coordinate and is stored as 0.
                    outlet.setLongitude(contents[2].equals("null") ? 0 : Double.parseDouble(contents[2]));
                    outlet.setLatitude(contents[3].equals("null") ? 0 : Double.parseDouble(contents[3]));
                    outlet.setContact(contents[4]);
                } catch (RuntimeException e) {
                    Logger2.log("utility::Failed to read data for source: %s, data: %s", source, data);
                    continue;
                }

                outletStore.addInsertOperation(outlet, dataOperations);
            }

            // All inserts of the chunk are applied in one commitOperations call.
            outletStore.commitOperations(dataOperations);
            latch.countDown();

            try {
                // finish after all line processed
                if (latch.await(10, TimeUnit.MICROSECONDS)) {
                    outletStore.markCompleted(source);
                    Logger2.log("utility::Finish task for source: %s", source);
                    stopIfIdle();
                }
            } catch (InterruptedException e) {
                Logger2.log("utility::Sync error, thread interrupted for source: %s, data: %s", source, lines);
                e.printStackTrace();
            }
        }
    }


    // helper methods
    private Notification buildNotification() {
        // Builds the foreground notification shared by onCreate and onStartCommand.
        String notificationText = getString(AppResources.string.notification_checker_string);

        //notification text and id passed along as extras
        Bundle bundle = new Bundle();
        bundle.putString("ContentText", notificationText);
        bundle.putInt("NotificationId", 1100);

        // Makes sure the channel exists before a notification is built for that channel id.
        NotificationChannels.ensureCreated(this);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "sgiNotificationChecker")
                .setWhen(TimeUtils.currentTimeMillis())
                .setSmallIcon(AppResources.drawable.icon_launcher)
                .setContentTitle((CharSequence) getString(AppResources.string.app_name))
                .setContentText(notificationText)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setDefaults(-1)
                .setExtras(bundle);

        notificationBuilder.setColor(getResources().getColor(AppResources.color.notification_background));
        notificationBuilder.setSmallIcon(AppResources.drawable.ic_notification);

        return notificationBuilder.build();
    }

    private void stopIfIdle() {
        // The calling task is still running, so one active thread counts as idle; any queued task
        // keeps the service alive.
        int queuedTask = executor.getQueue().size();
        int activeThread = executor.getActiveCount();
        if (queuedTask < 1 && activeThread <= 1) {
            Logger2.log("utility::No more task to do, stopping service");
            stopSelf();
        }
    }

    private static String fileNameFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getPath() == null) {
            return "";
        }
        String[] parts = uri.getPath().split("/");
        return parts[parts.length - 1];
    }

    /**
     * The URL list is encoded as one JSON string under the same key the service intent uses, for
     * FileSyncWorker to read.
     */
    private static void enqueueWorker(Context context, ArrayList<String> bundles) {
        //specify input data
        Data.Builder dataBuilder = new Data.Builder();
        String jsonInput = new JsonCodec().encode(bundles);
        dataBuilder.putString("BUNDLE_OUTLET_URL", jsonInput);

        //create work request
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                .Builder(FileSyncWorker.class)
                .addTag("AutoTimeWarn")
                .setInputData(dataBuilder.build())
                .build();

        WorkManager.getInstance(context).enqueue(workRequest);
    }
}
