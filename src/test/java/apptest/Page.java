/*
 * Drives a bridge WebView from the page's side in Robolectric tests. invoke and respond build
 * bridge messages and hand them to the app's KygNativeBridge interface through reflection, while
 * PageShadow records every script the app evaluates on the view. find and count parse those
 * recorded scripts back into messages by call or response id, and answer runs the host until the
 * matching response shows up. Call ids come from one static counter shared by every Page, so ids
 * stay distinct across pages and tests in the same JVM.
 */
package apptest;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;

import host.AppHost;

/**
 * A page in one of the app's bridge WebViews, acting as the page's script would: it sends
 * kyg_invoke calls through window.KygNativeBridge and reads the answers the app sends back.
 */
public class Page {
    /**
     * Marker that begins the call in scripts that deliver a message from the app to the page;
     * scripts without it are not treated as messages.
     */
    private static final String FROM_NATIVE = "_handleMessageFromNative(";
    /**
     * Never reset, so ids keep rising across tests; the first call in a JVM gets "page_1".
     */
    private static int nextId = 0;
    private final WebView view;

    public Page(Activity activity, int webViewId) {
        // The layout holds the Tencent SDK WebView, whose getView yields the platform WebView that
        // Robolectric shadows, so scripts and the JavaScript interface can be read from it.
        view = (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(webViewId)).getView();
    }

    public String loadedUrl() {
        return shadow().getLastLoadedUrl();
    }

    public List<String> scripts() {
        return shadow().scripts;
    }

    /** Calls kyg_invoke with {method, data} and returns the call's id. */
    public String invoke(String method, JSONObject data) throws Exception {
        String id = "page_" + (++nextId);
        JSONObject call = new JSONObject().put("method", method).put("data", data);
        // The call object is put as a string, not a nested object, so the receiving side must
        // parse the data field a second time.
        send(new JSONObject().put("handlerName", "kyg_invoke").put("data", call.toString()).put("callbackId", id));
        return id;
    }

    /** Answers the app's call of a page handler, as the page's handler would. */
    public void respond(String callbackId, String data) throws Exception {
        send(new JSONObject().put("responseId", callbackId).put("responseData", data));
    }

    /** The answer to call id, waiting for it while the host runs; null if none came. */
    public JSONObject answer(AppHost host, String id, long maxMs) throws JSONException {
        // until stops once find sees a response or maxMs passes; find is then called again, so a
        // timeout gives null rather than throwing.
        host.until(() -> find(id) != null, maxMs);
        String answer = find(id);
        return answer == null ? null : new JSONObject(answer);
    }

    public JSONObject call(AppHost host, String method, JSONObject data) throws Exception {
        // Waits at most 15 seconds for the answer.
        return answer(host, invoke(method, data), 15000);
    }

    /** The messages the app sent to the page that call page handlers (such as refresh). */
    public int countCalls(String handlerName) throws JSONException {
        return count("handlerName", handlerName);
    }

    /** The answers the app sent to call id. */
    public int countAnswers(String id) throws JSONException {
        return count("responseId", id);
    }

    /**
     * Every recorded message counts, so a handler called twice or an id answered twice gives 2.
     */
    private int count(String key, String value) throws JSONException {
        int count = 0;
        for (String script : scripts()) {
            JSONObject message = message(script);
            if (message != null && value.equals(message.optString(key))) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first matching response wins, and later ones with the same id are ignored; parse errors
     * become unchecked so find can run inside the until lambda.
     */
    private String find(String id) {
        try {
            for (String script : scripts()) {
                JSONObject message = message(script);
                if (message != null && id.equals(message.optString("responseId"))) {
                    return message.getString("responseData");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static JSONObject message(String script) throws JSONException {
        int start = script.indexOf(FROM_NATIVE);
        if (start < 0) {
            return null;
        }
        // The argument runs from just past the marker to the script's last ')' and is a quoted
        // JavaScript string; wrapping it in brackets lets JSONArray undo the escaping, and the
        // unquoted text is then parsed as the message object.
        String quoted = script.substring(start + FROM_NATIVE.length(), script.lastIndexOf(')'));
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    private void send(JSONObject message) throws Exception {
        Object nativeSide = shadow().getJavascriptInterface("KygNativeBridge");
        // setAccessible lets the public send method be invoked even when the interface's class
        // itself is not public.
        Method send = nativeSide.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(nativeSide, message.toString());
    }

    private PageShadow shadow() {
        // The cast holds only while PageShadow is the shadow configured for WebView in these
        // tests.
        return (PageShadow) Shadow.extract(view);
    }
}
