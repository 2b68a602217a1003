/*
 * Hosts a store page in the base activity's WebView and handles navigation, outbound links and
 * popups around it. onCreate prepares the retry dialog, then loadUrlFromIntent reads the target
 * URL from the launch intent, expands placeholders, adds session data, loads the page and installs
 * EstoreWebViewClient, PopupWindowChromeClient and the JsBridge. The client records the host of
 * each finished page in currentHost. JsBridge.getId compares that host with the loaded URL's host
 * before it gives the user id to page scripts. External links leave the WebView for other apps,
 * pages that open a window get a WebView inside a dialog, and a failed load while offline swaps
 * the page for the retry dialog.
 */
package com.dorbetec.indramayu.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.dorbetec.indramayu.R;

import java.net.MalformedURLException;
import java.net.URL;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BaseWebViewClient;
import unnamed.ConnectivityUtil;
import unnamed.DialogBuilder;
import unnamed.Logger2;
import unnamed.Navigator;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import unnamed.TimeUtils;
import unnamed.UrlUtils;

public class SamsungStoreWebviewActivity extends BaseWebViewActivity {

    /**
     * Retry/cancel dialog built once in onCreate; EstoreWebViewClient shows it only when a load
     * fails while the device is offline.
     */
    protected DialogBuilder errorDialog;
    /**
     * URL of the main page after placeholder replacement and session appending; retry, the
     * overflow menu, analytics and JsBridge all read it.
     */
    protected String url;
    /**
     * Captured at the end of loadUrlFromIntent; onCreateWindow builds popup WebViews with it, so
     * popups depend on that method having run.
     */
    Context appContext;
    /**
     * Only the latest popup is kept; each onCreateWindow overwrites both fields, and onCloseWindow
     * destroys whichever is current.
     */
    private WebView popupWebView;
    private AlertDialog popupDialog;
    /**
     * Host of the last page that finished loading, null before any page finishes; it keeps its old
     * value when a finished URL cannot be parsed.
     */
    private String currentHost;
    /**
     * Kept so onActivityResult can rerun loadUrlFromIntent with the original extras.
     */
    Intent launchIntent;
    /**
     * Set in showOverflowMenu only when the open-externally item is relabelled and shown;
     * onMenuAction launches it.
     */
    Intent clickIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has to exist before the first load starts, because the WebView's error
        // callbacks use errorDialog directly.
        showErrorDialog(savedInstanceState);

        if (getIntent() != null) {
            launchIntent = this.getIntent();
            loadUrlFromIntent(launchIntent);
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                // The remote config key holds a URL fragment; on a page whose URL contains it,
                // back leaves the screen instead of stepping through history.
                String urlPays = FirebaseRemoteConfig.getInstance().getString("paysgift_url");
                // A match closes the screen even when history exists; otherwise back steps through
                // history and closes only when none is left.
                if (mWebView.getUrl() != null && mWebView.getUrl().contains(urlPays)) {
                    finish();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_base_2, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_overflow) {
            // The popup is anchored to the overflow action's view so it opens next to that toolbar
            // button.
            View menuItemView = activity.findViewById(R.id.action_overflow);
            showOverflowMenu(menuItemView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.clearHistory();
    }

    // =============================================================================================
    // Navigation popup menu
    // =============================================================================================

    protected void showOverflowMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.navigation, popupMenu.getMenu());

        String hostName = url != null ? Uri.parse(url).getHost() : null;
        Uri baseStoreUrl = Uri.parse(AppPreferences.getInstance(activity).getBaseUrlStore());

        // The open-externally item is offered only for a non-empty URL whose host differs,
        // ignoring case, from the host of the stored base store URL; pages on the store's own host
        // never get it.
        if ((url != null)
                && !url.isEmpty()
                && (hostName != null)
                && !hostName.equalsIgnoreCase(baseStoreUrl.getHost())) {

            clickIntent = new Intent(Intent.ACTION_VIEW);
            clickIntent.setData(Uri.parse(url));

            // Finds the default handler for the URL; MATCH_DEFAULT_ONLY limits the search to
            // activities accepting the default category, as startActivity would.
            ResolveInfo info = activity.getPackageManager().resolveActivity(clickIntent, PackageManager.MATCH_DEFAULT_ONLY);

            String openInApp;
            if (info != null) {
                ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
                CharSequence name = activity.getPackageManager().getApplicationLabel(applicationInfo);
                // When no single app is the default, resolution lands on the system chooser, whose
                // label is swapped for a browser label.
                if (name.equals("Android System")) {
                    name = "Browser";
                }
                openInApp = "Tampilkan di " + name;
            } else {
                openInApp = "Tampilkan di Browser";
            }

            // Index 3 is the open-externally entry; this branch sets its label to name the
            // resolved app and makes it visible.
            popupMenu.getMenu().getItem(3).setTitle(openInApp);
            popupMenu.getMenu().getItem(3).setVisible(true);
        }

        // Items 0 and 1 are enabled from the forward and back history as it stands when the menu
        // opens; they do not update while it stays open.
        popupMenu.getMenu().getItem(0).setEnabled(mWebView.canGoForward());
        popupMenu.getMenu().getItem(1).setEnabled(mWebView.canGoBack());

        popupMenu.setOnMenuItemClickListener(item -> onMenuAction(item));
        popupMenu.show();
    }

