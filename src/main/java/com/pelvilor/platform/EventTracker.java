/*
 * Hands out one shared tracker through getInstance. Each tracking method passes its arguments
 * unchanged to AnalyticsBase, so callers go through this instance without changing what
 * AnalyticsBase does.
 */
package com.pelvilor.platform;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

/**
 * Process-wide singleton. Every override only delegates to AnalyticsBase, so behaviour changes
 * belong there.
 */
public class EventTracker extends AnalyticsBase {

    /**
     * On a static method, final only stops a subclass from hiding it; every call returns the same
     * object.
     */
    public static final EventTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that happen once even across threads.
     */
    private static class SingletonHolder {
        private static final EventTracker INSTANCE = new EventTracker();
    }

    /**
     * Private, so getInstance stays the only way to get an instance.
     */
    private EventTracker() {

    }

    @Override
    public void init(Application application, JSONObject params) {
        // The application and params go to the superclass as given.
        super.init(application, params);
    }

    @Override
    public void trackEvent(Context context, String eventKey, JSONObject prop) {
        // Arguments are passed as they are, including nulls.
        super.trackEvent(context, eventKey, prop);
    }

    @Override
    public void trackPageStart(Context context, String pageId) {
        super.trackPageStart(context, pageId);
    }

    @Override
    public void trackPageEnd(Context context, String pageId) {
        super.trackPageEnd(context, pageId);
    }

    @Override
    public void trackGameStart(Context context, String gameId, boolean isOriginal) {
        super.trackGameStart(context, gameId, isOriginal);
    }

    @Override
    public void trackGameClose(Context context, String gameId, long gamePlayTime) {
        // The play time is passed as given, with no unit conversion.
        super.trackGameClose(context, gameId, gamePlayTime);
    }

    @Override
    public void openClient(Context context, String from) {
        super.openClient(context, from);
    }
}
