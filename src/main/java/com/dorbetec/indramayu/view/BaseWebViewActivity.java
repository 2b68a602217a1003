/*
 * Hosts a WebView screen that saves downloads into the public Downloads folder and exposes native
 * actions to page script. onCreate sets the layout and registers a download listener that writes
 * either a decoded data: URL or a fetched remote file to disk. It then caches the settings, the
 * Chrome version and a session object for later calls. WebAppInterface methods are marked
 * @JavascriptInterface, so once they are registered on a WebView, page script can call them.
 * chooseContact and onActivityResult coordinate through the static fields selectedPhone and
 * contactPickState.
 */
package com.dorbetec.indramayu.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.InjectView;

import com.google.android.material.appbar.AppBarLayout;
import com.dorbetec.indramayu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import unnamed.ClipboardUtils;
import unnamed.DialogBuilder;
import unnamed.Logger2;
import unnamed.NotificationHelper;
import unnamed.Navigator;
import unnamed.PartnerDialogHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import unnamed.ProfileService2;

public class BaseWebViewActivity extends BaseActivity {

    @InjectView(R.id.progress)
    protected ProgressBar mProgressBar;
    @InjectView(R.id.webView)
    public WebView mWebView;
    @InjectView(R.id.appbar)
    protected AppBarLayout mAppBarLayout;

    @InjectView(R.id.disruptiveLayout)
    protected FrameLayout mFrameLayout;

    /**
     * Fixed when the activity is constructed, and every download is written here.
     */
    private File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    /**
     * Name of the most recent download; it is reassigned each time onDownloadStart fires.
     */
    private String downloadFileName;

    private long downloadRequestId = -2;

    protected WebSettings webSettings;

    protected String webViewVersion;

    protected ProfileService2 userSession;

    /**
     * Static, so the number stored by onActivityResult is visible to chooseContact, which clears
     * it before each pick.
     */
    private static String selectedPhone = "";

