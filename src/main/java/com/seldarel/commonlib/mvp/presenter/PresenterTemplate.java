package com.seldarel.commonlib.mvp.presenter;

/**
 * Base of every presenter; the view that created it calls onDestroy when it goes away.
 */
public class PresenterTemplate {

    public void onDestroy() {
    }
}
