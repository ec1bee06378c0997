/*
 * Stored by name in BridgeWebView; a later registration replaces an earlier one.
 */
package com.pelvilor.utils.jsbridgex5;

/**
 * A native handler the page calls by name. It runs on the main thread.
 */
public interface JsHandler {
    void handle(String data, JsCallback callback);
}
