/*
 * Extends the bridge client so that, after the bridge is injected, each finished page load posts a
 * message to the handler given to setHandler. The message carries what and, as obj, the base URL
 * when one is set, otherwise the URL that just finished.
 */
package com.pelvilor.platform;

import android.content.Context;
import android.os.Handler;

import com.pelvilor.utils.jsbridgex5.BridgeWebViewClient;
import com.tencent.smtt.sdk.WebView;

/**
 * MyWebView's client: besides injecting the bridge, it tells a handler when the page loaded at
 * the base URL has finished, with that URL as the message's obj.
 */
public class MyWebViewClient extends BridgeWebViewClient {
    /**
     * When set, it replaces the finished URL in every message.
     */
    private String baseUrl;
    private Handler handler;
    private int what;

    public MyWebViewClient(MyWebView webView, Context context) {
        super(webView);
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Super injects the bridge before the handler hears of the load.
        super.onPageFinished(view, url);
        if (handler != null) {
            handler.obtainMessage(what, baseUrl != null ? baseUrl : url).sendToTarget();
        }
    }
}
