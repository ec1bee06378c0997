/*
 * Reads an application meta-data value from the manifest by key and returns it as a string. String
 * values are returned directly. If getString gives null but the key exists, the value is read
 * again as an int, so a numeric entry such as 12345 comes back as "12345". Returns null when the
 * key is absent or the application info cannot be read.
 */
package com.pelvilor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class MetaDataReader {

    public static String getMetaData(Context context, String key) {
        String value = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
        }
        // The containsKey check keeps an absent key as null instead of turning it into "0".
        if (value == null && appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
            try {
                int intValue = appInfo.metaData.getInt(key);
                Log.v("getMetaDataFromApp", intValue+"");
                value = String.valueOf(intValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

}
