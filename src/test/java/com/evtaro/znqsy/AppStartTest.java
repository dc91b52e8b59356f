/*
 * Drives the whole app under Robolectric against a local test API server, checking start-up, the
 * splash screen's routing and the server calls made through MovieNetwork. Each test launches a
 * screen through Host and runs the main looper until the expected activity start or state appears.
 * It then reads the started intents off Robolectric's list.
 */
package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evtaro.googleplay.module.splash.GooglePlaySplashActivity;
import com.evtaro.znqsy.component.AppApplication;
import com.evtaro.znqsy.module.main.MainActivity;
import com.evtaro.znqsy.module.main.home.HomePresenter;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.web.component.WebApplication;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.component.ModelComponentManager;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 to 4 and 8: the app's start, the splash screen's three ways on, and the server calls
 * through MovieNetwork against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // The server is started once per test run and reused, because Host keeps it in a static
        // field.
        Host.server();
    }

    private static Intent launcher() {
        // The launcher intent names the splash activity, so launching it starts the app the way a
        // user would.
        return Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
    }

    @Test
    public void appStartRegistersTheComponentsAndAnswersTheChannel() {
        // Each component's application must be the Application object itself, because Router
        // stores context.applicationContext.
        assertSame(Host.app(), AppApplication.Companion.getApplication().application);
        assertSame(Host.app(), WebApplication.Companion.getApplication().application);
        assertSame(Host.app(), ModelApplication.Companion.getApplication().application);
        assertEquals("googleplay", ModelComponentManager.Companion.getChannelname());
    }

    @Test
    public void splashFindsNoAdAndOpensMain() {
        GooglePlaySplashActivity splash = Host.launch(launcher());
        // With no ad to show, the splash finishes at once, and the next activity it starts must be
        // MainActivity.
        assertTrue(splash.isFinishing());
        Host.follow(MainActivity.class);
    }

    @Test
    public void pushLinkOpensMainAndTheLink() {
        GooglePlaySplashActivity splash = Host.launch(launcher()
                .putExtra("fm_title", "News").putExtra("fm_body", "https://news.example/today"));
        assertTrue(splash.isFinishing());
        // Two starts are expected: the link's view intent comes off the list first and
        // MainActivity second. The null that follows shows that nothing else was started.
        Intent link = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/today", link.getDataString());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(Host.nextStarted());
    }

    @Test
    public void pushWithoutLinkOpensNothingMore() {
        Host.launch(launcher().putExtra("fm_title", "News").putExtra("fm_body", "hello"));
        // A body that is not an address opens only MainActivity, and the null check shows that no
        // view intent was started.
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(Host.nextStarted());
    }

    @Test
    public void gameButtonOpensTheGameInChrome() {
        // The activity is built with create only, so the button is clicked before start and
        // resume. idle then runs the work that the click posted.
        GooglePlaySplashActivity splash = Robolectric.buildActivity(GooglePlaySplashActivity.class, launcher()).create().get();
        splash.findViewById(R.id.button_game).performClick();
        Host.idle();
        assertTrue(splash.isFinishing());
        Intent game = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals(splash.getPresenter().h5Url, game.getDataString());
        // The game's address must be the presenter's h5Url, and the intent is pinned to one
        // browser package rather than left to a chooser.
        assertEquals("com.android.chrome", game.getPackage());
        assertNull(Host.nextStarted());
    }


    @Test
    public void homeShowsTheServersBannersAndAsksForTheBannerAd() throws Exception {
        Host.launch(GooglePlaySplashActivity.class);
        // Waiting until the config allows ads makes the first log line from the home presenter's
        // banner answer read showAd:true.
        Host.waitFor(() -> LoadconfUtils.showAd(Host.app()));
        MainActivity main = Host.follow(MainActivity.class);
        HomePresenter presenter = Host.field(main.getCurrentFragment(), "presenter");
        Host.waitFor(() -> !presenter.datas.isEmpty());
        assertEquals(2, presenter.datas.size());
        assertEquals("getBannerList onBusinessSuccess showAd:true", ShadowLog.getLogsForTag("TAG-yyy").get(0).msg);
    }

    @Test
    public void aStaleTokenSignsTheUserOutWithAToast() {
        // Logs in with a token the test server is expected to refuse, so a request from
        // MainActivity must take the token-out-of-time path.
        UserManager.Companion.getInstance(Host.app()).login("stale-token", new User("Ann", null, 1, 0, 0));
        Host.launch(MainActivity.class);
        Host.waitFor(() -> !UserManager.Companion.getInstance(Host.app()).isLogin());
        // exit clears the whole preferences file, so the stored user goes with the token.
        assertEquals(null, UserManager.Companion.getInstance(Host.app()).getUser());
        assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void observerSortsTheAnswers() {
        List<String> calls = new ArrayList<>();
        MovieBeanObserver<String> observer = new MovieBeanObserver<String>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<String> response, String bean) {
                calls.add("success " + bean);
            }

            @Override
            public void onBusinessSuccessEmptyResult(MovieBaseResponse<String> response) {
                calls.add("empty");
            }

            @Override
            public void onBizError(MovieBaseResponse<String> response) {
                calls.add("error " + response.getCode());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                calls.add("failure");
            }
        };
        // A stored login lets the test see that only the 401 answer clears it.
        UserManager.Companion.getInstance(Host.app()).login("token", new User());
        observer.onNext(new MovieBaseResponse<>(MovieBaseResponse.SUCCESS, null, "data"));
        observer.onNext(new MovieBaseResponse<>(MovieBaseResponse.SUCCESS, null, null));
        observer.onNext(new MovieBaseResponse<>(500, "busy", null));
        assertTrue(UserManager.Companion.getInstance(Host.app()).isLogin());
        // TOKEN_OUT_TIME runs MovieNetwork.onTokenOutTime, which clears the login, and then still
        // calls onBizError, which is why error 401 appears in the list.
        observer.onNext(new MovieBaseResponse<>(MovieBaseResponse.TOKEN_OUT_TIME, null, null));
        assertFalse(UserManager.Companion.getInstance(Host.app()).isLogin());
        observer.onError(new java.io.IOException());
        // onError first calls super, which passes the exception to the network listener, and then
        // records failure. The five entries match the five calls in order.
        assertEquals(List.of("success data", "empty", "error 500", "error 401", "failure"), calls);
    }
}
