package com.dana.analytics.android.sdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.pelvilor.utils.http.HttpResponse;
import com.pelvilor.utils.http.JsonPostRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Dana analytics SDK: track queues events, flush sends the queue as one JSON POST
 * {"events":[...]} to the server URL given at creation (on a background thread) and keeps the
 * events when the answer is not 200. In DEBUG_ONLY mode events are only logged and never sent.
 */
public class DanaDataAPI {
    private static final String TAG = "DanaDataAPI";
    private static DanaDataAPI instance;

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_ONLY,
        DEBUG_AND_TRACK
    }

    private final String serverUrl;
    private final DebugMode debugMode;
    private final String anonymousId;
    private final List<JSONObject> queue = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DanaDataAPI-flush");
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile String distinctId;

    private DanaDataAPI(Context context, String serverUrl, DebugMode debugMode) {
        this.serverUrl = serverUrl;
        this.debugMode = debugMode == null ? DebugMode.DEBUG_OFF : debugMode;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.anonymousId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
    }

    public static synchronized DanaDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        if (instance == null) {
            instance = new DanaDataAPI(context, serverUrl, debugMode);
        }
        return instance;
    }

    public static synchronized DanaDataAPI sharedInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException("DanaDataAPI is not initialised; call sharedInstance(context, serverUrl, debugMode) first");
        }
        return instance;
    }

    public void login(String distinctId) {
        this.distinctId = distinctId;
    }

    public void track(String event, JSONObject properties) {
        JSONObject item = new JSONObject();
        try {
            item.put("event", event);
            item.put("properties", properties == null ? new JSONObject() : properties);
            item.put("distinct_id", TextUtils.isEmpty(distinctId) ? anonymousId : distinctId);
            item.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (debugMode != DebugMode.DEBUG_OFF) {
            Log.d(TAG, "track " + item);
        }
        if (debugMode == DebugMode.DEBUG_ONLY) {
            return;
        }
        synchronized (queue) {
            queue.add(item);
        }
    }

    public void flush() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    private void send() {
        if (TextUtils.isEmpty(serverUrl)) {
            Log.w(TAG, "no server url, events stay queued");
            return;
        }
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", new JSONArray(batch));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JsonPostRequest request = new JsonPostRequest();
        request.setBody(body);
        HttpResponse response = request.execute(serverUrl);
        if (response.code != 200) {
            Log.w(TAG, "flush failed with " + response.code + ", keeping " + batch.size() + " events");
            synchronized (queue) {
                queue.addAll(0, batch);
            }
        } else if (debugMode != DebugMode.DEBUG_OFF) {
            Log.d(TAG, "flushed " + batch.size() + " events");
        }
    }
}
