package com.evtaro.znqsy.module.main;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;

/**
 * A presenter for MainView that adds nothing to AbstractPresenter beyond taking the view.
 */
public class MainPresenter extends AbstractPresenter<MainView> {

    public MainPresenter(MainView view) {
        super(view);
    }
}
