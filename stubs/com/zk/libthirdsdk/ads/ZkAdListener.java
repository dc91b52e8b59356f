/*
 * Stand-in for the ad SDK (com.zk.libthirdsdk), which can't be had here: the callbacks of one ad.
 */
package com.zk.libthirdsdk.ads;

public interface ZkAdListener {

    void onAdLoaded();

    void onAdFailed(String errorMsg);

    void onAdShow();

    void onAdClosed();

    void onAdClicked();
}
