/*
 * Hosts a partner's web store in a WebView and sends the user id as a request header on the loads
 * it starts itself. onCreate prepares the retry/close error dialog and fetches the partner through
 * PartnerService, plus a voucher through VoucherService when the intent names one.
 * loadPageWithTitle then configures the WebView and installs EstoreWebViewClient and the
 * ContactInterface bridge. The client records the current page host, and the bridge checks that
 * host before letting the page pick a contact. The client also shows the error dialog when a load
 * fails while offline. Back handling and a popup menu move through the WebView history.
 */
package com.dorbetec.indramayu.view.partner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;
import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.PaysgiftVoucher;
import com.dorbetec.indramayu.view.BaseWebViewActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import unnamed.AnalyticsTracker;
import unnamed.ConnectivityUtil;
import unnamed.DialogBuilder;
import unnamed.BaseWebViewClient;
import unnamed.Logger2;
import unnamed.Navigator;
import unnamed.PartnerService;
import unnamed.ResultCallback;
import unnamed.TimeUtils;
import unnamed.UrlUtils;
import unnamed.VoucherService;

public class PartnerWebviewActivity extends BaseWebViewActivity {

    protected String targetUrl;
    protected String userId;

    protected PartnerService partnerRepository;
    protected VoucherService voucherRepository;

    protected DialogBuilder errorDialog;
    /**
     * pageSetUp records whether loadPageWithTitle has run, so a retry either reloads targetUrl or
     * repeats the partner lookup.
     */
    private boolean pageSetUp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The error dialog must exist before loadPartner runs, because its callbacks may show it.
        // The saved state is handed to the dialog when the activity is recreated.
        showAutoTimeDialog(savedInstanceState);

        partnerRepository = new PartnerService(activity);
        voucherRepository = new VoucherService(activity);

        final Intent intent = getIntent();
        if (intent != null) {
            loadPartner(intent);
        }

