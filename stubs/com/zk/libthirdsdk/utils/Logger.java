/*
 * Stand-in for the ad SDK's static logger (com.zk.libthirdsdk): writes to the Android log.
 */
package com.zk.libthirdsdk.utils;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
