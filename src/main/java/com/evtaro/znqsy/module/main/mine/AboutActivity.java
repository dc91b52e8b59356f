/*
 * Shows the About screen with the title, the app name and the version name built into the app,
 * plus a back button that closes it. startActivity opens it from the caller's context.
 */
package com.evtaro.znqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evtaro.znqsy.BuildConfig;
import com.evtaro.znqsy.R;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivityTemp<PresenterTemplate> {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.common_title)).setText(R.string.text_about);
        ((TextView) findViewById(R.id.txt_about_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.txt_about_version)).setText(getString(R.string.txt_version, BuildConfig.VERSION_NAME));
    }

    @Override
    protected void setListeners() {
        // Back closes the screen without setting a result.
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
    }

    /**
     * Nothing is left to set up, since findViews fills every text.
     */
    @Override
    protected void setupView() {
    }
}