        final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mWebView.canGoBack() && !mWebView.getUrl().equals("https://" + Uri.parse(targetUrl).getHost() +"/")) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_view_view, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.clearHistory();
    }

    private void showAutoTimeDialog(Bundle savedInstanceState) {
        errorDialog = DialogBuilder.create(activity)
                .setTitle("")
                .setMessage(getString(R.string.fragment_subscription_callback_webview_error_message))
                .setPositiveButton(getString(R.string.fragment_subscription_callback_webview_error_try_again))
                .setNegativeButton(getString(R.string.fragment_subscription_callback_webview_error_close))
                .setDialogTag("ERROR_DIALOG_TAG")
                .setCancelable(false);

        if (savedInstanceState != null) {
            errorDialog.setBundle(savedInstanceState);
        }
        // Try again reruns the page load. Close dismisses the dialog and finishes the activity.
        errorDialog.setPositiveListener(this::reloadPage);
        errorDialog
                .setNegativeListener(this::onAutoTimeConfirm)
                .prepare();
    }

    private void reloadPage(View view) {
        errorDialog.dismiss();
        // Once the page is set up, targetUrl is reloaded directly. Before that, the whole lookup
        // driven by the intent is repeated.
        if (pageSetUp) {
            mWebView.loadUrl(targetUrl);
        } else {
            loadPartner(getIntent());
        }
    }


    private void onAutoTimeConfirm(View view) {
        errorDialog.dismiss();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The profile toolbar item anchors a popup menu with back, forward and refresh entries.
        if (itemId == R.id.user_profile_menu_item) {
            final View menuItem = activity.findViewById(R.id.user_profile_menu_item);
            onAutoTimeCancel(menuItem);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    protected void onAutoTimeCancel(View v) {
        final PopupMenu popupMenu = new PopupMenu(activity, v);

        popupMenu.getMenuInflater().inflate(R.menu.webview_user_profile_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this::handlePopupMenuItem);

        popupMenu.show();
    }

    private boolean handlePopupMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_back) {
            // Back and forward do nothing at the ends of history but still report the item as
            // handled.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
            return true;
        } else if (itemId == R.id.menu_next) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
            return true;
        } else if (itemId == R.id.menu_refresh) {
            mWebView.reload();
            return true;
        }
        // Unknown items return false so the popup treats them as unhandled.
        return false;
    }

    protected void loadPartner(Intent intent) {
        // -1 means no voucher, and 0 is used as the partner id when the extra is missing. userId
        // is null when its extra is missing.
        final Long voucherId = intent.getLongExtra("BUNDLE_PAYSGIFT_VOUCHER_ID", -1);
        userId = intent.getStringExtra("USER_ID");
        final Long partnerId = intent.getLongExtra("PARTNER_ID", 0);
        partnerRepository.getPartner(partnerId, new ResultCallback<Partner>() {
            @Override
            public void onSuccess(Partner partner) {
                // A null partner ends the flow here: no page loads and no error dialog is shown.
                if (partner != null) {
                    targetUrl = partner.getUrl();

                    if (voucherId != -1) {
                        voucherRepository
                                .getVoucher(voucherId, new ResultCallback<PaysgiftVoucher>() {
                                    @Override
                                    public void onSuccess(PaysgiftVoucher paysgiftVoucher) {
                                        // A null voucher likewise loads nothing and shows no
                                        // dialog.
                                        if (paysgiftVoucher != null) {
                                            URL url = null;
                                            try {
                                                url = new URL(paysgiftVoucher.getVoucherUrl());
                                                targetUrl = UrlUtils.appendUserVoucher(PartnerWebviewActivity.this.activity, targetUrl, userId, url.getPath().substring(1));
                                                // In this branch the voucher name, not the partner
                                                // name, becomes the title.
                                                loadPageWithTitle(intent, targetUrl, paysgiftVoucher.getVoucherName());
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                                errorDialog.show();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        errorDialog.show();
                                    }
                                });
                    } else {
                        loadPageWithTitle(intent, targetUrl, partner.getName());
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                errorDialog.show();
            }
        });

    }

    protected void loadPageWithTitle(Intent intent, String url, String title) {

        // Placeholders are resolved here, and the result replaces targetUrl for later retries, the
        // back check and the bridge's host check.
        targetUrl = UrlUtils.replacePlaceholders(activity, url, null);
        pageSetUp = true;

        // Mixed content is refused, so http resources inside an https page do not load.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        notifyFragmentsConfigChanged();
        final Map<String, String> extraHeaders = new HashMap<>();
        // The user id header accompanies this load. Later link loads add it again in
        // EstoreWebViewClient.shouldOverrideUrlLoading.
        extraHeaders.put("x-sgi-uid", userId);
        mWebView.loadUrl(targetUrl, extraHeaders);
        setTitle(title);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(new EstoreWebViewClient());

        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge as window.Android, e.g. Android.chooseContact().
        mWebView.addJavascriptInterface(new ContactInterface(), "Android");
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // Force dark exists only from API 29. Turning it off keeps the partner page's own colours.
        if  (Build.VERSION.SDK_INT >= 29) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * selectedPhone2 carries the picked number from onActivityResult to the bridge call.
     * contactPickState2 is 1 while a pick is pending and 0 otherwise. currentPageHost is written
     * on page start and read on the bridge thread, and volatile makes the write visible there.
     */
    private static String selectedPhone2="";
    private volatile String currentPageHost;
    public static volatile int contactPickState2=0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1000 with RESULT_OK reads a number, taken from the first row of the
        // returned contact's phone column. The state is reset to 0 for every result, so
        // chooseContact stops waiting even on cancel.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            Uri contactUri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

            Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int numberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                selectedPhone2= cursor.getString(numberIdx);
                cursor.close();
            }
        }
        contactPickState2=0;
    }

    class ContactInterface  {
        public ContactInterface() {
        }

        @JavascriptInterface
        public String chooseContact() {
            selectedPhone2="";
            // Only a page whose host matches targetUrl's host, ignoring case, may pick a contact.
            // Any other page, or no page yet, gets an empty string.
            if (currentPageHost == null || !currentPageHost.equalsIgnoreCase(Uri.parse(targetUrl).getHost())) {
                return selectedPhone2;
            }
            if (ContextCompat
                    .checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, the call only requests it and returns the empty string,
                // so the page has to call again after the permission is granted.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
            } else {
                // The state is set before the picker starts, so the wait below cannot miss a fast
                // result.
                contactPickState2=1;
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1000);
                // blocks the JavaScript bridge thread until onActivityResult resets the state
                while (contactPickState2==1) {};
            }

            // A leading +62 or 62 becomes 0, then every non-digit is removed, e.g. "+62 812-3456"
            // gives "08123456".
            if (selectedPhone2 != null) {
                selectedPhone2=selectedPhone2
                        .replaceAll("^(\\+62|62)", "0")
                        .replaceAll("\\D","");
            }

            return selectedPhone2;
        }
    }

    class EstoreWebViewClient extends BaseWebViewClient {

        public EstoreWebViewClient() {
            super(activity, "estore", null);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This host is what the bridge compares against targetUrl, updated on each page start.
            currentPageHost = Uri.parse(url).getHost();
            TimeUtils.currentTimeMillis();
            setProgressVisible(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setProgressVisible(false);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.d("", "request.getRequestHeaders()::" + request.getRequestHeaders());
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // External links leave the WebView. Every other URL is loaded here again so the user
            // id header comes with it, and returning true stops the WebView's own load.
            if (this.handleDeeplink(url)) {
                return true;
            } else {
                final Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("x-sgi-uid", userId);
                view.loadUrl(url, extraHeaders);
                return true;
            }
        }

        private Boolean handleDeeplink(final String url) {
            if (UrlUtils.isExternalLink(url)) {
                final String outgoingUrl = UrlUtils.replacePlaceholders(activity, url, null);
                // The tracked and opened URL has its placeholders filled in first.
                AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing", "estore", analyticOfferId, outgoingUrl);
                Logger2.log("utility::Deeplink to other app, url : %s", outgoingUrl);

                // Intent URLs are parsed and restricted to browsable targets with no explicit
                // component or selector, and a parse or launch failure is only logged. Other
                // external URLs go to Navigator.
                if (UrlUtils.isIntentUrl(outgoingUrl)) {
                    try {
                        Intent intent = Intent.parseUri(outgoingUrl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Navigator.openUriView(activity, Uri.parse(outgoingUrl));
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showErrorPage();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorPage();
        }

        private void showErrorPage() {
            // Both error overloads end here. While connected, the error is ignored. Only when
            // offline is the page blanked and the retry dialog shown.
            if (ConnectivityUtil.isConnected(activity)) return;
            mWebView.loadUrl("about:blank");
            errorDialog.show();
        }
    }

}
