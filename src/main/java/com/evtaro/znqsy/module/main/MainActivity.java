/*
 * Hosts three tabs (home, PDF, mine), each backed by a fragment created in findViews and swapped
 * inside R.id.main_fragment by hiding the current one and adding or showing the next. Tab clicks
 * and onSelectFragment(String) both lead to onSelectFragment(Fragment), which updates the tab
 * icons and colours and then runs the fragment transaction. mCurrentFragment records the visible
 * tab; clicks, result forwarding and back handling all read it. A privacy dialog appears until it
 * is accepted, and back uses a two-second double-press window that can show an exit ad dialog.
 */
package com.evtaro.znqsy.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.evtaro.googleplay.module.main.dialog.ExitInsertAdDialog;
import com.evtaro.googleplay.module.main.dialog.GooglePlayPrivacyDialog;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.module.main.home.HomeFragment;
import com.evtaro.znqsy.module.main.mine.MineFragment;
import com.evtaro.znqsy.module.main.pdf.PdfHomeFragment;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;

/**
 * 主界面
 */
public class MainActivity extends BaseActivityTemp implements MainView, View.OnClickListener {
    /**
     * Keys accepted by onSelectFragment(String); any other key is ignored there.
     */
    public static final String FRAGMENT_HOME_TAG = "Home";
    public static final String FRAGMENT_PDF_TAG = "Pdf";
    public static final String FRAGMENT_MINE_TAG = "Mine";


    // 图标显示
    private ImageView homeImg;
    private ImageView pdfImg;
    private ImageView mineImg;
    // 文字显示
    private TextView homeText;
    private TextView pdfText;
    private TextView mineText;
    // Fragment
    private Fragment mCurrentFragment;
    private HomeFragment homeFragment;
    private PdfHomeFragment pdfFragment;
    private MineFragment mineFragment;
    private MainPresenter presenter;
    private String TAG = getClass().getSimpleName();
    private boolean isShowAd;  // 是否显示广告界面
    /**
     * Preference key that stays false until the privacy dialog's positive button stores true.
     */
    private static final String PRIVACYDIALOG = "privacy_dialog";

    @Override
    protected PresenterTemplate createPresenter() {
        presenter = new MainPresenter(this);
        return presenter;
    }

    @Override
    protected void findViews() {
        findViewById(R.id.main_btn_home_layout).setOnClickListener(this);
        findViewById(R.id.main_btn_pdf_layout).setOnClickListener(this);
        findViewById(R.id.main_btn_mine_layout).setOnClickListener(this);

        // On API 30 (R) and above, the PDF tab button is hidden, so that tab cannot be tapped.
        // pdfFragment is still created and can be reached by key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            findViewById(R.id.main_btn_pdf_layout).setVisibility(View.GONE);
        }

        homeImg = findViewById(R.id.main_home_icon);
        pdfImg = findViewById(R.id.main_pdf_icon);
        mineImg = findViewById(R.id.main_mine_icon);

        homeText = findViewById(R.id.text_home);
        pdfText = findViewById(R.id.text_pdf);
        mineText = findViewById(R.id.text_mine);

        homeFragment = new HomeFragment();
        pdfFragment = new PdfHomeFragment();
        mineFragment = new MineFragment();

