/*
 * Downloads archives from a JSON list of URLs, unpacks them into the app cache directory and loads
 * their encrypted outlet records through OutletDao. doWork queues one DownloadTask per distinct
 * URL and returns at once; each later step runs on the shared executor, and each task queues the
 * next: download, then ZipExtractTask, then one FileScanTask per archive entry, then one
 * OutletSyncTask per batch of up to 500 lines. The context, repository and executor fields are set
 * in doWork and read by the inner tasks, so doWork must run before any task. A CountDownLatch per
 * scanned file lets the batch that finishes last mark its source URL completed.
 */
package com.dorbetec.indramayu.core.worker;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorbetec.indramayu.core.data.Outlet;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.CipherUtils;
import unnamed.FileUtils;
import unnamed.Logger2;
import unnamed.OutletDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FileSyncWorker extends Worker {
    private Context context;
    private OutletDao repository;
    private ThreadPoolExecutor executor;

    public FileSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        context = getApplicationContext();
        // Drops repeated URLs within this input so each is downloaded once per run.
        Set<String> cache = new HashSet<>();
        repository = new OutletDao(context);
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        int processors = Runtime.getRuntime().availableProcessors();
        // Core and maximum size both equal the CPU count; with an unbounded queue the pool never
        // grows beyond that and extra tasks wait in the queue.
        executor = new ThreadPoolExecutor(processors, processors, 1, TimeUnit.SECONDS, queue);
        // Lets even core threads exit after one idle second, so the pool winds down once the chain
        // of tasks ends.
        executor.allowCoreThreadTimeOut(true);
        // Input is a JSON array of strings under BUNDLE_OUTLET_URL; a missing key makes Gson
        // return null and nothing is queued.
        List<String> urls = new Gson().fromJson(getInputData().getString("BUNDLE_OUTLET_URL"), new TypeToken<List<String>>(){}.getType());
        if (urls != null) {
            for (String url : urls) {
                if (cache.add(url)) {
                    Logger2.log("utility::Process task for url: %s", url);
                    executor.execute(new DownloadTask(url));
                }
            }
        }
        // Success is reported without waiting for the queued tasks, which carry on in the executor
        // after the worker returns.
        return Result.success();
    }

    /**
     * Fetches one URL into the cache directory and hands the saved file to ZipExtractTask.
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
                URL u = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                int status = connection.getResponseCode();
                // Redirects 301 and 302 are followed by hand; the counter is checked before each
                // hop, so up to 101 hops are followed and the next redirect abandons the download
                // with nothing saved.
                int i = 0;
                while (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM) {
                    if (i > 100) {
                        Logger2.log("utility::Looping redirects to download file: %s", url);
                        return;
                    }
                    String location = connection.getHeaderField("Location");
                    // A redirect without a Location header gives null here, and the URL
                    // constructor then throws into the outer catch.
                    u = new URL(location);
                    connection = (HttpURLConnection) u.openConnection();
                    status = connection.getResponseCode();
                    i++;
                }
                input = connection.getInputStream();
                String name = context.getCacheDir() != null ? context.getCacheDir().getAbsolutePath() : "";
                name += "/" + getFileName(url);
                File output = new File(name);
                try (FileOutputStream outputStream = new FileOutputStream(output)) {
                    byte[] data = new byte[4096];
                    int read;
                    Logger2.log("utility::Start to download file: %s", url);
                    while ((read = input.read(data, 0, data.length)) != -1) {
                        outputStream.write(data, 0, read);
                    }
                } catch (IOException e) {
                    // Wrapping sends the failure to the outer catch for logging; the output stream
                    // is already closed by then and no extraction is queued.
                    throw new Exception(e);
                }
                Logger2.log("utility::Finish to download file: %s", url);
                // Extraction is queued only after the whole response body was written.
                executor.execute(new ZipExtractTask(output, url));
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("utility::Failed to download file: %s, %s", url, e.getMessage());
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Unpacks each entry of a downloaded archive beside it and queues a FileScanTask per entry,
     * carrying the source URL along.
     */
    class ZipExtractTask implements Runnable {
        private final File zipFile;
        private final String source;

        ZipExtractTask(File zipFile, String source) {
            this.zipFile = zipFile;
            this.source = source;
        }

        @Override
        public void run() {
            boolean isEmpty = true;
            try (FileInputStream inputStream = new FileInputStream(zipFile);
                 ZipInputStream zin = new ZipInputStream(inputStream)) {
                ZipEntry entry;
                String name;
                Logger2.log("utility::Start decompressing file: %s", zipFile.getName());
                while ((entry = zin.getNextEntry()) != null) {
                    isEmpty = false;
                    name = entry.getName();
                    // Entries are written flat into the archive's own directory under their stored
                    // names.
                    File unzipFile = new File(zipFile.getParent(), name);
                    try {
                        // If validateZipEntry throws for the target path, the archive is deleted
                        // and the remaining entries are not extracted.
                        FileUtils.validateZipEntry(unzipFile, zipFile.getParent());
                    } catch (Exception e) {
                        e.printStackTrace();
                        zipFile.delete();
                        return;
                    }
                    try (FileOutputStream out = new FileOutputStream(unzipFile)) {
                        byte[] data = new byte[4096];
                        int readBytes;
                        // zin.read returns -1 at the end of the current entry, not of the whole
                        // archive, so each file receives only its own entry's bytes.
                        while ((readBytes = zin.read(data, 0, data.length)) != -1) {
                            out.write(data, 0, readBytes);
                        }
                    } catch (IOException e) {
                        throw new Exception(e);
                    }
                    if (zipFile.delete()) {
                        Logger2.log("utility::Finish to decompress file: %s", zipFile.getName());
                    } else {
                        Logger2.log("utility::Failed to delete compressed file: %s", zipFile.getName());
                    }
                    executor.execute(new FileScanTask(unzipFile, source));
                }
                // isEmpty only selects this log line; an archive without entries queues no scan.
                if (isEmpty) {
                    Logger2.log("utility::Finish with no file inside compressed file");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("utility::Failed to decompress file: %s, %s", zipFile.getName(), e.getMessage());
            }
        }
    }

    /**
     * Reads one extracted file, a record count on the first line and then one record per line, and
     * splits the records into batches for OutletSyncTask.
     */
    class FileScanTask implements Runnable {
        private final File file;
        private final String source;
        private CountDownLatch latch;

        FileScanTask(File file, String source) {
            this.file = file;
            this.source = source;
        }

        @Override
        public void run() {
            // insertUrl is called before parsing, so the source is passed to it even if the file
            // cannot be read.
            repository.insertUrl(source);
            Scanner scanner = null;
            try {
                scanner = new Scanner(file, "UTF-8");
                // The first line holds the record count; records are synced in batches of MAX_LIMIT
                int lines = Integer.parseInt(scanner.nextLine());
                final int MAX_LIMIT = 500;
                Logger2.log("utility::Start scanning file: %s, with line: %d", file.getName(), lines);
                // Ceiling division: 1201 records give 2 + 1 = 3 batches (500, 500, 201) and 1000
                // give exactly 2; the latch starts at this count, so it only reaches zero if the
                // header matches the number of batch tasks queued below.
                int loop = (lines / MAX_LIMIT) + ((lines % MAX_LIMIT == 0) ? 0 : 1);
                latch = new CountDownLatch(loop);
                while (scanner.hasNextLine()) {
                    int i = 0;
                    List<String> data = new ArrayList<>();
                    // The inner loop fills one batch of at most MAX_LIMIT lines and the outer loop
                    // repeats until the file ends, so the batches follow the real line count.
                    while (i < MAX_LIMIT && scanner.hasNextLine()) {
                        data.add(scanner.nextLine());
                        i++;
                    }
                    executor.execute(new OutletSyncTask(source, data, latch));
                }
                if (file.delete()) {
                    Logger2.log("utility::Finish scanning file: %s", file.getName());
                } else {
                    Logger2.log("utility::Failed to delete scanning file: %s", file.getName());
                }
                // With a header of zero no batch task counts down, so the source is marked
                // completed here directly.
                if (loop == 0) {
                    repository.markCompleted(source);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log("utility::Failed  scanning file: %s, %s", file.getName(), e.getMessage());
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
    }

    /**
     * Decrypts a batch of lines into Outlet rows, commits them in one call and counts down the
     * shared latch.
     */
    class OutletSyncTask implements Runnable {
        private final String source;
        private final List<String> outlets;
        private CountDownLatch latch;

        OutletSyncTask(String source, List<String> outlets, CountDownLatch latch) {
            this.source = source;
            this.outlets = outlets;
            this.latch = latch;
        }

        @Override
        public void run() {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (String outlet : outlets) {
                // A null result ends the whole batch before the commit and the countdown, so the
                // latch cannot reach zero and the source stays unmarked.
                String decrypted = CipherUtils.decrypt(outlet, true);
                if (decrypted != null) {
                    // Each decrypted record is semicolon-separated as id, address, longitude,
                    // latitude, contact; the literal null for a coordinate becomes 0, and the
                    // source URL is stored as the outlet name.
                    String[] splits = decrypted.split(";");
                    Outlet data = new Outlet();
                    data.setOutletName(source);
                    try {
                        data.setOutletId(splits[0]);
                        data.setOutletAddress(splits[1]);
                        data.setLongitude(splits[2].equals("null") ? 0 : Double.parseDouble(splits[2]));
                        data.setLatitude(splits[3].equals("null") ? 0 : Double.parseDouble(splits[3]));
                        data.setContact(splits[4]);
                    } catch (RuntimeException e) {
                        Logger2.log("utility::Failed to read data for source: %s, data: %s", source, outlet);
                        continue;
                    }
                    repository.addInsertOperation(data, ops);
                } else {
                    Logger2.log("utility::Failed to decrypt for source: %s, data: %s", source, outlets);
                    return;
                }
            }
            // All rows of the batch go through a single commitOperations call.
            repository.commitOperations(ops);
            // Locking on the latch pairs each countdown with its check, so no other batch can
            // count down between them.
            synchronized (latch) {
                latch.countDown();
                waitForLatch();
            }
        }

        // Only the batch that brings the latch to zero marks the source as completed
        private void waitForLatch() {
            try {
                // The 10 microsecond await is a near-immediate check of the count, made while the
                // caller still holds the lock.
                boolean success = latch.await(10, TimeUnit.MICROSECONDS);
                if (success) {
                    repository.markCompleted(source);
                    Logger2.log("utility::Finish task for source: %s", source);
                }
            } catch (InterruptedException e) {
                Logger2.log("utility::Sync error, thread interrupted for source: %s, data: %s", source, outlets);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the last slash of the URL path, so /files/outlets.zip gives
     * outlets.zip and a null path gives an empty name; split drops trailing empty tokens, so
     * /files/ gives files.
     */
    private static String getFileName(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getPath() == null) {
            return "";
        }
        String[] tokens = uri.getPath().split("/");
        return tokens[tokens.length - 1];
    }
}
