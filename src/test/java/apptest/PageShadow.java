/*
 * Records each script evaluated on a WebView in the list Page reads, then passes it on to
 * JavascriptUrlShadow.
 */
package apptest;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import host.JavascriptUrlShadow;

/**
 * Robolectric's WebView keeps only the last script it was given; this one keeps them all (the
 * javascript: URLs the host passes on among them), so a test can read every message the app
 * sends to the page. It also keeps the last web contents debugging switch.
 */
@Implements(WebView.class)
public class PageShadow extends JavascriptUrlShadow {
    /**
     * Static and boxed: null until the switch is first set, and it keeps its value across views
     * and tests.
     */
    public static Boolean contentsDebugging;
    /**
     * Copy-on-write, so Page can iterate while the app adds scripts without a
     * ConcurrentModificationException.
     */
    public final List<String> scripts = new CopyOnWriteArrayList<>();

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        contentsDebugging = enabled;
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Stored before the super call, so the script stays recorded even if the handling after it
        // throws.
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
