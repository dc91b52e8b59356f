package com.evtaro.znqsy.utils;

import android.content.Context;

import com.evtaro.znqsy.service.znqsy.response.LoadconfBean;
import com.seldarel.commonlib.utils.sp.SPUtil;

/**
 * The server's config as last loaded by SyncServer; before the first load, ads stay off.
 */
public class LoadconfUtils {

    private static final String KEY_SHOW_AD = "conf_showad";

    public static void save(Context context, LoadconfBean conf) {
        SPUtil.set(context, KEY_SHOW_AD, conf.getShowad());
    }

    public static boolean showAd(Context context) {
        return (int) SPUtil.get(context, KEY_SHOW_AD, 0) == 1;
    }
}
