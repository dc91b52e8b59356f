package com.evtaro.znqsy.module.main.home;

import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.seldarel.commonlib.mvp.view.ViewTemplate;

import java.util.List;

public interface HomeFragmentView extends ViewTemplate {

    /**
     * The banner list could not be loaded.
     */
    void showDefaultView();

    void updateBanner(List<BannerListBean> list);

    void loadBannerAd();
}
