/*
 * Stand-in for the ad SDK's thread helper (com.zk.libthirdsdk): runs work on the main thread.
 */
package com.zk.libthirdsdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void executeOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void executeOnMainThreadDelay(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
