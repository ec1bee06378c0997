package base.app.adapt.notch.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Stand-in for the notch adaptation library's cutout description, read from the decor view's
 * root window insets. apply() pads the view tagged "notch_container" by the cutout's safe insets
 * (0 without a cutout) so its content stays clear of the notch.
 */
public class NotchProperty {
    public static final String CONTAINER_TAG = "notch_container";

    private final Activity activity;
    private final boolean notch;
    private final Rect safeInsets;

    private NotchProperty(Activity activity, boolean notch, Rect safeInsets) {
        this.activity = activity;
        this.notch = notch;
        this.safeInsets = safeInsets;
    }

    /**
     * Reads the cutout of the activity's window; with no insets yet (window not attached) it
     * reports no notch.
     */
    public static NotchProperty from(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return new NotchProperty(activity, false, new Rect());
        }
        Rect safe = new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
        return new NotchProperty(activity, true, safe);
    }

    public boolean isNotch() {
        return notch;
    }

    public int getSafeInsetTop() {
        return safeInsets.top;
    }

    public void apply() {
        View container = activity.getWindow().getDecorView().findViewWithTag(CONTAINER_TAG);
        if (container != null) {
            container.setPadding(safeInsets.left, safeInsets.top, safeInsets.right, safeInsets.bottom);
        }
    }
}
