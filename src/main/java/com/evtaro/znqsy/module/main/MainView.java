package com.evtaro.znqsy.module.main;

import androidx.fragment.app.Fragment;

import com.seldarel.commonlib.mvp.view.ViewTemplate;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;

/**
 * What the main screen offers its presenter: switching the shown fragment, either by instance or
 * by tag key, and access to the current, home, PDF and mine fragments.
 */
public interface MainView extends ViewTemplate {

    void onSelectFragment(Fragment fragment);

    /**
     * @param key MainActivity.FRAGMENT_HOME_TAG, FRAGMENT_PDF_TAG or FRAGMENT_MINE_TAG
     */
    void onSelectFragment(String key);

    Fragment getCurrentFragment();

    BaseFragmentTemp getHomeFragment();

    Fragment getPdfFragment();

    BaseFragmentTemp getMineFragment();
}
