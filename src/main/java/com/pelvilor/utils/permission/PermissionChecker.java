/*
 * Checks each listed permission with checkSelfPermission and stops at the first one not granted;
 * an empty list gives true.
 */
package com.pelvilor.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class PermissionChecker {

    /**
     * True when every permission in the list is granted.
     */
    public static boolean hasPermissions(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
