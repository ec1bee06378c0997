/*
 * Intercepts the headers form of WebView.loadUrl: a javascript: URL runs as a script through
 * evaluateJavascript, and every other URL, including null, is loaded as usual.
 */
package host;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A device's WebView runs a javascript: URL as a script and keeps its page and URL; Robolectric's
 * takes it for a page load. Here such a load is passed on as the script it is.
 */
@Implements(WebView.class)
public class JavascriptUrlShadow extends ShadowWebView {
    private static final String SCHEME = "javascript:";

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith(SCHEME)) {
            // For example, "javascript:f()" runs "f()". The null callback discards the script's
            // result.
            evaluateJavascript(url.substring(SCHEME.length()), null);
            return;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }
}
