/*
 * Stand-in for the ad SDK's helpers (com.zk.libthirdsdk): opens a link in the browser.
 */
package com.zk.libthirdsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    public static void chromeTabsLoadUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogEx.getInstance().e("Utils", "no browser for " + url);
        }
    }
}
