/*
 * Runs a fixed setup sequence for each screen and answers the presenter's ViewTemplate calls with
 * this activity and a single progress dialog. Subclasses supply the layout and the three view
 * hooks, and may override createPresenter. onDestroy removes the dialog and then tells the
 * presenter.
 */
package com.syvovan.commonmodel.mvpImp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.mvp.view.ViewTemplate;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;

/**
 * Base of the app's screens: sets the layout, creates the presenter (none by default), then finds
 * the views, sets the listeners and fills the screen.
 */
public abstract class BaseActivityTemp<P extends PresenterTemplate> extends FragmentActivity implements ViewTemplate {

    private P presenter;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparentStatusBar()) {
            StatusBarUtil.setTranslucentStatus(this);
        }
        setContentView(getLayoutResId());
        // The presenter exists before findViews, setListeners and setupView run, so those hooks
        // can use getPresenter. It is null unless createPresenter is overridden.
        presenter = createPresenter();
        findViews();
        setListeners();
        setupView();
    }

    protected P createPresenter() {
        return null;
    }

    protected abstract int getLayoutResId();

    protected abstract void findViews();

    protected abstract void setListeners();

    protected abstract void setupView();

    public boolean isTransparentStatusBar() {
        return false;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void showLoadingDialog(String text, boolean cancelable) {
        // Dismissing any open dialog first means a second call replaces the first instead of
        // leaving it on screen with no reference to it.
        hideLoadingDialog();
        loadingDialog = ProgressDialog.show(this, null, text, true, cancelable);
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here, before super.onDestroy, keeps the dialog from staying attached to a
        // destroyed activity's window. The presenter's onDestroy then runs, which in
        // AbstractPresenter clears its subscriptions.
        hideLoadingDialog();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
