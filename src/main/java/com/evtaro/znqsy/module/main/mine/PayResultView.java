/*
 * The payment result screen's view, which its presenter can close through finish.
 */
package com.evtaro.znqsy.module.main.mine;

import com.seldarel.commonlib.mvp.view.ViewTemplate;

public interface PayResultView extends ViewTemplate {

    void finish();
}
