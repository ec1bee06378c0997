/*
 * Posted to the main handler by LaunchGameThread; opens the login flow and hands its result to
 * LoginRetryCallback.
 */
package com.pelvilor.platform;

class LoginRetryTask implements Runnable {
    final LaunchGameThread thread;

    LoginRetryTask(LaunchGameThread thread) {
        this.thread = thread;
    }
    @Override
    public void run() {
        LoginManager.getInstance().loginWithCallback(ActivityHolder.currentActivity, false, new LoginRetryCallback(this));
    }
}
