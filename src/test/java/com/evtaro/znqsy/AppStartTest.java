package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evtaro.googleplay.module.splash.GooglePlaySplashActivity;
import com.evtaro.znqsy.component.AppApplication;
import com.evtaro.znqsy.module.main.MainActivity;
import com.seldarel.web.component.WebApplication;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.component.ModelComponentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1 to 4: the app's start, and the splash screen's three ways on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    private static Intent launcher() {
        return Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
    }

    @Test
    public void appStartRegistersTheComponentsAndAnswersTheChannel() {
        assertSame(Host.app(), AppApplication.Companion.getApplication().application);
        assertSame(Host.app(), WebApplication.Companion.getApplication().application);
        assertSame(Host.app(), ModelApplication.Companion.getApplication().application);
        assertEquals("googleplay", ModelComponentManager.Companion.getChannelname());
    }

    @Test
    public void splashFindsNoAdAndOpensMain() {
        GooglePlaySplashActivity splash = Host.launch(launcher());
        assertTrue(splash.isFinishing());
        Host.follow(MainActivity.class);
    }

    @Test
    public void pushLinkOpensMainAndTheLink() {
        GooglePlaySplashActivity splash = Host.launch(launcher()
                .putExtra("fm_title", "News").putExtra("fm_body", "https://news.example/today"));
        assertTrue(splash.isFinishing());
        Intent link = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/today", link.getDataString());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(Host.nextStarted());
    }

    @Test
    public void pushWithoutLinkOpensNothingMore() {
        Host.launch(launcher().putExtra("fm_title", "News").putExtra("fm_body", "hello"));
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertNull(Host.nextStarted());
    }

    @Test
    public void gameButtonOpensTheGameInChrome() {
        GooglePlaySplashActivity splash = Robolectric.buildActivity(GooglePlaySplashActivity.class, launcher()).create().get();
        splash.findViewById(R.id.button_game).performClick();
        Host.idle();
        assertTrue(splash.isFinishing());
        Intent game = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals(splash.getPresenter().h5Url, game.getDataString());
        assertEquals("com.android.chrome", game.getPackage());
        assertNull(Host.nextStarted());
    }
}
