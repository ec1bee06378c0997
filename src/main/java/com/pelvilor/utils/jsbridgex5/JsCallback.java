/*
 * Calling respond when the page sent no callbackId does nothing.
 */
package com.pelvilor.utils.jsbridgex5;

/**
 * Answers one page call: data goes back to the page's callback.
 */
public interface JsCallback {
    void respond(String data);
}
