/*
 * Connects page script and native code with JSON messages, using one JavaScript channel in each
 * direction. Native calls go out through callHandler and dispatch, which evaluate script on the
 * main thread. Page messages arrive through NativeSide.send, are posted to the main thread and are
 * handled by receive, which either resolves a waiting callback or runs a registered handler.
 * Handlers and pending callbacks live in two maps, keyed by name and by callback id. The page side
 * exists only after BridgeWebViewClient has called injectBridge for the current page.
 */
package com.pelvilor.utils.jsbridgex5;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.pelvilor.utils.AssetReader;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An X5 WebView with a JS bridge. The page side (the asset bridgeJsFile, injected when a page
 * finishes loading) sends its messages to the JavaScript interface KygNativeBridge; native
 * messages reach the page through WebViewJavascriptBridge._handleMessageFromNative. A message is
 * a call {handlerName, data, callbackId} or an answer {responseId, responseData}.
 */
public class BridgeWebView extends WebView {
    /**
     * The asset is read on every injection, so a subclass can change it before the page loads.
     */
    protected String bridgeJsFile = "WebViewJavascriptBridge.js";

    private final Map<String, JsHandler> handlers = new HashMap<>();
    /**
     * Callbacks waiting for the page's answer, keyed by the callbackId sent; each is removed when
     * its answer arrives.
     */
    private final Map<String, BridgeCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids count from 1, so the first call with a callback sends native_1.
     */
    private long nextCallbackId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), "KygNativeBridge");
        // Injection depends on this client, so a replacement client must extend
        // BridgeWebViewClient or pages get no bridge.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        // Adapts the BridgeHandler so its BridgeCallback becomes the JsCallback's respond; both
        // handler kinds share one map, and a later registration under the same name replaces the
        // earlier one.
        handlers.put(name, (data, callback) -> handler.handle(data, callback::respond));
    }

    /**
     * Calls the page's handler name with data; callback, when not null, gets the page's answer.
     */
    public void callHandler(String name, String data, BridgeCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            message.put("data", data);
            if (callback != null) {
                // No answer is expected when callback is null, so no id is sent then.
                String callbackId = "native_" + (++nextCallbackId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message is sent even if a put above failed.
        dispatch(message);
    }

    void injectBridge() {
        String js = AssetReader.readAsset(getContext(), bridgeJsFile);
        if (js != null) {
            // Nothing is injected when readAsset gives null.
            evaluateJavascript(js, null);
        }
    }

    private void dispatch(JSONObject message) {
        String js = "window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        // evaluateJavascript must run on the main thread, so a call from another thread is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(js, null));
        }
    }

    private void receive(String text) {
        try {
            JSONObject message = new JSONObject(text);
            if (message.has("responseId")) {
                // remove makes each callback one-shot, so a second answer with the same id is
                // ignored, as is an unknown id.
                BridgeCallback callback = responseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.onCallback(message.optString("responseData"));
                }
                return;
            }
            String name = message.optString("handlerName");
            JsHandler handler = handlers.get(name);
            if (handler == null) {
                Log.w("BridgeWebView", "no handler " + name);
                return;
            }
            // Empty when the page wants no answer, which turns respond into a no-op.
            String callbackId = message.optString("callbackId");
            // The handler may respond at once or later; each respond call sends one answer
            // message.
            handler.handle(message.optString("data"), data -> {
                if (callbackId.isEmpty()) {
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("responseId", callbackId);
                    answer.put("responseData", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dispatch(answer);
            });
        } catch (JSONException e) {
            // Text that isn't a JSON object is logged and dropped.
            Log.e("BridgeWebView", "bad message " + text, e);
        }
    }

    /**
     * The page's script calls send on a background thread; the message is handled on the main one.
     */
    private class NativeSide {
        @JavascriptInterface
        public void send(String message) {
            // Posting keeps all map access and handler calls on the main thread.
            mainHandler.post(() -> receive(message));
        }
    }
}
