/*
 * Web view client for the authorization page, built on the bridge client. It refuses any page with
 * an SSL error. Any requested URL containing "logo" is served a bundled asset image, and
 * intercepted requests are logged. Both URL-loading overrides percent-decode the URL as UTF-8,
 * pass it to checkUrlScheme when it is http or https, and then leave the loading decision to the
 * bridge base class.
 */
package com.pelvilor.opensdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pelvilor.utils.jsbridgex5.BridgeWebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AuthWebViewClient extends BridgeWebViewClient {
    /**
     * Used only to open app assets for the logo substitution.
     */
    private Context context;
    private String TAG = "MyWebViewClient";

    public AuthWebViewClient(AuthWebView webview, Context context) {
        super(webview);
        this.context = context;
    }


    /**
     * 检查 http/https 地址，目前不做处理
     */
    public void checkUrlScheme(String url) {
        if (url.startsWith("http://")) {
        } else if (url.startsWith("https://")) {
        }


    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        // Cancelling makes the load fail on any certificate error, so no page with an SSL error is
        // shown.
        handler.cancel();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        // The request-based overload only logs and returns null, so the web view loads every such
        // resource itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String url = request.getUrl().toString();
            Log.v(TAG, "shouldInterceptRequest url=" + url + " ;threadInfo:" + Thread.currentThread());
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
            if (url.startsWith("http://") || url.startsWith("https://")) {
                checkUrlScheme(url);
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime supports, so this catch is not expected to
            // run; if it did, the undecoded url would go to the base class.
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Log.i(TAG, "shouldInterceptRequest url=" + url + ";threadInfo" + Thread.currentThread());
        if (url.contains("logo")) {
            try {
                InputStream is = context.getAssets().open("sample_logo.png");
                // The asset stream is handed to the web view as the response body; returning null
                // instead lets the normal network load proceed.
                return new WebResourceResponse("image/png", "UTF-8", is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final String url = request.getUrl().toString();
            Log.d("shouldOverrideUrl", "shouldInterceptRequest url=" + url + " ;threadInfo:" + Thread.currentThread());
            try {
                // Only a decoded copy is checked here; unlike the string overload, the base class
                // receives the original request.
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                if (decodedUrl.startsWith("http://") || decodedUrl.startsWith("https://")) {
                    checkUrlScheme(decodedUrl);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
