package com.dorbetec.indramayu.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

import unnamed.VideoChromeClient;

/**
 * A WebView whose HTML5 videos can go fullscreen through a {@link VideoChromeClient}. When a video
 * played fullscreen ends, the page tells the view (a small script added to every page load) and
 * fullscreen closes by itself.
 */
public class VideoEnabledWebView extends WebView {

    private static final String JS_NAME = "_VideoEnabledWebView";
    private static final String VIDEO_END_SCRIPT = "javascript:(function(){"
            + "var videos=document.getElementsByTagName('video');"
            + "for(var i=0;i<videos.length;i++){videos[i].addEventListener('ended',function(){"
            + JS_NAME + ".notifyVideoEnd();});}})()";

    private VideoChromeClient videoChromeClient;
    private boolean scriptInterfaceAdded;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True while a video plays fullscreen.
     */
    public boolean isVideoFullscreen() {
        return videoChromeClient != null && videoChromeClient.isFullscreen();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebChromeClient(WebChromeClient client) {
        getSettings().setJavaScriptEnabled(true);
        if (client instanceof VideoChromeClient) {
            videoChromeClient = (VideoChromeClient) client;
        }
        super.setWebChromeClient(client);
    }

    @Override
    public void loadUrl(String url) {
        addScriptInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        addScriptInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Hooks the page's videos' end event up to this view; the chrome client calls it once a video
     * is shown fullscreen.
     */
    public void watchVideoEnd() {
        super.loadUrl(VIDEO_END_SCRIPT);
    }

    private void addScriptInterface() {
        if (!scriptInterfaceAdded) {
            addJavascriptInterface(new VideoEndBridge(), JS_NAME);
            scriptInterfaceAdded = true;
        }
    }

    private class VideoEndBridge {
        @JavascriptInterface
        public void notifyVideoEnd() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (videoChromeClient != null) {
                        videoChromeClient.onHideCustomView();
                    }
                }
            });
        }
    }
}
