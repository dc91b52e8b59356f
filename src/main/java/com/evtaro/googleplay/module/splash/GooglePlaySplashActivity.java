/*
 * Shows a splash screen that requests a splash ad every time it resumes, and moves on to
 * MainActivity when that ad fails or is closed. While the views are being wired, it asks the
 * presenter to inspect the launching intent for a push message. That path can start MainActivity
 * and finish this screen on its own. A game button passes the presenter's h5Url to the presenter's
 * browser launcher and then finishes. The presenter comes from createPresenter and is reached
 * through getPresenter.
 */
package com.evtaro.googleplay.module.splash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.MainActivity;
import com.zk.libthirdsdk.ads.ZkAdListener;
import com.zk.libthirdsdk.ads.ZkAdsManager;
import com.zk.libthirdsdk.utils.LogEx;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GooglePlaySplashActivity extends BaseActivityTemp<GooglePlaySplashPresenter> implements GooglePlaySplashView, View.OnClickListener {
    private static String TAG = GooglePlaySplashActivity.class.getSimpleName();
    private LinearLayout ll_game_view;
    private ImageView iv_h5game_img;
    private TextView tv_skip_ad;
    private LinearLayout native_ad_container;
    private int skip_num = 5;
    private boolean adTimeOut;

    @Override
    protected GooglePlaySplashPresenter createPresenter() {
        return new GooglePlaySplashPresenter(this);
    }

    private RelativeLayout layoutSplashAd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_googleplay_splash;
    }

    @Override
    protected void findViews() {
        // Reset each time the views are found; only the game button's click sets it to true.
        btnClick = false;
        ll_game_view = findViewById(R.id.ll_game_view);
        iv_h5game_img = findViewById(R.id.iv_h5game_img);
        tv_skip_ad = findViewById(R.id.tv_skip_ad);
        button_game = findViewById(R.id.button_game);
        native_ad_container = findViewById(R.id.native_ad_container);
        layoutSplashAd = findViewById(R.id.layout_splash_ad);

        //解析消息
        getPresenter().getPushMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting the ad in onResume rather than once means a new splash request is made
        // whenever the activity returns to the foreground.
        loadSplashAd();
    }

    @Override
    public void loadSplashAd() {
        // Only onAdFailed and onAdClosed move the user forward; show, click and load callbacks do
        // nothing, so the splash stays until the ad ends or fails.
        ZkAdsManager.getInstance().loadSplash(this, findViewById(R.id.adContainer), new ZkAdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String errorMsg) {
                // Skips navigation when the activity is already finishing, for example after the
                // push-message path or the game button has called finish, so MainActivity is not
                // started a second time.
                if (!isFinishing()) {
                    goMainActivity();
                }
            }

            @Override
            public void onAdClosed() {
                if (!isFinishing()) {
                    goMainActivity();
                }
            }

            @Override
            public void onAdLoaded() {

            }
        });
    }

    private Button button_game;
    private boolean btnClick;

    @Override
    protected void setListeners() {
        button_game.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_game:
                btnClick = true;
                // The URL is read straight from the presenter's public field; finishing afterwards
                // removes the splash, so back does not return to it.
                getPresenter().goChromeApp(this, getPresenter().h5Url);
                finish();
                break;
        }
    }

    @Override
    protected void setupView() {
    }

    @Override
    public void goMainActivity() {
        // Finishing after starting MainActivity takes the splash off the back stack.
        startActivity(new Intent(GooglePlaySplashActivity.this, MainActivity.class));
        finish();
    }

    /**
     * For each signing signature it takes a SHA digest of the signature bytes, Base64-encodes it
     * and logs it at error level. A failed package lookup or a missing digest algorithm is
     * swallowed, so nothing is logged.
     */
    private void getKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                LogEx.getInstance().e(TAG, "yyy KeyHash=" + keyHash);
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {

        }
    }

}
