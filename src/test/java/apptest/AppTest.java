package apptest;

import com.pelvilor.utils.http.HttpRequest;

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
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty(HttpRequest.SERVER_PROPERTY, server.url());
        }
    }

    @Before
    public void startHost() {
        host = new AppHost();
    }
}
