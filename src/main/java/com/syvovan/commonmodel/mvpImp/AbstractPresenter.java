/*
 * Gives presenters their view and a shared container for RxJava subscriptions, which onDestroy
 * empties when the view goes away.
 */
package com.syvovan.commonmodel.mvpImp;

import android.app.Activity;

import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.mvp.view.ViewTemplate;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A presenter bound to its view; its requests are disposed with it.
 */
public abstract class AbstractPresenter<V extends ViewTemplate> extends PresenterTemplate {

    protected V view;
    /**
     * Subclasses add each request's Disposable here. clear disposes all of them and leaves the
     * container usable, so their results are not delivered after the view is destroyed.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AbstractPresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Activity getCurrentActivity() {
        return view.getCurrentActivity();
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.clear();
    }
}
