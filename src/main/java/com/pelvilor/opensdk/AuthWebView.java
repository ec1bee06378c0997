/*
 * A bridge WebView with DOM storage enabled that installs AuthWebViewClient, given this view and
 * the context.
 */
package com.pelvilor.opensdk;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvilor.utils.jsbridgex5.BridgeWebView;

/**
 * The SDK login page's WebView: a bridge whose client is AuthWebViewClient.
 */
public class AuthWebView extends BridgeWebView {

    public AuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DOM storage is enabled before the client is set.
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new AuthWebViewClient(this, context));
    }
}
