package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Shows a message's HTML content in a WebView of the older inbox, in the app's default font;
 * links open through the given client (the WebView's own handling when null).
 */
public class ContentRenderer {

    private final Fragment fragment;
    private final WebViewClient client;

    public ContentRenderer(Fragment fragment, WebViewClient client) {
        this.fragment = fragment;
        this.client = client;
    }

    public void render(WebView webView, String html) {
        if (!fragment.isAdded()) {
            return;
        }
        if (client != null) {
            webView.setWebViewClient(client);
        }
        webView.setBackgroundColor(0x00000000);
        webView.loadDataWithBaseURL("file:///android_asset/",
                FontUtils.buildStyledHtml(html != null ? html : "", "fonts/roboto/Roboto-Regular.ttf"),
                "text/html", "utf-8", null);
    }
}
