package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TalkingData's analytics agent: records every call as one line in a list and in the
 * log (tag TCAgent). Nothing is sent anywhere.
 */
public class TCAgent {
    private static final String TAG = "TCAgent";
    private static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());

    public static boolean LOG_ON = false;

    private TCAgent() {
    }

    public static void init(Context context) {
        record("init " + (context == null ? null : context.getPackageName()));
    }

    /**
     * When on, uncaught exceptions are recorded before being passed to the previous handler.
     */
    public static void setReportUncaughtExceptions(boolean report) {
        if (!report) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashRecorder) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(previous));
    }

    public static void onPageStart(Context context, String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        record("pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        record("event " + eventId + " label=" + label + " params=" + params);
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
        record("register " + accountId + " type=" + type + " name=" + name);
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
        record("login " + accountId + " type=" + type + " name=" + name);
    }

    private static void record(String line) {
        RECORDS.add(line);
        if (LOG_ON) {
            Log.i(TAG, line);
        }
    }

    private static class CrashRecorder implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        CrashRecorder(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            record("crash " + thread.getName() + " " + error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }
}
