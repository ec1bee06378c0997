/*
 * Result callback for server login: the server uid and token, or an error code and message.
 */
package com.pelvilor.platform;

public interface LoginCallback {
    void onLoginSuccess(String uid, String token);
    void onLoginFailure(int errorCode, String errorMsg);
}
