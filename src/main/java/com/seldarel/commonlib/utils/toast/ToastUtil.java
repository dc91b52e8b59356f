package com.seldarel.commonlib.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts from anywhere, with the application context given once at start-up.
 */
public class ToastUtil {

    private static Context context;

    public static void init(Context context) {
        ToastUtil.context = context.getApplicationContext();
    }

    public static void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
