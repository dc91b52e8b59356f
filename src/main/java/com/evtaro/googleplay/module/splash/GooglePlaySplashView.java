package com.evtaro.googleplay.module.splash;

import com.seldarel.commonlib.mvp.view.ViewTemplate;

/**
 * Splash screen view: load the splash ad, or open the main activity.
 */
public interface GooglePlaySplashView extends ViewTemplate {

    void loadSplashAd();

    void goMainActivity();
}
