/*
 * Reads one manifest meta-data value. A failed package lookup, missing meta-data or a missing key
 * all give an empty string.
 */
package com.evtaro.znqsy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's distribution channel, from the manifest's CHANNEL meta-data ("" when it has none).
 */
public class AppChannel {

    private static final String KEY_CHANNEL = "CHANNEL";

    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The default also covers a value that is not a string, such as a channel written
                // as a plain number in the manifest.
                return info.metaData.getString(KEY_CHANNEL, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
