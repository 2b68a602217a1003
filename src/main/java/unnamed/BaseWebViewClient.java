package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the screens' embedded pages (terms, offer descriptions, inbox messages,
 * store pages): every link the user follows is tracked as a "url_click" with the page's source
 * (offer category, "inbox", "estore" …) and its id. Subclasses decide where the link opens; they
 * hand it on through {@link #resolveUrl}.
 */
public class BaseWebViewClient extends WebViewClient {

    protected final Context context;
    /** Where the page belongs (offer category, "kupon", "inbox", "estore" …); may be null. */
    protected final String source;
    /** The id of the offer, voucher or message shown; sent as the click's source id. */
    protected final String trackingLabel;

    public BaseWebViewClient(Context context, String source, String trackingLabel) {
        this.context = context;
        this.source = source;
        this.trackingLabel = trackingLabel;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger2.debug("webview::page started %s (%s %s)", url, source, trackingLabel);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AnalyticsTracker.trackSourceUrl(context, "url_click", source, trackingLabel, url);
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * The address a link really points to: a redirect wrapper's target (its "url" or "q"
     * parameter, as search engines and mail trackers wrap links), with "http://" added when the
     * link has no scheme, e.g. "www.samsung.com/id" becomes "http://www.samsung.com/id".
     */
    protected String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String resolved = url.trim();
        Uri uri = Uri.parse(resolved);
        if (uri.isHierarchical()) {
            String target = uri.getQueryParameter("url");
            if (TextUtils.isEmpty(target)) {
                target = uri.getQueryParameter("q");
            }
            if (!TextUtils.isEmpty(target) && (target.startsWith("http://") || target.startsWith("https://"))) {
                resolved = target;
                uri = Uri.parse(resolved);
            }
        }
        if (uri.getScheme() == null) {
            resolved = "http://" + resolved;
        }
        return resolved;
    }
}
