/*
 * Registered through BridgeWebView.registerHandler, which adapts it into a JsHandler.
 */
package com.pelvilor.utils.jsbridgex5;

/**
 * A native handler the page calls by name, answering through a BridgeCallback. It runs on the
 * main thread.
 */
public interface BridgeHandler {
    void handle(String data, BridgeCallback callback);
}
