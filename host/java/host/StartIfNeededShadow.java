package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric leaves startActivityIfNeeded unrecorded; on a device it starts the activity when no
 * instance is on top, as here, so it is passed on as a start for a result.
 */
@Implements(Activity.class)
public class StartIfNeededShadow extends ShadowActivity {

    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        realActivity.startActivityForResult(intent, requestCode, options);
        return true;
    }
}
