/*
 * Uses reflection to reset the static and singleton fields, of the app and of the analytics SDK,
 * that a new process would start with, then runs the real Application.onCreate. set takes either a
 * class name, for static fields, or an object, for its instance fields, followed by name and value
 * pairs. A missing class or field fails the test start with IllegalStateException, so these names
 * must follow the app's code.
 */
package apptest;

import com.pelvilor.platform.AppApplication;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * The app's Application, started as in a new process: Robolectric keeps the app's static state
 * from one test to the next, so the statics a process would start with are set back first.
 */
public class FreshApp extends AppApplication {

    /**
     * Every reset happens before super.onCreate, so startup code reads the reset values.
     */
    @Override
    public void onCreate() {
        set("com.pelvilor.platform.GpaConfig", "runCount", 0, "uid", "", "token", "", "isGuest", 0,
                "taskEnabled", false, "taskTimerReady", false, "hasShownTaskTimerGuide", false);
        set("com.pelvilor.opensdk.SdkConfig", "appId", "", "wxAppId", "", "qqAppId", "", "initialized", false,
                "uid", "", "token", "", "isGuest", 0, "currentUserInfo", null, "loginHistory", null);
        set("com.pelvilor.opensdk.SdkState", "loginCallback", null, "loginListener", null, "gameParams", new JSONObject());
        set("com.pelvilor.platform.ActivityHolder", "currentActivity", null, "savedState", null, "launchActivity", null);
        set("com.pelvilor.platform.MessengerClient", "remoteMessenger", null, "bound", false);
        set("com.pelvilor.platform.RequestHeaders", "headers", new java.util.HashMap<String, String>());
        // the analytics SDK's singletons, which hold the earlier test's context and database
        String sensors = "com.sensorsdata.analytics.android.sdk.";
        set(sensors + "data.DbAdapter", "instance", null);
        set(sensors + "data.DbParams", "instance", null);
        set(sensors + "data.PersistentLoader", "instance", null, "context", null);
        // The two maps are cleared in place rather than replaced, so the SDK keeps the same map
        // objects.
        try {
            for (String[] map : new String[][]{{"AbstractSensorsDataAPI", "sInstanceMap"}, {"AnalyticsMessages", "S_INSTANCES"}}) {
                Field field = Class.forName(sensors + map[0]).getDeclaredField(map[1]);
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(null)).clear();
            }
            // The singleton object from getInstance is kept; only its listed fields are reset.
            Object login = Class.forName("com.pelvilor.platform.LoginManager").getMethod("getInstance").invoke(null);
            set(login, "token", null, "uid", null, "loginToken", null, "h5kyUid", null);
            Object ads = Class.forName("com.pelvilor.platform.AdManager").getMethod("getInstance").invoke(null);
            set(ads, "adEnabled", false, "presentationSlot0", null, "presentationSlot1", null,
                    "presentationSlot2", null, "presentationSlot3", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(Object owner, Object... namesAndValues) {
        try {
            // A String owner names a class whose static fields are set; for any other owner its
            // own class is used. getDeclaredField finds only fields declared in that exact class,
            // not inherited ones.
            Class<?> type = owner instanceof String ? Class.forName((String) owner) : owner.getClass();
            // A null target is what Field.set takes for a static field.
            Object target = owner instanceof String ? null : owner;
            // Arguments must come in name, value pairs; an odd count throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                Field field = type.getDeclaredField((String) namesAndValues[i]);
                field.setAccessible(true);
                // Boxed values unbox into primitive fields, such as 0 into an int or false into a
                // boolean. A value of the wrong type throws IllegalArgumentException, which is not
                // caught here.
                field.set(target, namesAndValues[i + 1]);
            }
        } catch (ReflectiveOperationException e) {
            // Missing classes, fields or inaccessible members end up here.
            throw new IllegalStateException(e);
        }
    }
}
