/*
 * Login outcome: uid, token and guest flag, or error code and message.
 */
package com.pelvilor.opensdk;

public interface LoginCallback {
    void onLoginSuccess(String uid, String token, Integer isGuest);
    void onLoginFailed(int code, String msg);
}
