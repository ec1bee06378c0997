package base.app.adapt.notch;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import base.app.adapt.notch.callback.NotchCallback;
import base.app.adapt.notch.callback.NotchProperty;

/**
 * Stand-in for the notch adaptation library, built on Android's display cutout API: "use notch"
 * makes the full-screen window draw into the cutout area (SHORT_EDGES) and reports the cutout,
 * "don't use notch" keeps the window out of it (NEVER). The report is posted through the decor
 * view, so it arrives once the window is attached and never inside the call.
 */
public class NotchManager {
    private static final NotchManager INSTANCE = new NotchManager();

    private NotchManager() {
    }

    public static NotchManager getInstance() {
        return INSTANCE;
    }

    public void fullScreenUseNotch(final Activity activity, final NotchCallback callback) {
        setUp(activity, true);
        if (callback == null) {
            return;
        }
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    callback.onNotchPropertyCallback(NotchProperty.from(activity));
                }
            }
        });
    }

    public void fullScreenDontUseNotch(Activity activity) {
        setUp(activity, false);
    }

    public void refreshUseNotch(Activity activity) {
        setUp(activity, true);
    }

    public void refreshDontUseNotch(Activity activity) {
        setUp(activity, false);
    }

    private static void setUp(Activity activity, boolean useNotch) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = useNotch
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            window.setAttributes(params);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
