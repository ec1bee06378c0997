/*
 * Drives the app under Robolectric the way a device would. Each step idles the main looper and
 * turns Robolectric's queue of started activities into ActivityControllers on a stack. It then
 * reports fetched downloads, and for each stacked activity it either closes it if it is finishing,
 * or answers its permission request and fires page callbacks for its WebViews. launch and start
 * open an activity and take one step. run and until take 10 ms steps with real sleeps between
 * them, so the download threads can progress. Only fetchedDownloads is written from other threads;
 * the stack, answered and loadedPages are used only on the caller's thread.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvilor.platform.MyService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does the device's part for the app under Robolectric: it runs the main looper in step with the
 * clock, starts the activities the app starts (in a stack, delivering results to the one that asked;
 * a singleTask activity that runs already gets the new intent),
 * binds MyService for whoever binds it, answers permission requests, finishes the page loads the
 * WebViews ask for (their clients hear the page start and finish), completes the downloads queued
 * with DownloadManager, and hands intents meant for other apps to {@link #outside}.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Intents for other apps (browser, settings, installer, share targets), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** Whether permission requests are granted; a test may refuse them. */
    public boolean grantPermissions = true;

    /**
     * Running activities in start order, with the last one in front. Each Entry keeps what is
     * needed to return its result when it closes.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Used as an identity set: Robolectric keeps reporting the same last request object, so each
     * request is answered only once.
     */
    private final Map<Object, Boolean> answered = new IdentityHashMap<>();
    /**
     * The URL each WebView was last reported at, by identity, so every new URL fires onPageStarted
     * and onPageFinished once.
     */
    private final Map<WebView, String> loadedPages = new IdentityHashMap<>();
    /** Downloads fetched on the host's threads and not yet reported: id to whether the fetch worked. */
    private final Map<Long, Boolean> fetchedDownloads = new ConcurrentHashMap<>();
    /**
     * The next DownloadManager id to look for. Ids are checked upward from 0, and the search stops
     * at the first id that has no request.
     */
    private long nextDownload = 0;

    /**
     * A null parent or a requestCode below 0 means no result is sent back when this activity
     * closes.
     */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity parent;
        int requestCode;
    }

    public AppHost() {
        // One service instance is created here, and its binder is registered for MyService's
        // component, so every bind of that component gets the same binder.
        MyService service = Robolectric.buildService(MyService.class).create().get();
        ComponentName name = new ComponentName(app, MyService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, MyService.class)));
    }

    /** Starts the launcher activity as the home screen would. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        // A null parent and request code -1 mean the first activity returns no result to anyone.
        open(intent, null, -1);
        // step(0) runs whatever is already due without moving the clock, so activities started
        // during onCreate are opened before top() is read.
        step(0);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The running activity of that class, or null. */
    public <T extends Activity> T find(Class<T> type) {
        // The search runs from the top, so when several instances run, the most recently opened
        // one is returned.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    /** Runs the device for ms milliseconds of real (and looper) time. */
    public void run(long ms) {
        until(() -> false, ms);
    }

    /** Runs the device until condition holds or maxMs have passed; returns the condition. */
    public boolean until(BooleanSupplier condition, long maxMs) {
        // The bound is wall-clock time. Each round steps the looper 10 ms and then sleeps 10 ms,
        // so maxMs 30000 gives at most about 1500 rounds.
        long end = System.currentTimeMillis() + maxMs;
        while (true) {
            step(10);
            // The condition is checked before the deadline, so even with maxMs 0 it is checked
            // once, and a true on the last round is still returned.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and returns false, as if the time had
                // run out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    private void step(long ms) {
        // The looper runs first, so the starts, finishes and download requests it produces are
        // handled in this same step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            Activity caller = ActivityStartShadow.callerOf(started.intent);
            // When no recorded start matches, the result goes to whatever is on top at that
            // moment.
            open(started.intent, caller != null ? caller : top(), started.requestCode);
        }
        completeDownloads();
        // The loop goes over a copy because close removes entries from the stack.
        for (Entry entry : new ArrayList<>(stack)) {
            Activity activity = entry.controller.get();
            if (activity.isFinishing()) {
                close(entry);
            } else {
                answerPermissions(activity);
                finishPageLoads(activity.getWindow().getDecorView());
            }
        }
        // A final idle runs what the opens, closes and callbacks posted, without advancing the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity parent, int requestCode) {
        ComponentName component = intent.getComponent();
        // Permission-request intents are dropped here; answerPermissions answers them from the
        // activity's last request instead.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return;
        }
        // Intents with no component, or for another package, are never opened; they go to outside
        // in the order they were started.
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            // The component's class must be on this classpath under that name. An unknown name
            // stops the run with an IllegalStateException.
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + component.getClassName(), e);
        }
        Entry running = singleTaskInstance(component, type);
        if (running != null) {
            // Everything above the running singleTask instance is finished and closed, top first.
            // Each close delivers that activity's result and resumes whatever is then on top,
            // before newIntent reaches the instance.
            while (stack.get(stack.size() - 1) != running) {
                Entry above = stack.get(stack.size() - 1);
                above.controller.get().finish();
                close(above);
            }
            running.controller.newIntent(intent);
            return;
        }
        if (!stack.isEmpty()) {
            // The old top is paused before the new activity is built, as on a device.
            stack.get(stack.size() - 1).controller.pause();
        }
        Entry entry = new Entry();
        entry.parent = parent;
        entry.requestCode = requestCode;
        entry.controller = Robolectric.buildActivity(type, intent);
        stack.add(entry);
        // setup drives the activity through create, start, resume and visible.
        entry.controller.setup();
    }

    /** The running instance that a start of a singleTask activity goes back to, or null. */
    private Entry singleTaskInstance(ComponentName component, Class<? extends Activity> type) {
        try {
            // The launch mode comes from the manifest. Any mode other than singleTask, or a
            // component the package manager doesn't know, gets a new instance.
            if (app.getPackageManager().getActivityInfo(component, 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // The stack is searched bottom up, so the oldest instance is the one reused.
        for (Entry entry : stack) {
            if (type.isInstance(entry.controller.get())) {
                return entry;
            }
        }
        return null;
    }

    private void close(Entry entry) {
        // This must be computed before the removal, because top() changes afterwards.
        boolean wasTop = top() == entry.controller.get();
        stack.remove(entry);
        ShadowActivity finished = shadowOf(entry.controller.get());
        entry.controller.pause().stop().destroy();
        // The result goes back only when there is a caller and a code of 0 or more, and the caller
        // is not destroyed; otherwise it is dropped.
        if (entry.parent != null && entry.requestCode >= 0 && !entry.parent.isDestroyed()) {
            shadowOf(entry.parent).internalCallDispatchActivityResult(null, entry.requestCode,
                    finished.getResultCode(), finished.getResultIntent());
        }
        // Only the removal of the front activity resumes the new top. Closing one lower down
        // leaves the front as it is.
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.resume();
        }
    }

    private void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.containsKey(request)) {
            return;
        }
        answered.put(request, true);
        // Every permission in the request gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grantPermissions) {
            // Granting the permissions app-wide as well means later permission checks see them as
            // granted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // delivered as the device's permission screen answers, so that the activity may ask again
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Under this who tag, Activity routes the result to onRequestPermissionsResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
    }

    /**
     * The download manager's part: fetches each queued request into its destination off the main
     * thread, then marks it done and broadcasts ACTION_DOWNLOAD_COMPLETE with its id.
     */
    private void completeDownloads() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // nextDownload goes up after each request it finds, so each queued request starts exactly
        // one fetch thread.
        for (DownloadManager.Request request; (request = manager.getRequest(nextDownload)) != null; nextDownload++) {
            long id = nextDownload;
            Uri uri = shadowOf(request).getUri();
            Uri destination = shadowOf(request).getDestination();
            // The thread only writes its outcome. Status and broadcast happen on a later step, on
            // the caller's thread.
            new Thread(() -> fetchedDownloads.put(id, fetch(uri, destination)), "host-download").start();
        }
        // The loop goes over a copy of the keys because entries are removed while it runs. A fetch
        // that finishes during the loop is reported on the next step.
        for (Long id : new ArrayList<>(fetchedDownloads.keySet())) {
            boolean fetched = fetchedDownloads.remove(id);
            // The status is set before the broadcast, so a receiver that queries this id sees the
            // final status.
            shadowOf(manager.getRequest(id)).setStatus(fetched ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            // The cast unboxes the Long, so putExtra(String, long) is chosen rather than the
            // Serializable overload, and getLongExtra can read the value.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) id));
        }
    }

    private static boolean fetch(Uri uri, Uri destination) {
        // The whole body is read into memory. With a null destination the body is discarded but
        // the fetch still counts as a success; any IOException counts as a failure.
        try (InputStream in = new URL(uri.toString()).openStream()) {
            byte[] body = in.readAllBytes();
            if (destination != null) {
                File file = new File(destination.getPath());
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Walks the view tree depth first and stops at WebViews.
     */
    private void finishPageLoads(View view) {
        if (view instanceof WebView) {
            ShadowWebView page = shadowOf((WebView) view);
            String url = page.getLastLoadedUrl();
            WebViewClient client = page.getWebViewClient();
            // A WebView with no client is left unrecorded, so its URL is reported once a client is
            // set.
            if (url != null && !url.equals(loadedPages.get(view)) && client != null) {
                loadedPages.put((WebView) view, url);
                client.onPageStarted((WebView) view, url, null);
                client.onPageFinished((WebView) view, url);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                finishPageLoads(group.getChildAt(i));
            }
        }
    }

    /**
     * Prints what the screen shows: the activities from the bottom up (the last is on top, and
     * may cover the others only in part), their visible views and pages, and a showing dialog.
     */
    public void print(PrintStream out) {
        // The dialog is still printed when no activity runs.
        if (stack.isEmpty()) {
            out.println("(no activity)");
        }
        for (Entry entry : stack) {
            Activity activity = entry.controller.get();
            // "on top: " marks the front activity.
            out.println((activity == top() ? "on top: " : "activity: ") + activity.getClass().getName());
            describe(activity.getWindow().getDecorView(), "  ", out);
        }
        // Only the most recently created dialog is considered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("dialog: " + dialog.getClass().getName());
            describe(dialog.getWindow().getDecorView(), "  ", out);
        }
    }

    private void describe(View view, String indent, PrintStream out) {
        // Views that are not VISIBLE are skipped together with their subtrees.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Positive ids are shown by their resource entry name. If the lookup throws, the number is
        // shown instead.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        out.println(line);
        // A WebView is a ViewGroup, but its children are not walked; it is shown by its URL alone.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
