/*
 * Gives each tab fragment one presenter for its whole life, inflates its layout and runs three
 * view hooks once the view exists. It answers the loading-dialog calls of ViewTemplate by passing
 * them to the host activity.
 */
package com.syvovan.commonmodel.mvpImp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.mvp.view.ViewTemplate;

/**
 * Base of the main screen's tabs: the presenter (none by default) comes with the fragment; once the
 * view exists, the views are found, the listeners set and the tab filled.
 */
public abstract class BaseFragmentTemp extends Fragment implements ViewTemplate {

    protected View view;
    private PresenterTemplate presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so one presenter outlives any number of
        // view re-creations. It is null unless createPresenter is overridden.
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutResId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();
        setListeners();
        setupViews();
    }

    protected PresenterTemplate createPresenter() {
        return null;
    }

    protected abstract void findViews();

    protected abstract void setupViews();

    protected abstract void setListeners();

    protected abstract int getLayoutResId();

    protected void imitateStatusBar() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        // Adds the system status bar height to the existing top padding: 12 px of padding and a 63
        // px bar give 75 px. Each call adds the height again, and view must already be inflated.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    /**
     * The host activity must implement ViewTemplate, as BaseActivityTemp does, or this cast
     * throws.
     */
    @Override
    public void showLoadingDialog(String text, boolean cancelable) {
        ((ViewTemplate) requireActivity()).showLoadingDialog(text, cancelable);
    }

    @Override
    public void hideLoadingDialog() {
        ((ViewTemplate) requireActivity()).hideLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
