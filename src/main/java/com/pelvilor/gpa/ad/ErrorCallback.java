/*
 * Callback that receives a failure's numeric code and message text.
 */
package com.pelvilor.gpa.ad;

public interface ErrorCallback {
    void onFailure(int errorCode, String errorMsg);
}