    /**
     * Handshake flag: 1 while a contact pick is pending, 0 otherwise. It is volatile so the
     * JavaScript bridge thread spinning in chooseContact sees the write that onActivityResult
     * makes on the main thread.
     */
    public static volatile int contactPickState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseweb);
        // Runs for each download the page starts. It names the file from the current time, creates
        // the directory and the empty file up front, then branches on the URL scheme.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // For example, a clock reading of 1234 gives the file name 1234.png.
                downloadFileName = (System.currentTimeMillis()) + ".png";
                final File downloadFile = new File(downloadDir, downloadFileName);

                OutputStream out = null;
                try {
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }

                    if (!downloadFile.exists()) {
                        downloadFile.createNewFile();
                    }

                    // Remote URLs are fetched on a new thread, because network I/O on the main
                    // thread throws NetworkOnMainThreadException; data: URLs are decoded inline.
                    if (!url.startsWith("data:")) {
                        new Thread(new Runnable() {
                            public void run() {
                                InputStream in = null;
                                OutputStream out = null;
                                try {
                                    in = new URL(url).openConnection().getInputStream();
                                    out = new FileOutputStream(downloadFile);


                                    // Copies in 512-byte chunks until read returns -1 at the end
                                    // of the stream, writing only the first len bytes of each
                                    // chunk.
                                    byte[] buff = new byte[512];
                                    int len;
                                    while ((len = in.read(buff)) != -1) {
                                        out.write(buff, 0, len);
                                    }
                                    out.close();
                                    in.close();

                                    // Scanning happens after both streams are closed, so the media
                                    // scanner sees the complete file.
                                    scanMediaFile(downloadFile);
                                } catch (IOException e) {
                                    Logger2.logError("utility::Error download file: %s", url);
                                } finally {
                                    // This repeats the closes when an exception skipped the ones
                                    // above; a second close on an already closed stream has no
                                    // effect.
                                    if (out != null) {
                                        try {
                                            out.close();
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    if (in != null) {
                                        try {
                                            in.close();
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }).start();

                    } else {
                        // Everything after the first comma is treated as the Base64 payload, so
                        // for "data:image/png;base64,QUJD" only "QUJD" is decoded. With no comma,
                        // indexOf returns -1 and the whole URL is decoded.
                        byte[] dataImage = Base64.decode(url.substring(url.indexOf(",") + 1), Base64.DEFAULT);
                        out = new FileOutputStream(downloadFile);
                        out.write(dataImage);
                        out.close();
                        scanMediaFile(downloadFile);
                    }

                } catch (IOException e) {
                    Logger2.logError("utility::Error download file: %s", url);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        setProgressVisible(false);
        webSettings = mWebView.getSettings();
        // Null when Chrome is not installed; getWebViewVersion passes that null on to page script.
        webViewVersion = getChromeVersion();
        userSession = new ProfileService2(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    /**
     * Registers the file with the media scanner. When the scan yields a content URI, it posts a
     * notification and opens a viewer, both with the same ACTION_VIEW intent.
     */
    private void scanMediaFile(final File downloadFile) {
        MediaScannerConnection.scanFile(activity, new String[]{downloadFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // A null URI means the scan did not produce an entry, so nothing is shown.
                if (uri == null) return;
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                NotificationHelper notificationHelper = new NotificationHelper();
                notificationHelper.showNotification(activity,
                        intent,
                        54321234,
                        "Image Saved!",
                        "Image has been saved to gallery",
                        null,
                        null);

                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing while mProgressBar is null, as before the views are bound. GONE, unlike
     * INVISIBLE, also frees the bar's layout space.
     */
    public void setProgressVisible(boolean visible) {
        if (mProgressBar == null) return;
        if (visible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    protected void notifyFragmentsConfigChanged() {
        mWebView.setPadding(0, 0, 0, 0);
        mFrameLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Returns the installed Chrome package's versionName, or null when getPackageInfo throws
     * NameNotFoundException.
     */
    protected String getChromeVersion() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.android.chrome", 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with RESULT_OK reads a number. It queries just the NUMBER column and
        // takes the first row.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            Cursor cursor = null;
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            };
            cursor = getContentResolver().query(contactData, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                selectedPhone = cursor.getString(numberColumnIndex);
                cursor.close();
            }
        }
        // The flag is reset for every result, including a cancelled pick and other request codes,
        // so the wait loop in chooseContact ends once any result arrives.
        contactPickState = 0;
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void closeWebView() {
            activity.finish();
        }

        @JavascriptInterface
        public String chooseContact() {
            // Cleared first, so a missing permission or a cancelled pick returns "" instead of a
            // stale number.
            selectedPhone = "";
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, it only requests it and returns the empty number at
                // once; the page must call again after the grant.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_CONTACTS}, 1);
            } else {
                // Set before the picker starts, so the loop below waits until onActivityResult
                // sets the flag back to 0.
                contactPickState = 1;
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1000);
                // wait until onActivityResult has stored the picked number
                while (contactPickState == 1) {
                }
            }

            // The guard covers a null from cursor.getString.
            if (selectedPhone != null) {
                // Turns the country prefix into a leading 0, then strips non-digits: "+62
                // 812-3456" becomes "0 812-3456", then "08123456".
                selectedPhone = selectedPhone.replaceAll("^(\\+62|62)", "0");
                selectedPhone = selectedPhone.replaceAll("\\D", "");
            }
            return selectedPhone;
        }

        @JavascriptInterface
        public void copyText(String text) {
            ClipboardUtils.copyToClipboard(activity, "copiedTextFromWebpage", text);
        }

        @JavascriptInterface
        public String getWebViewVersion() {
            return webViewVersion;
        }

        @JavascriptInterface
        public void login() {
            Navigator.openLogin(activity, true);
        }

        @JavascriptInterface
        public void showPartnerIntegrationView(String partnerId) {
            PartnerDialogHelper.openPartnerById(activity, partnerId);
        }

        @JavascriptInterface
        public boolean isUserLogin() {
            // The prompt is built on every call but shown only when the session is not logged in,
            // and in that case the method returns false. Its positive button dismisses the prompt
            // and opens login.
            final DialogBuilder confirmDialog = DialogBuilder.create(activity)
                    .setTitle("")
                    .setMessage(activity.getResources().getString(R.string.label_need_to_login))
                    .setPositiveButton(activity.getResources().getString(R.string.btn_login))
                    .setDialogTag("NEED_LOGIN_DIALOG_TAG")
                    .setCancelable(false);
            confirmDialog.setPositiveListener(v -> onLoginDialogConfirmed(confirmDialog, v));

            if (userSession.isLoggedIn()) {
                return true;
            } else {
                confirmDialog.show();

                return false;
            }
        }

        private void onLoginDialogConfirmed(DialogBuilder confirmDialog, View v) {
            confirmDialog.dismiss();
            Navigator.openLogin(activity, true);
            return;
        }
    }
}
