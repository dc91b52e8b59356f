/*
 * The mine tab's view; its presenter calls setLoginInfo to refresh the login details.
 */
package com.evtaro.znqsy.module.main.mine;

import com.seldarel.commonlib.mvp.view.ViewTemplate;

public interface MineFragmentView extends ViewTemplate {

    void setLoginInfo();
}
