/*
 * Hosts a game page in a WebView. onCreate builds the exit dialog first. loadGame then reads the
 * game from the launching intent, adds session and game parameters to its URL, and loads it with
 * JavaScript and DOM storage on. The WebViewClient from notifyFragmentsConfigChanged hands links
 * that are not plain web pages to other apps through intents, and replaces failed main-frame loads
 * with a blank page. Back presses walk the web history until it is empty or the page is blank,
 * then show the exit dialog. Its confirm button reports play time measured from startTime and
 * closes the activity.
 */
package com.dorbetec.indramayu.view.game;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Game;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.AnalyticsTracker;
import unnamed.TimeUtils;
import unnamed.UrlUtils;
import unnamed.DialogBuilder;
import unnamed.Navigator;
import unnamed.Logger2;

public class GameWebViewActivity extends BaseActivity {

    /**
     * Game URL with session and game parameters added, set by loadGame.
     */
    protected String url;
    protected Game game;
    protected DialogBuilder dialog;
    /**
     * Clock reading taken when loadGame runs; confirming exit reports the milliseconds elapsed
     * since then.
     */
    private long startTime;
    protected WebSettings webSettings;
    @InjectView(R.id.web_view)
    protected WebView mWebView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_webview);

        // The dialog is built before the back callback exists, so every back press that reaches
        // the else branch has a dialog to show.
        showAutoTimeDialog(savedInstanceState);
        // Settings are read here so that loadGame can configure them.
        webSettings = mWebView.getSettings();

        Intent intent = getIntent();
        // With no intent, nothing is loaded and game stays null.
        if (intent != null) {
            loadGame(intent);
        }

        // The callback is enabled and tied to this activity's lifecycle, so it replaces the
        // default back behaviour while the activity is started.
        OnBackPressedCallback c = new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                // A blank page means a load error replaced the game, so back goes to the exit
                // dialog instead of through the history.
                if (!"about:blank".equals(mWebView.getUrl()) && mWebView.canGoBack()){
                    mWebView.goBack();
                } else {
                    dialog.show();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, c);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the web back-forward history after the base teardown.
        mWebView.clearHistory();
    }

    // Show exit dialog
    private void showAutoTimeDialog(Bundle savedInstanceState) {
        // Listeners are attached after any saved state is applied, and prepare is called last.
        dialog = DialogBuilder.create(activity)
                .setTitle("")
                .setMessage(getString(R.string.close_game))
                .setPositiveButton(getString(R.string.ok))
                .setNegativeButton(getString(R.string.cancel))
                .setCancelable(true);

        if (savedInstanceState != null) {
            dialog.setBundle(savedInstanceState);
        }

        dialog.setPositiveListener(this::onAutoTimeConfirm);
        dialog.setNegativeListener(this::onAutoTimeCancel)
                .prepare();
    }

    // OK button
    private void onAutoTimeConfirm(View v) {
        dialog.dismiss();

        // Elapsed play time as a string; for example, startTime 1000 and a current time of 61000
        // give "60000".
        String date = Long.toString(TimeUtils.currentTimeMillis() - startTime);
        AnalyticsTracker.trackGame(activity, "game_playing_screen", Long.toString(game.getId()), date, null, null);

        // Only a true BUNDLE_START_EXTERNAL extra opens the main screen before finishing; a
        // missing or false extra just finishes.
        if (getIntent().hasExtra("BUNDLE_START_EXTERNAL") && getIntent().getBooleanExtra("BUNDLE_START_EXTERNAL", false)) {
            Navigator.openMain(activity);
        }
        finish();
    }

    // Cancel button
    private void onAutoTimeCancel(View v) {
        dialog.dismiss();
    }

    // Loading game in Activity
    protected void loadGame(Intent intent) {
        startTime = TimeUtils.currentTimeMillis();
        // loadGame requires a Game parcel under BUNDLE_GAME, since getUrl is called on it
        // directly.
        game = intent.getParcelableExtra("BUNDLE_GAME");
        url = game.getUrl();
        // The session parameter is added to the game's URL first, then the game id.
        url = UrlUtils.appendSession((Context) this, url);
        url = UrlUtils.appendGame(this, url, game.getId());

        mWebView.loadUrl(url);
        // Colour 0 is fully transparent, so the activity background shows behind the page.
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(notifyFragmentsConfigChanged());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // Force dark exists only from API 29, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    // Web Client to handle page locations
    protected WebViewClient notifyFragmentsConfigChanged() {
        // Each call returns a new client that acts on this activity's mWebView.
        return new android.webkit.WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // A main-frame load error swaps the page for about:blank, which the back handler treats
            // as the place to offer exit. Errors of other resources are ignored.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!request.isForMainFrame()) return;
                mWebView.loadUrl("about:blank");
            }
            // The older callback carries no frame information, so any error it reports blanks the
            // page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mWebView.loadUrl("about:blank");
            }

            // Returning true keeps the WebView from loading the URL itself; false lets it load in
            // place.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleUrl(url)) return true;
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Request-based variant for newer platforms; it turns the request into a string and
            // shares handleUrl with the older variant.
            @Override @TargetApi(Build.VERSION_CODES.LOLLIPOP) public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (handleUrl(url)) return true;
                return super.shouldOverrideUrlLoading(view, url);
            }

            private Boolean handleUrl(String url) {
                if (url.substring(0, url.indexOf(":")).contains("http") && !(url.contains("https://api.s-gift.app/preload/index.html")) && !url.contains("openType=DEEPLINK") && !url.contains(".pdf") && !url.contains("/pdf"))
                    return false;
                Logger2.log("utility::Deeplink to other app, url : %s", url);
                AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing", analyticPayload, analyticOfferId, url);
                Intent intent = null;
                if (url.startsWith("intent://") && url.contains("scheme=http")) {
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A link that cannot be parsed is still reported as handled, so the
                        // WebView does not load it either.
                        return true;
                    }
                } else {
                    // Only the app's own preload page gets the session; other hosts get the link as it is.
                    String appUrl = url.startsWith("https://api.s-gift.app/") ? UrlUtils.appendSession((Context) activity, url) : url;
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appUrl));
                }

                // When no app can open the intent, the failure is only printed and true is still
                // returned.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
    }
}
