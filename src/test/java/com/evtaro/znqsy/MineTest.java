package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evtaro.znqsy.component.UMengComponentServiceImp;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.module.main.mine.AboutActivity;
import com.evtaro.znqsy.module.main.mine.MineFragment;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.web.WebActivity;
import com.seldarel.web.component.WebComponentServiceManager;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Jobs 18 and 22 to 25, and 27: the Mine tab and the pages that it opens, and the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.server();
        SPUtil.set(Host.app(), "privacy_dialog", true);
    }

    private MineFragment openMine() {
        main = Host.launch(MainActivity.class);
        main.findViewById(R.id.main_btn_mine_layout).performClick();
        Host.idle();
        return (MineFragment) main.getMineFragment();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private void drawUser(MineFragment mine, int isvip, long viptime) {
        UserManager.Companion.getInstance(main).login("token", new User("Ann", null, isvip, 0, viptime));
        mine.setLoginInfo();
    }

    @Test
    public void mineDrawsTheStoredUser() {
        MineFragment mine = openMine();
        assertEquals(main.getString(R.string.text_no_login), text(R.id.user_name));
        assertEquals(View.GONE, visibility(R.id.btn_logout));

        drawUser(mine, 0, 0);
        assertEquals("Ann", text(R.id.user_name));
        assertEquals(View.VISIBLE, visibility(R.id.btn_logout));
        assertEquals(View.VISIBLE, visibility(R.id.txt_upgrade_member));
        assertEquals(View.GONE, visibility(R.id.expiration_time));

        drawUser(mine, 1, 1700000000L);
        String end = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(1700000000000L));
        assertEquals(main.getString(R.string.vip_end_time, end), text(R.id.expiration_time));
        assertEquals(main.getString(R.string.text_renew_immediately), text(R.id.txt_member_title));
        assertEquals(View.GONE, visibility(R.id.txt_upgrade_member));

        drawUser(mine, 2, 0);
        assertEquals(main.getString(R.string.text_life_member), text(R.id.expiration_time));
        assertEquals(View.GONE, visibility(R.id.layout_member_center));
    }

    private void answerLogoutDialog(int button) {
        main.findViewById(R.id.btn_logout).performClick();
        Host.idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(MineFragment.class.getSimpleName());
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        Host.idle();
    }

    @Test
    public void logoutAsksThenSignsOutEverywhere() throws Exception {
        Host.signIn("Bob");
        openMine();
        assertEquals("Bob", text(R.id.user_name));
        answerLogoutDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(UserManager.Companion.getInstance(main).isLogin());

        answerLogoutDialog(AlertDialog.BUTTON_POSITIVE);
        Host.waitFor(() -> !UserManager.Companion.getInstance(main).isLogin());
        assertEquals(main.getString(R.string.text_no_login), text(R.id.user_name));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(false, SPUtil.get(main, "fb_login_key", true));
    }

    @Test
    public void webPagesOpenAndAreCounted() {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        assertTrue(WebComponentServiceManager.Companion.getUMengComponentService() instanceof UMengComponentServiceImp);
        openMine();
        main.findViewById(R.id.layout_privacy).performClick();
        WebActivity web = Host.follow(WebActivity.class);
        assertEquals("https://links.example/O4QzF", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").stream()
                .anyMatch(log -> log.msg.contains("\"_eventName\":\"" + WebActivity.EVENT_WEB_PAGE)));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        openMine();
        main.findViewById(R.id.layout_about).performClick();
        AboutActivity about = Host.follow(AboutActivity.class);
        assertEquals("Watermark", ((TextView) about.findViewById(R.id.txt_about_name)).getText().toString());
        assertEquals("Version 4.4.0", ((TextView) about.findViewById(R.id.txt_about_version)).getText().toString());
    }

    @Test
    public void moreAppsOpensTheLink() {
        openMine();
        main.findViewById(R.id.layout_more_applications).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://links.example/9FZXA", intent.getDataString());
    }
}
