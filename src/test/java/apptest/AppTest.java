/*
 * Sets up a local HTTP server once per JVM and points every HttpRequest at it through the
 * pelvilor.server property. Each test then gets a new AppHost, and after each test the class waits
 * for X5's TbsHandlerThread to go idle. The app starts as FreshApp, with three shadows replacing
 * framework behaviour.
 */
package apptest;

import com.pelvilor.utils.http.HttpRequest;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.NullTextToastShadow;
import host.ActivityStartShadow;
import standin.StandInServer;

/**
 * Base of the tests: the server stand-in runs on this machine for the whole run, the app's hosts
 * point at it, and each test starts on a fresh install (FreshApp) with the host doing the
 * device's part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class, shadows = {PageShadow.class, ActivityStartShadow.class, NullTextToastShadow.class})
public abstract class AppTest {
    protected static StandInServer server;
    protected AppHost host;

    @BeforeClass
    public static void startServer() {
        // The static field survives across test classes in one run, so the server starts once and
        // keeps its URL.
        if (server == null) {
            server = StandInServer.start(0);
            // From here on, HttpRequest.target sends every app request to this server.
            System.setProperty(HttpRequest.SERVER_PROPERTY, server.url());
        }
    }

    @Before
    public void startHost() {
        host = new AppHost();
    }

    /**
     * X5's own thread saves its settings after each start. Robolectric drops the writes still
     * queued when a test ends, which would leave that thread holding X5's config lock and the next
     * test's start waiting for it; so a test ends once that thread is idle.
     */
    @After
    public void letX5Settle() {
        host.until(AppTest::x5Idle, 5000);
    }

    private static boolean x5Idle() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().equals("TbsHandlerThread")
                    && Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("nativePollOnce"))) {
                return false;
            }
        }
        // Also true when no such thread exists.
        return true;
    }
}