        showPrivacyDialog();
        // Icon state is set before the transaction, so the highlighted tab matches the fragment
        // shown first.
        setChooseFragmentIconStatus(homeFragment);
        showFragmentView(homeFragment);
    }

    private void showPrivacyDialog() {
        // Defaults to false, so a fresh install shows the dialog; the cast assumes the stored
        // value is a Boolean.
        if (!(boolean) SPUtil.get(this, PRIVACYDIALOG, false)) {
            GooglePlayPrivacyDialog privacyDialog = GooglePlayPrivacyDialog.newInstance();
            privacyDialog.setBtnClickListener(new GooglePlayPrivacyDialog.BtnClickListener() {
                @Override
                public void onPositive() {
                    SPUtil.set(MainActivity.this, PRIVACYDIALOG, true);
                }

                @Override
                public void onNegative() {
                    // Declining ends the whole process instead of just finishing. The preference
                    // stays false, so the dialog returns on the next launch.
                    System.exit(0);
                }
            });
            privacyDialog.show(getFragmentManager(), MainActivity.class.getSimpleName());

        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupView() {
        SyncServer.getInstance().getUinfo();


    }

    /**
     * CLEAR_TOP plus SINGLE_TOP means an existing instance in the task clears the activities above
     * it and receives the intent instead of being recreated.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_home_layout:
                // Tapping the tab that is already visible returns early, so no transaction runs
                // and the icons are not reset.
                if (getCurrentFragment() instanceof HomeFragment) {
                    return;
                }
                onSelectFragment(getHomeFragment());
                break;

            case R.id.main_btn_pdf_layout:
                if (getCurrentFragment() instanceof PdfHomeFragment) {
                    return;
                }
                onSelectFragment(getPdfFragment());
                break;

            case R.id.main_btn_mine_layout:
                if (getCurrentFragment() instanceof MineFragment) {
                    return;
                }
                onSelectFragment(getMineFragment());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the visible fragment; hidden tabs never receive them.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resets all three tabs to unselected, then highlights the one matching the fragment's type. A
     * fragment of any other type leaves all three unselected.
     */
    private void setChooseFragmentIconStatus(Fragment fragment) {
        homeImg.setImageResource(R.drawable.tab_home);
        pdfImg.setImageResource(R.drawable.tab_pdf);
        mineImg.setImageResource(R.drawable.tab_mine);

        homeText.setTextColor(ContextCompat.getColor(this, R.color.text_color_b9b9b9));
        pdfText.setTextColor(ContextCompat.getColor(this, R.color.text_color_b9b9b9));
        mineText.setTextColor(ContextCompat.getColor(this, R.color.text_color_b9b9b9));


        if (fragment instanceof HomeFragment) {
            homeImg.setImageResource(R.drawable.tab_home_s);
            homeText.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
        } else if (fragment instanceof PdfHomeFragment) {
            pdfImg.setImageResource(R.drawable.tab_pdf_s);
            pdfText.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
        } else if (fragment instanceof MineFragment) {
            mineImg.setImageResource(R.drawable.tab_mine_s);
            mineText.setTextColor(ContextCompat.getColor(this, R.color.text_color_28282B));
        }
    }

    private void showFragmentView(Fragment fragment) {
        try {
            // Serialises tab switches made on this activity instance.
            synchronized (this) {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                // The first show with nothing current adds the fragment directly. Later, a
                // different target hides the current fragment and is added if it was never added,
                // or shown if it was. commitAllowingStateLoss lets the switch go through even
                // after state has been saved.
                if (mCurrentFragment == null && !fragment.isAdded()) {
                    transaction.add(R.id.main_fragment, fragment)
                            .commitAllowingStateLoss();
                } else if (mCurrentFragment != fragment) {
                    if (!fragment.isAdded()) {
                        transaction.hide(mCurrentFragment)
                                .add(R.id.main_fragment, fragment)
                                .commitAllowingStateLoss();
                    } else {
                        transaction.hide(mCurrentFragment)
                                .show(fragment)
                                .commitAllowingStateLoss();
                    }
                }
                // Updated even when the target is already current; in that case the transaction
                // was begun but never committed.
                mCurrentFragment = fragment;
                // The transparent status bar colour is applied only when the dark-theme call
                // reports true.
                if (StatusBarUtil.setStatusBarDarkTheme(MainActivity.this, false)) {
                    StatusBarUtil.setStatusBarColor(MainActivity.this, ContextCompat.getColor(MainActivity.this, R.color.transparent));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectFragment(Fragment fragment) {
        setChooseFragmentIconStatus(fragment);
        showFragmentView(fragment);
    }

    @Override
    public void onSelectFragment(String key) {
        // An unknown key leaves this null, so nothing changes.
        Fragment fragment = null;
        switch (key) {
            case FRAGMENT_HOME_TAG:
                fragment = homeFragment;
                break;
            case FRAGMENT_PDF_TAG:
                fragment = pdfFragment;
                break;
            case FRAGMENT_MINE_TAG:
                fragment = mineFragment;
                break;
        }
        if (fragment != null) {
            onSelectFragment(fragment);
        }
    }

    @Override
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public BaseFragmentTemp getHomeFragment() {
        return homeFragment;
    }

    @Override
    public Fragment getPdfFragment() {
        return pdfFragment;
    }

    @Override
    public BaseFragmentTemp getMineFragment() {
        return mineFragment;
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always passes the two-second check.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 ms (1500
        // ≤ 2000) exits; a press at 13000 ms would show the hint again.
        if (secondTime - firstTime > 2000) {
            // 再按一次退出程序
            Toast.makeText(this, getString(R.string.exit_tips), Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
            // On a hinted press with ads enabled and the home tab visible, a logged-in user whose
            // isvip is above 0 exits at once. Everyone else sees the exit ad dialog; on other
            // tabs, or with ads off, only the hint appears.
            if (LoadconfUtils.showAd(this) && mCurrentFragment instanceof HomeFragment) {
                User user = UserManager.Companion.getInstance(this).getUser();
                if (user != null && user.getIsvip() > 0 && UserManager.Companion.getInstance(this).isLogin()) {
                    finish();
                    super.onBackPressed();
                } else {
                    loadExitInsertAd();
                }
            }

        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The positive button dismisses the dialog and stays on this screen; the negative button
     * finishes the activity.
     */
    private void loadExitInsertAd() {
        ExitInsertAdDialog dialog = ExitInsertAdDialog.newInstance();
        dialog.setBtnClickListener(new ExitInsertAdDialog.BtnClickListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                MainActivity.this.finish();
            }
        });
        dialog.show(getFragmentManager(), MainActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }
}
