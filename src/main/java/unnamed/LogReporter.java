/*
 * Builds a zip of selected log files, and optionally the database and a screenshot, and uploads it
 * to the backend's problem-report endpoint. uploadLogReport turns a report's options into dated
 * file names through buildLogFileNames and archives them on the calling thread, then fires the
 * upload without reporting its result. uploadLogWithScreenshot hands archive creation, upload and
 * error reporting to AsyncTaskRunner and reports to an optional callback. Both call prepare on a
 * new LogArchiver before adding content and export a debug copy when the application is not in
 * production.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorbetec.indramayu.core.app.GGIApplication;
import com.dorbetec.indramayu.core.data.CustomLogOption;
import com.dorbetec.indramayu.core.data.CustomLogReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class LogReporter extends ApiBase {
    /**
     * The categories that an "all" entry expands to; each becomes one file name for the option's
     * date.
     */
    private static final String[] logCategories =
            {
                    "app",
                    "gcm",
                    "notification",
                    "retrofit",
                    "service",
                    "sync",
                    "utility"
            };

    /**
     * Produces the eight-digit date prefix of each log file name; Locale.US keeps the digits ASCII
     * on any device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public LogReporter(Context appContext) {
        super(appContext);
    }

    /**
     * Each option adds one name per listed category for its own date, and "all" in any letter case
     * expands to the seven categories. For example, an option with logs ["sync", "all"] yields 1 +
     * 7 = 8 names; duplicates are kept. The database file name goes last when requested.
     */
    private List<String> buildLogFileNames(CustomLogReport reportData) {
        List<String> logFiles = new ArrayList<String>();
        for (CustomLogOption log : reportData.getOptions()) {
            for (String cat : log.getLogs()) {
                String date = dateFormat.format(new Date(log.getDate()));
                if ("all".equalsIgnoreCase(cat)) {
                    for (String logCat : logCategories) {
                        String filename = date + "_" + logCat + ".log";
                        logFiles.add(filename);
                    }
                } else {
                    String filename = date + "_" + cat + ".log";
                    logFiles.add(filename);
                }
            }
        }
        if (reportData.isIncludeDb()) {
            logFiles.add("indramayu.db");
        }
        return logFiles;
    }

    /**
     * Returns silently with no connection or a null report. getOptions must not return null, since
     * size() is called on it.
     */
    public void uploadLogReport(CustomLogReport reportData) {
        if (!checkConnected(null)) {
            return;
        }

        if (reportData == null) {
            return;
        }

        if (reportData.getOptions().size() == 0) {
            //We'll still upload the log but without any specific data.
            uploadLogWithScreenshot("", null, null, reportData.isIncludeDb());
            return;
        }

        LogArchiver archiver = new LogArchiver(getAppContext());

        // includeDatabase is called regardless of the report; isIncludeDb only decides whether
        // indramayu.db is in the name list passed to archiveLogs.
        archiver.prepare();
        archiver.includeDatabase();
        List<String> logFiles = buildLogFileNames(reportData);
        File file = archiver.archiveLogs(logFiles);
        // archiveLogs returns null when zipping fails; there is nothing to upload then.
        if (file == null) {
            return;
        }
        // Here getAppContext itself is cast to GGIApplication, so the context given to the
        // constructor has to be the application object.
        if (!((GGIApplication) getAppContext()).isProduction()) {
            archiver.exportForDebug();
        }

        TypedFile typedFile = new TypedFile("application/x-zip-compressed", file);
        // Both callbacks are empty, so the caller gets no signal of upload success or failure.
        createDefaultRequest().reportProblem(typedFile, "", new Callback<ApiResult>() {
            @Override
            public void success(ApiResult apiResult, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * callback may be null: the upload success path checks for it before calling onSuccess.
     */
    public void uploadLogWithScreenshot(final String fileName, final Bitmap bitmap,
                                        final ResultCallback<Void> callback, final boolean includeDb) {
        if (!checkConnected(callback)) {
            return;
        }

        // A null bitmap is passed to addScreenshot unchanged; the database is added only when
        // includeDb is true.
        ValueSupplier<File> archiveCreator = new ValueSupplier<File>() {
            @Override
            public File call() {
                LogArchiver archiver = new LogArchiver(getAppContext());
                archiver.prepare();
                archiver.addScreenshot(bitmap);
                if (includeDb) {
                    archiver.includeDatabase();
                }
                File file = archiver.createArchive();
                // createArchive returns null when zipping fails; the error handler reports it.
                if (file == null) {
                    throw new IllegalStateException("Could not create the log archive");
                }
                if (!((GGIApplication) getAppContext()).isProduction()) {
                    archiver.exportForDebug();
                }
                return file;
            }
        };
        Converter<File, Void> archiveUploader = new Converter<File, Void>() {
            @Override
            public Void apply(File value) {
                TypedFile typedFile = new TypedFile("application/x-zip-compressed", value);
                // fileName is sent with the upload; uploadLogReport's no-options path passes an
                // empty string.
                createDefaultRequest().reportProblem(typedFile, fileName, new Callback<ApiResult>() {
                    @Override
                    public void success(ApiResult apiResult, Response response) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        notifyError(callback, error);
                    }
                });
                return null;
            }
        };

        Converter<Throwable, Void> archiverErrorHandler = new Converter<Throwable, Void>() {
            @Override
            public Void apply(Throwable throwable) {
                notifyFailure(callback, throwable);
                return null;
            }
        };

        // Passes the archive supplier, the uploader that receives its File, and the handler that
        // reports errors to callback.
        AsyncTaskRunner.runAsync(archiveCreator, archiveUploader, archiverErrorHandler);
    }
}
