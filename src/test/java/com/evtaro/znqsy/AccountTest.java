package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtaro.googleplay.module.main.login.facebook.FacebookLoginActivity;
import com.evtaro.googleplay.module.main.member.GooglePlayMemberActivity;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.module.main.mine.AboutActivity;
import com.evtaro.znqsy.module.main.mine.MineFragment;
import com.evtaro.znqsy.module.main.mine.PayResultActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.syvovan.commonmodel.manager.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 19 to 21: Facebook login, membership and the payment result.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
        SPUtil.set(Host.app(), "privacy_dialog", true);
    }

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
        Host.server().addFacebookAccount("fb-Cid", "id-Cid", "Cid");
        FacebookLoginActivity login = loginFromMine("fb-Cid");
        Host.waitFor(login::isFinishing);
        assertEquals("Cid", UserManager.Companion.getInstance(login).getUser().getNickname());
        assertEquals(true, SPUtil.get(login, FacebookLoginActivity.FB_LOGIN_KEY, false));
    }

    @Test
    public void refusedTokenStoresNothing() {
        FacebookLoginActivity login = loginFromMine("fb-unknown");
        Host.waitFor(() -> login.getString(R.string.text_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.Companion.getInstance(login).isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void membershipListsThePricesAndBuyingEndsUnpaid() {
        GooglePlayMemberActivity member = Host.launch(GooglePlayMemberActivity.class);
        ViewGroup prices = member.findViewById(R.id.layout_price_list);
        Host.waitFor(() -> prices.getChildCount() == 2);
        assertEquals("One month  $2.99", ((Button) prices.getChildAt(0)).getText().toString());
        prices.getChildAt(0).performClick();
        Host.idle();
        assertEquals(member.getString(R.string.text_billing_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void unpaidResultStaysUntilTheServerConfirms() throws Exception {
        PayResultActivity.startActivity(Host.launch(AboutActivity.class), false, 1, "vip_month", "purchase-token", "order-1");
        PayResultActivity result = Host.follow(PayResultActivity.class);
        TextView button = result.findViewById(R.id.btn_pay_result);
        assertEquals(result.getString(R.string.text_have_pay), button.getText().toString());
        button.performClick();
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(result.isFinishing());
        Host.server().markOrderPaid("order-1");
        button.performClick();
        Host.waitFor(result::isFinishing);
    }

    @Test
    public void paidResultClosesOnItsButton() {
        PayResultActivity.startActivity(Host.launch(AboutActivity.class), true, 1, "vip_month", "purchase-token", "order-2");
        PayResultActivity result = Host.follow(PayResultActivity.class);
        result.findViewById(R.id.btn_pay_result).performClick();
        assertTrue(result.isFinishing());
        assertTrue(MineFragment.isUserRequest);
    }
}
