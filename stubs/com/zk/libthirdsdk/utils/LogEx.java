/*
 * Stand-in for the ad SDK's logger (com.zk.libthirdsdk): writes to the Android log.
 */
package com.zk.libthirdsdk.utils;

import android.util.Log;

public class LogEx {

    private static final LogEx instance = new LogEx();

    public static LogEx getInstance() {
        return instance;
    }

    public void d(String tag, String message) {
        Log.d(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
