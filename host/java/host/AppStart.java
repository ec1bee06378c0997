package host;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.webkit.WebView;

import com.pelvilor.platform.MainPlatformActivity;
import com.pelvilor.utils.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The start: runs the app as Android would, with Robolectric as the host and the server stand-in
 * on this machine, then prints what the screen shows.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActivityStartShadow.class, NullTextToastShadow.class, JavascriptUrlShadow.class})
public class AppStart {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(0);
        // This is set before the test runs, so it is in place when the app starts.
        System.setProperty(HttpRequest.SERVER_PROPERTY, server.url());
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // Exits with 1 on any failure. System.exit also ends threads that are still running, such
        // as download fetchers.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        AppHost host = new AppHost();
        host.launch();
        // The result of until is not checked here; the assertion at the end is what fails the
        // test.
        host.until(() -> homePage(host) != null, 30000);
        host.run(2000);
        System.out.println("==== screen ====");
        host.print(System.out);
        System.out.println("outside intents: " + host.outside);
        assertNotNull("the home page never loaded", homePage(host));
    }

    private static String homePage(AppHost host) {
        MainPlatformActivity main = host.find(MainPlatformActivity.class);
        // Gives null until the main activity exists and its layout holds web_webview.
        if (main == null || main.findViewById(com.pelvilor.idb11110.ttad.R.id.web_webview) == null) {
            return null;
        }
        return firstUrl(main);
    }

    private static String firstUrl(Activity activity) {
        android.view.View web = activity.findViewById(com.pelvilor.idb11110.ttad.R.id.web_webview);
        // The SDK WebView wraps an inner view. Only when that inner view is an android WebView can
        // its last URL be read; otherwise the result is null.
        android.view.View inner = ((com.tencent.smtt.sdk.WebView) web).getView();
        return inner instanceof WebView ? Shadows.shadowOf((WebView) inner).getLastLoadedUrl() : null;
    }
}