    /**
     * Returns true for handled items so the popup consumes the click, false for unknown ids. Back
     * and forward check the history again, since it can change after the menu was built.
     */
    private boolean onMenuAction(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_go_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                return true;

            case R.id.action_go_forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                return true;

            case R.id.action_refresh:
                mWebView.reload();
                return true;

            case R.id.action_open_in_browser:
                // Starts the intent built when the menu was shown, then logs the outgoing URL
                // under the "estore" source.
                activity.startActivity(clickIntent);
                AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing", "estore", null, url);
                return true;

            default:
                return false;
        }
    }

    // =============================================================================================
    // Error dialog
    // =============================================================================================

    private void showErrorDialog(Bundle savedInstanceState) {
        String positiveBtn = getString(R.string.text_try_again);
        String negativeBtn = getString(R.string.text_cancel);
        String errorMessage = getString(R.string.label_estore_error_msg);

        errorDialog = DialogBuilder.create(activity)
                .setTitle("")
                .setMessage(errorMessage)
                .setFooter(positiveBtn)
                .setHint(negativeBtn)
                .setDialogTag("ERROR_DIALOG_TAG")
                .setLoadingEnabled(false);

        if (savedInstanceState != null) {
            errorDialog.setBundle(savedInstanceState);
        }

        errorDialog.setPositiveListener(this::retryLoad);
        errorDialog.setNegativeListener(this::cancelErrorDialog)
                .prepare();
    }

    /**
     * Reloads the same url, which already carries the session data added at load time.
     */
    private void retryLoad(View view) {
        errorDialog.dismiss();
        mWebView.loadUrl(url);
    }

    private void cancelErrorDialog(View view) {
        errorDialog.dismiss();
        // Cancelling gives up on the page and closes the screen.
        finish();
    }

    // =============================================================================================
    // Web view
    // =============================================================================================

    protected void loadUrlFromIntent(Intent intent) {
        url = intent.getStringExtra("BUNDLE_URL");
        url = UrlUtils.replacePlaceholders(activity, url, null);
        String webViewTitle = intent.getStringExtra("BUNDLE_WEBVIEW_TITLE");
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        notifyFragmentsConfigChanged();

        url = UrlUtils.appendSession(activity, url);
        mWebView.loadUrl(url);
        setTitle(webViewTitle);

        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setWebViewClient(new EstoreWebViewClient());
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsBridge through a global object named "Android".
        mWebView.addJavascriptInterface(new JsBridge(), "Android");
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // Force dark exists from API 29; turning it off keeps pages in their own colours under
            // a dark system theme.
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        mWebView.setWebChromeClient(new PopupWindowChromeClient());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);

        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        appContext = this.getApplicationContext();
    }

    /**
     * Adds progress display, host tracking, outbound-link handling and offline error handling to
     * BaseWebViewClient, under the "estore" source.
     */
    class EstoreWebViewClient extends BaseWebViewClient {

        public EstoreWebViewClient() {
            super(activity, "estore", null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            TimeUtils.currentTimeMillis();
            // Progress shows from the start of each load until onPageFinished hides it.
            setProgressVisible(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                URL mURLBeforeRedirect = new URL(url);
                // The host of the finished URL becomes currentHost, which JsBridge.getId compares
                // with the host of url.
                currentHost = mURLBeforeRedirect.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            setProgressVisible(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading a link that was handed to another app.
            if (handleDeeplink(url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }


        /**
         * Only links UrlUtils reports as external are handled: after placeholder expansion and an
         * analytics event, intent: URLs are parsed and launched, and other URLs go to Navigator.
         * It returns true even when parsing or launching the intent fails, so such links never
         * load in the WebView; other links return false.
         */
        private Boolean handleDeeplink(String url) {
            if (UrlUtils.isExternalLink(url)) {

                url = UrlUtils.replacePlaceholders(activity, url, null);

                AnalyticsTracker.trackSourceUrl(activity,
                        "url_click_outgoing",
                        "estore",
                        analyticOfferId,
                        url);

                Logger2.log("utility::Deeplink to other app, url : %s", url);

                if (UrlUtils.isIntentUrl(url)) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // With BROWSABLE added and the component and selector cleared, the parsed
                        // intent can only reach activities that accept links from a browser, not a
                        // component the page named.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Navigator.openUriView(activity, Uri.parse(url));
                }

                return true;
            }

            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Both error callbacks, the request-based one and the older code-based one, lead to
            // the same handling.
            showErrorPage();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorPage();
        }

        /**
         * Shows the retry dialog only when the device is offline and the dialog is not already
         * showing; errors while connected are left to the WebView. Loading about:blank first
         * replaces the failed page behind the dialog.
         */
        private void showErrorPage() {
            boolean isConnected = ConnectivityUtil.isConnected(activity);
            if (isConnected) {
                return;
            }

            if (errorDialog.isShowing()) {
                return;
            }

            mWebView.loadUrl("about:blank");
            errorDialog.show();
        }
    }

    /**
     * Answers page-opened windows with a WebView inside an AlertDialog; each popup gets this
     * client too, so it can open further windows.
     */
    class PopupWindowChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            popupWebView = new WebView(appContext);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebChromeClient(new PopupWindowChromeClient());
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setSaveFormData(true);
            popupWebView.getSettings().setEnableSmoothTransition(true);
            // The popup's user agent is the system http.agent value with an app marker appended
            // directly, with no separator.
            popupWebView.getSettings().setUserAgentString(System.getProperty("http.agent") + "SamsungGiftIndonesia");
            popupDialog = new AlertDialog.Builder(SamsungStoreWebviewActivity.this).create();
            popupDialog.setTitle("");
            popupDialog.setView(popupWebView);
            // Cancelling with back or an outside touch destroys the popup WebView; the Close
            // button destroys it and then dismisses.
            popupDialog.setOnCancelListener(dialog -> popupWebView.destroy());
            popupDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popupWebView.destroy();
                    dialog.dismiss();
                }
            });

            popupDialog.show();
            // AlertDialog starts with these flags set, which keep the soft keyboard away from
            // inputs in a custom view; clearing them after show lets the popup page take text.
            popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(popupWebView, true);
            // Third-party cookies are allowed per WebView, so the popup needs its own call to
            // share sessions with the main page.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);

            // Passing the new WebView through the transport and sending the message tells the
            // engine where to load the window's content; returning true confirms the window was
            // created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);

            resultMsg.sendToTarget();

            return true;
        }

        /**
         * Runs when the page closes its window; each step is guarded separately, so a failing
         * destroy still lets the dialog dismiss.
         */
        @Override
        public void onCloseWindow(WebView window) {
            try {
                popupWebView.destroy();
            } catch (Exception e) {
                Log.d("Destroyed with Error ", e.getStackTrace().toString());
            }
            try {
                popupDialog.dismiss();
            } catch (Exception e) {
                Log.d("Dismissed with Error: ", e.getStackTrace().toString());
            }
        }
    }

    /**
     * Exposed to page scripts as "Android"; getId runs on a WebView background thread when a
     * script calls it.
     */
    class JsBridge extends WebAppInterface {
        @JavascriptInterface
        public String getId() {
            String appendedURL = url;
            String finalURLHostName = "";

            try {
                finalURLHostName = new URL(appendedURL).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            String userId = "";
            // When url and the last finished page share a host, a logged-in user's profile id is
            // returned as text; a different host or a logged-out session yields an empty string.
            if (finalURLHostName.equalsIgnoreCase(currentHost)) {
                if (userSession.isLoggedIn()) {
                    AppPreferences appPreferences = AppPreferences.getInstance(activity);
                    Long id = appPreferences.getProfile().getId();
                    userId = String.valueOf(id);
                }
            }

            return userId;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        loadUrlFromIntent(launchIntent);
    }
}
