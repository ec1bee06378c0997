/*
 * Calls injectBridge on its BridgeWebView each time a page finishes loading, after the base
 * WebViewClient's handling, so the page side is present again after every navigation.
 */
package com.pelvilor.utils.jsbridgex5;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Injects the page side of the bridge into every page its view finishes loading.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
