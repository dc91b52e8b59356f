/*
 * Exercises the Mine tab and the screens it opens: drawing the stored user, logout, the web, about
 * and more-apps links, sign-in with a Facebook access token, the membership price list and the
 * payment result screen. setUp starts the API server and marks privacy as accepted, so launches go
 * straight to the tabs. openMine launches MainActivity, switches to Mine and keeps the activity in
 * the main field that the text and visibility helpers read. Sign-in state lives in UserManager and
 * in preferences, so tests check both the views and that stored state.
 */
package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evtaro.googleplay.module.main.login.facebook.FacebookLoginActivity;
import com.evtaro.googleplay.module.main.member.GooglePlayMemberActivity;
import com.evtaro.znqsy.component.UMengComponentServiceImp;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.module.main.mine.AboutActivity;
import com.evtaro.znqsy.module.main.mine.MineFragment;
import com.evtaro.znqsy.module.main.mine.PayResultActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.web.WebActivity;
import com.seldarel.web.component.WebComponentServiceManager;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 18 to 25 and 27: the Mine tab, the pages and screens that it opens, and the statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Set by openMine; text and visibility read it, so openMine must run before them.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.server();
        // With privacy already accepted, no privacy dialog covers the tabs on launch.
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

    /**
     * Logs a user in through UserManager, then makes the fragment redraw from it. viptime is in
     * seconds, as the expected date below multiplies it by 1000.
     */
    private void drawUser(MineFragment mine, int isvip, long viptime) {
        UserManager.Companion.getInstance(main).login("token", new User("Ann", null, isvip, 0, viptime));
        mine.setLoginInfo();
    }

    @Test
    public void mineDrawsTheStoredUser() {
        MineFragment mine = openMine();
        assertEquals(main.getString(R.string.text_no_login), text(R.id.user_name));
        assertEquals(View.GONE, visibility(R.id.btn_logout));

        // isvip 0 is an ordinary user: logout and the upgrade offer show, and no end time does.
        drawUser(mine, 0, 0);
        assertEquals("Ann", text(R.id.user_name));
        assertEquals(View.VISIBLE, visibility(R.id.btn_logout));
        assertEquals(View.VISIBLE, visibility(R.id.txt_upgrade_member));
        assertEquals(View.GONE, visibility(R.id.expiration_time));

        // isvip 1 shows an end date: 1700000000 seconds becomes 1700000000000 ms, formatted as
        // yyyy/MM/dd HH:mm in the default time zone, and the title switches to renewal.
        drawUser(mine, 1, 1700000000L);
        String end = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(1700000000000L));
        assertEquals(main.getString(R.string.vip_end_time, end), text(R.id.expiration_time));
        assertEquals(main.getString(R.string.text_renew_immediately), text(R.id.txt_member_title));
        assertEquals(View.GONE, visibility(R.id.txt_upgrade_member));

        // isvip 2 gets fixed lifelong text instead of a date, and the member centre row is hidden.
        drawUser(mine, 2, 0);
        assertEquals(main.getString(R.string.text_life_member), text(R.id.expiration_time));
        assertEquals(View.GONE, visibility(R.id.layout_member_center));
    }

    /**
     * The confirmation is an androidx DialogFragment tagged with MineFragment's simple name. It is
     * therefore looked up in the support fragment manager, unlike the platform manager that
     * MainScreenTest uses.
     */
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
        // The negative button keeps the user signed in.
        answerLogoutDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(UserManager.Companion.getInstance(main).isLogin());

        answerLogoutDialog(AlertDialog.BUTTON_POSITIVE);
        // Sign-out completes asynchronously, so the test waits for isLogin to turn false before
        // reading the view.
        Host.waitFor(() -> !UserManager.Companion.getInstance(main).isLogin());
        assertEquals(main.getString(R.string.text_no_login), text(R.id.user_name));
        // Signing out also drops the Facebook access token and writes false to fb_login_key; the
        // default true makes that check fail if nothing was stored.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(false, SPUtil.get(main, "fb_login_key", true));
    }

    @Test
    public void webPagesOpenAndAreCounted() {
        // Turns on debug logging of app events so that each event reaches the
        // FacebookSDK.AppEvents log that the assertion below searches.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Page statistics go through WebComponentServiceManager, so the test first checks that it
        // holds the app's UMengComponentServiceImp.
        assertTrue(WebComponentServiceManager.Companion.getUMengComponentService() instanceof UMengComponentServiceImp);
        openMine();
        main.findViewById(R.id.layout_privacy).performClick();
        WebActivity web = Host.follow(WebActivity.class);
        // The privacy row opens WebActivity on its fixed page, read back from the WebView's
        // shadow.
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


    /**
     * Installs a current access token carrying the given token string and user id id-Cid before
     * launch. Tapping the photo on the Mine tab then opens FacebookLoginActivity, which is
     * returned to the caller.
     */
    private static FacebookLoginActivity loginFromMine(String facebookToken) {
        AccessToken.setCurrentAccessToken(new AccessToken(facebookToken, FacebookSdk.getApplicationId(), "id-Cid",
                null, null, null, null, null, null, null));
        MainActivity main = Host.launch(MainActivity.class);
        main.onSelectFragment(MainActivity.FRAGMENT_MINE_TAG);
        Host.idle();
        main.findViewById(R.id.user_photo).performClick();
        return Host.follow(FacebookLoginActivity.class);
    }

    @Test
    public void facebookTokenSignsInAtTheServer() throws Exception {
        // The server knows token fb-Cid for user id-Cid named Cid, so sign-in succeeds, the screen
        // finishes, and the nickname and FB_LOGIN_KEY are stored.
        Host.server().addFacebookAccount("fb-Cid", "id-Cid", "Cid");
        FacebookLoginActivity login = loginFromMine("fb-Cid");
        Host.waitFor(login::isFinishing);
        assertEquals("Cid", UserManager.Companion.getInstance(login).getUser().getNickname());
        assertEquals(true, SPUtil.get(login, FacebookLoginActivity.FB_LOGIN_KEY, false));
    }

    @Test
    public void refusedTokenStoresNothing() {
        // fb-unknown is not registered at the server: the failure toast appears, no user is stored
        // and the screen stays open.
        FacebookLoginActivity login = loginFromMine("fb-unknown");
        Host.waitFor(() -> login.getString(R.string.text_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.Companion.getInstance(login).isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void membershipListsThePricesAndBuyingEndsUnpaid() {
        GooglePlayMemberActivity member = Host.launch(GooglePlayMemberActivity.class);
        ViewGroup prices = member.findViewById(R.id.layout_price_list);
        // The prices come from the server, so the test waits until the list holds two buttons.
        Host.waitFor(() -> prices.getChildCount() == 2);
        assertEquals("One month  $2.99", ((Button) prices.getChildAt(0)).getText().toString());
        prices.getChildAt(0).performClick();
        Host.idle();
        // Buying where billing is unavailable only shows a toast, and no activity is started.
        assertEquals(member.getString(R.string.text_billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void unpaidResultStaysUntilTheServerConfirms() throws Exception {
        // AboutActivity serves only as a launched activity to start the result screen from. false
        // gives the unpaid state, whose button reads text_have_pay.
        PayResultActivity.startActivity(Host.launch(AboutActivity.class), false, 1, "vip_month", "purchase-token", "order-1");
        PayResultActivity result = Host.follow(PayResultActivity.class);
        TextView button = result.findViewById(R.id.btn_pay_result);
        assertEquals(result.getString(R.string.text_have_pay), button.getText().toString());
        button.performClick();
        // The first check runs while order-1 is still unpaid: the loading dialog closes and the
        // screen stays open.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(result.isFinishing());
        // Once the server marks the order paid, the same button finishes the activity.
        Host.server().markOrderPaid("order-1");
        button.performClick();
        Host.waitFor(result::isFinishing);
    }

    @Test
    public void paidResultClosesOnItsButton() {
        // true starts in the paid state, where the button closes the screen at once and sets
        // MineFragment.isUserRequest.
        PayResultActivity.startActivity(Host.launch(AboutActivity.class), true, 1, "vip_month", "purchase-token", "order-2");
        PayResultActivity result = Host.follow(PayResultActivity.class);
        result.findViewById(R.id.btn_pay_result).performClick();
        assertTrue(result.isFinishing());
        assertTrue(MineFragment.isUserRequest);
    }
}
