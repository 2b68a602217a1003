package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps the app's log files and packs them for a report.
 * <p>
 * Lines are appended to "files/logs/&lt;yyyyMMdd&gt;_&lt;tag&gt;.log" (one file per day and tag,
 * the names LogReporter asks for) once {@link #start()} ran in the process; files older than
 * {@link #RETENTION_DAYS} days are removed at start. For a report, {@link #prepare()} empties the
 * staging folder "cache/log_report", {@link #includeDatabase()} and {@link #addScreenshot(Bitmap)}
 * put files there, and {@link #archiveLogs(List)} or {@link #createArchive()} zip them together
 * with log files. In debug mode ({@link #enableDebug()}) each written line is also echoed to
 * logcat by archivers that are enabled ({@link #setEnabled(boolean)}).
 */
public class LogArchiver {

    private static final String TAG = "LogArchiver";
    private static final String LOG_DIR = "logs";
    private static final String STAGING_DIR = "log_report";
    private static final String EXPORT_DIR = "log_export";
    private static final String ARCHIVE_PREFIX = "log_report_";
    private static final String DATABASE_NAME = "indramayu";
    private static final String DATABASE_FILE = "indramayu.db";
    private static final String SCREENSHOT_FILE = "screenshot.png";
    private static final int RETENTION_DAYS = 7;
    private static final String DEFAULT_TAG = "app";

    private static final Object LOCK = new Object();
    private static volatile boolean started;
    private static volatile boolean debug;

    private final Context context;
    private final String tag;
    private boolean enabled = true;
    private File lastArchive;

    public LogArchiver(Context context) {
        this(context, DEFAULT_TAG);
    }

    public LogArchiver(Context context, String tag) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.tag = tag;
    }

    /** Starts archiving for the whole process and removes expired log files. */
    public void start() {
        synchronized (LOCK) {
            File dir = getLogDir();
            long limit = System.currentTimeMillis() - RETENTION_DAYS * 24L * 60 * 60 * 1000;
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && file.lastModified() < limit && !file.delete()) {
                        Log.w(TAG, "Could not delete expired log " + file.getName());
                    }
                }
            }
            started = true;
        }
    }

    public void enableDebug() {
        debug = true;
    }

    /** Whether this archiver echoes its lines to logcat in debug mode. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void write(String message) {
        write(message, null);
    }

    public void write(String message, Throwable throwable) {
        if (debug && enabled) {
            Log.d(tag, message, throwable);
        }
        if (!started) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " [" + Thread.currentThread().getName() + "] " + message;
        synchronized (LOCK) {
            File file = new File(getLogDir(), new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + "_" + tag + ".log");
            PrintWriter writer = null;
            try {
                writer = new PrintWriter(new FileWriter(file, true));
                writer.println(line);
                if (throwable != null) {
                    throwable.printStackTrace(writer);
                }
            } catch (IOException e) {
                Log.e(TAG, "Could not write log " + file.getName(), e);
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    /** Empties the staging folder and drops earlier archives. */
    public void prepare() {
        synchronized (LOCK) {
            File staging = getStagingDir();
            File[] staged = staging.listFiles();
            if (staged != null) {
                for (File file : staged) {
                    file.delete();
                }
            }
            File[] cached = context.getCacheDir().listFiles();
            if (cached != null) {
                for (File file : cached) {
                    if (file.getName().startsWith(ARCHIVE_PREFIX)) {
                        file.delete();
                    }
                }
            }
        }
    }

    /** Copies the app database into the staging folder as "indramayu.db". */
    public void includeDatabase() {
        File database = context.getDatabasePath(DATABASE_NAME);
        if (!database.exists()) {
            Log.w(TAG, "No database to include");
            return;
        }
        try {
            copy(database, new File(getStagingDir(), DATABASE_FILE));
        } catch (IOException e) {
            Log.e(TAG, "Could not copy the database", e);
        }
    }

    /** Saves the screenshot, if there is one, into the staging folder. */
    public void addScreenshot(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(new File(getStagingDir(), SCREENSHOT_FILE)));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not save the screenshot", e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Zips the named files: staged files (database, screenshot) and log files of those names.
     * Names with no file are left out.
     */
    public File archiveLogs(List<String> fileNames) {
        List<File> files = new ArrayList<>();
        File staging = getStagingDir();
        File logs = getLogDir();
        for (String name : fileNames) {
            File file = new File(staging, name);
            if (!file.isFile()) {
                file = new File(logs, name);
            }
            if (file.isFile() && !files.contains(file)) {
                files.add(file);
            }
        }
        return zip(files);
    }

    /** Zips every log file and every staged file. */
    public File createArchive() {
        List<File> files = new ArrayList<>();
        addFiles(files, getLogDir());
        addFiles(files, getStagingDir());
        return zip(files);
    }

    /** Copies the last archive to the app's external files folder, where a developer can pull it. */
    public void exportForDebug() {
        if (lastArchive == null || !lastArchive.isFile()) {
            return;
        }
        File dir = context.getExternalFilesDir(EXPORT_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), EXPORT_DIR);
        }
        dir.mkdirs();
        try {
            copy(lastArchive, new File(dir, lastArchive.getName()));
        } catch (IOException e) {
            Log.e(TAG, "Could not export " + lastArchive.getName(), e);
        }
    }

    private File zip(List<File> files) {
        File archive = new File(context.getCacheDir(), ARCHIVE_PREFIX
                + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".zip");
        synchronized (LOCK) {
            ZipOutputStream out = null;
            try {
                out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(archive)));
                byte[] buffer = new byte[8192];
                for (File file : files) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        closeQuietly(in);
                    }
                    out.closeEntry();
                }
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "Could not create " + archive.getName(), e);
                closeQuietly(out);
                archive.delete();
                return null;
            } finally {
                closeQuietly(out);
            }
        }
        lastArchive = archive;
        return archive;
    }

    private static void addFiles(List<File> target, File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    target.add(file);
                }
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that cannot close
            }
        }
    }

    private File getLogDir() {
        File dir = new File(context.getFilesDir(), LOG_DIR);
        dir.mkdirs();
        return dir;
    }

    private File getStagingDir() {
        File dir = new File(context.getCacheDir(), STAGING_DIR);
        dir.mkdirs();
        return dir;
    }
}
