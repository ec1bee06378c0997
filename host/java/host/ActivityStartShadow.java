/*
 * Records every startActivityForResult as an (intent, caller) pair in one static list before
 * letting the real framework method run. AppHost later looks the caller up with callerOf when it
 * opens the started activity, and that lookup removes the pair. startActivityIfNeeded goes through
 * startActivityForResult, so it is recorded and queued the same way.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Keeps who started which activity, so that AppHost can give each result to the activity that
 * asked for it (Robolectric records the intent only). startActivityIfNeeded, which Robolectric
 * leaves unrecorded, is passed on as a start for a result, as a device does when no instance of
 * the activity is on top.
 */
@Implements(Activity.class)
public class ActivityStartShadow extends ShadowActivity {
    /**
     * Each element is {intent, calling activity}, kept in start order. The list is static, so
     * every shadow instance and callerOf share it, and each access locks the list itself.
     */
    private static final List<Object[]> starts = new ArrayList<>();

    @Implementation
    protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        synchronized (starts) {
            starts.add(new Object[]{intent, realActivity});
        }
        // The @Direct reflector reaches Activity's own method past this shadow, so the start is
        // recorded once and still lands in Robolectric's queue of started activities.
        reflector(ActivityReflector.class, realActivity).startActivityForResult(intent, requestCode, options);
    }

    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        realActivity.startActivityForResult(intent, requestCode, options);
        // Always reports that the start happened.
        return true;
    }

    /** The activity that started intent (the earliest such start not asked for yet), or null. */
    static Activity callerOf(Intent intent) {
        synchronized (starts) {
            for (Object[] start : starts) {
                // filterEquals ignores extras, so two starts that differ only in extras are
                // matched oldest first.
                if (((Intent) start[0]).filterEquals(intent)) {
                    // Removing the match means one recorded start answers one lookup. The method
                    // returns at once, so the loop never goes on over the changed list.
                    starts.remove(start);
                    return (Activity) start[1];
                }
            }
        }
        return null;
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void startActivityForResult(Intent intent, int requestCode, Bundle options);
    }
}
