package com.evtaro.znqsy.module.main.mine;

import com.seldarel.commonlib.mvp.view.ViewTemplate;

public interface MineFragmentView extends ViewTemplate {

    /**
     * Draws the stored user's login and member state.
     */
    void setLoginInfo();
}
