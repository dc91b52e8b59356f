/*
 * Stand-in for the ad SDK (com.zk.libthirdsdk), which can't be had here. There is no ad network
 * behind it, so every request answers "no ad" through the listener, on the main thread.
 */
package com.zk.libthirdsdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.zk.libthirdsdk.utils.LogEx;
import com.zk.libthirdsdk.utils.ThreadManager;

public class ZkAdsManager {

    private static final String TAG = "ZkAdsManager";
    public static final String NO_AD = "no ad";
    private static final ZkAdsManager instance = new ZkAdsManager();

    public static ZkAdsManager getInstance() {
        return instance;
    }

    public void initAds(Application application, Context context) {
        LogEx.getInstance().d(TAG, "initAds " + application.getPackageName());
    }

    public void loadSplash(Activity activity, ViewGroup container, ZkAdListener listener) {
        noAd("splash", listener);
    }

    public void showNativeAd(Activity activity, ViewGroup container, boolean autoRefresh, String placementId, ZkAdListener listener) {
        noAd("native", listener);
    }

    public void loadInterstitialAd(Activity activity, ZkAdListener listener) {
        noAd("interstitial", listener);
    }

    public void loadInterstitialAd(Activity activity, boolean show, ZkAdListener listener) {
        noAd("interstitial", listener);
    }

    private void noAd(String kind, ZkAdListener listener) {
        LogEx.getInstance().d(TAG, kind + ": " + NO_AD);
        if (listener != null) {
            ThreadManager.executeOnMainThread(() -> listener.onAdFailed(NO_AD));
        }
    }
}
