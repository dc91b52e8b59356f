package com.seldarel.commonlib.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from anywhere, with the application context given once at start-up. Callers may be on a
 * background thread, where no toast can be made: it is shown from the main thread.
 */
public class ToastUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context context;

    public static void init(Context context) {
        ToastUtil.context = context.getApplicationContext();
    }

    public static void showMessage(String message) {
        mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void showLongMessage(String message) {
        mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }
}
