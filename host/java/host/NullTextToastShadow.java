/*
 * Replaces Toast.makeText so that null text becomes an empty string before Robolectric's own
 * makeText runs.
 */
package host;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A device's Toast.makeText takes null text (the app sets the text afterwards); Robolectric's
 * fails on it, so null reads as empty here.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Any non-null text passes through unchanged.
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
