/*
 * Provides three file helpers. The first deletes recursively and swallows every failure. The
 * second downloads an image URL on an AsyncTask, re-encodes it as JPEG into the given file and
 * reports the file or an error to a ResultCallback on completion. The third checks that an
 * extracted zip entry resolves inside its destination directory.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileUtils {

    /**
     * Delete the file or directory recursively
     *
     * @param path the file or directory path to delete
     */
    public static void deleteRecursively(final String path) {
        // A null path does nothing.
        if (path == null) {
            return;
        } else {
            final File f = new File(path);
            try {
                // File
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
                // Directory
                else if (f.isDirectory()) {
                    // listFiles returns null when the directory can't be read. The directory
                    // delete below is still tried, but File.delete fails while children remain.
                    final File[] files = f.listFiles();
                    if (files != null) {
                        for (File sf : files) {
                            // Children go first because File.delete removes only empty
                            // directories.
                            deleteRecursively(sf.getPath());
                        }
                    }
                    f.delete();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    public static void downloadBitmap(final String sUrl, final File file, final ResultCallback<File> callback) {
        if (TextUtils.isEmpty(sUrl) || file == null) {
            // Bad input is reported at once on the caller's thread, and no task is started.
            if (callback != null) callback.onError(new Exception());
            return;
        }
        final File parent = file.getParentFile();
        final AsyncTask<Void, Void, File> asyncTask = new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                FileOutputStream fileOutputStream = null;
                InputStream inputStream = null;
                try {
                    inputStream = new URL(sUrl).openConnection().getInputStream();
                    // decodeStream returns null for data it can't decode. The compress call below
                    // then throws, and the catch turns that into a failure.
                    Bitmap sourceBitmap = BitmapFactory.decodeStream(inputStream);
                    if (!parent.exists()) {
                        if (parent.mkdirs()) {
                            Logger2.log("Success to create directory");
                        }
                    }
                    fileOutputStream = new FileOutputStream(file);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The file is always written as JPEG at quality 100, whatever format was
                    // downloaded, and the whole image is buffered in memory first.
                    sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    fileOutputStream.write(byteArray);
                    // If an exception skips this close, the finally block closes the stream
                    // instead.
                    fileOutputStream.close();
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result is the failure signal that deliverResult turns into onError.
                    return null;
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // Runs on the main thread. A null file becomes onError with a bare Exception, and
                // without a callback the result is dropped.
                deliverResult(file);
            }

            private void deliverResult(File file) {
                if (callback == null) return;
                if (file == null) callback.onError(new Exception());
                else callback.onSuccess(file);
            }
        };
        asyncTask.execute();
    }


    public static void validateZipEntry(final File entryFile, String destinationDir) throws IOException {
        // Canonical paths resolve ".." segments and symlinks, so an entry is compared by where it
        // really lands.
        String canonicalizedTarget = new File(destinationDir).getCanonicalPath();
        String canonicalizedEntry = entryFile.getCanonicalPath();
        // Compare against the directory plus separator so sibling folders sharing the prefix are rejected
        String targetPrefix = canonicalizedTarget.endsWith(File.separator)
                ? canonicalizedTarget : canonicalizedTarget + File.separator;
        // Example: with target /data/out, the check accepts /data/out and /data/out/a.txt but
        // throws for /data/outside/a.txt and /data/a.txt.
        if (!canonicalizedEntry.equals(canonicalizedTarget) && !canonicalizedEntry.startsWith(targetPrefix)) {
            throw new SecurityException(String.format("Found Zip Path Traversal Vulnerability with %s", canonicalizedEntry));
        }
    }

}
