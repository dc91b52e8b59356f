/*
 * The home tab's presenter drives its screen through these calls: the default view, a banner list
 * and the banner ad.
 */
package com.evtaro.znqsy.module.main.home;

import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.seldarel.commonlib.mvp.view.ViewTemplate;

import java.util.List;

public interface HomeFragmentView extends ViewTemplate {

    void showDefaultView();

    void updateBanner(List<BannerListBean> list);

    void loadBannerAd();
}
