/*
 * Process-wide static slots for the current and launch activities, a saved state Bundle and an
 * initialized flag.
 */
package com.pelvilor.platform;

import android.app.Activity;
import android.os.Bundle;

public class ActivityHolder {
    public static Activity currentActivity;
    public static Bundle savedState;
    public static boolean initialized;
    public static Activity launchActivity;
}
