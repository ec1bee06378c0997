/*
 * Used for callHandler answers and, once adapted, as a BridgeHandler's answer channel.
 */
package com.pelvilor.utils.jsbridgex5;

/**
 * Receives an answer through the bridge: the page's answer to callHandler, or the native answer
 * to a page call for a BridgeHandler.
 */
public interface BridgeCallback {
    void onCallback(String data);
}
