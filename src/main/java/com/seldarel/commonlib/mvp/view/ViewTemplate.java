package com.seldarel.commonlib.mvp.view;

import android.app.Activity;

/**
 * What every view offers its presenter.
 */
public interface ViewTemplate {

    Activity getCurrentActivity();

    void showLoadingDialog(String text, boolean cancelable);

    void hideLoadingDialog();
}
