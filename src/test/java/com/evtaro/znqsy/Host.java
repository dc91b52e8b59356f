package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;

import com.evtaro.googleplay.module.main.login.facebook.FacebookLoginActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.syvovan.commonmodel.manager.user.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Plays Android's part for the tests: starts the activities that the app asks for, hands results
 * back, and runs the main thread until the app's background work has answered. The API server
 * stand-in runs on the port that the build gave the app (api.port).
 */
public class Host {

    private static ApiServer server;

    public static ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(Integer.getInteger("api.port"));
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app(), type));
    }

    /**
     * The next activity that the app started, which must be of the given type, now running.
     */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /**
     * The most recently started activity's intent, taken off the list.
     */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Hands the finished child's result back to the parent that started it with request.
     */
    public static void returnResult(Activity parent, Intent request, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /**
     * Answers the album that the parent just started, as if the user picked these in the
     * device's picker, and hands the album's answer back to the parent.
     */
    public static void pickInAlbum(Activity parent, Uri... picked) {
        Intent albumRequest = nextStarted();
        Activity album = launch(albumRequest);
        Intent picker = shadowOf(album).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().setData(picked[0]);
        ClipData clip = ClipData.newRawUri(null, picked[0]);
        for (int i = 1; i < picked.length; i++) {
            clip.addItem(new ClipData.Item(picked[i]));
        }
        answer.setClipData(clip);
        shadowOf(album).receiveResult(picker, Activity.RESULT_OK, answer);
        returnResult(parent, albumRequest, album);
    }

    /**
     * A JPEG picture, the left half of one colour and the right half of another.
     */
    public static Uri picture(String name, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(right);
        File file = new File(app().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Signs in through the app's Facebook login with a token that Facebook's SDK holds and the
     * server stand-in accepts.
     */
    public static void signIn(String name) throws Exception {
        server().addFacebookAccount("fb-" + name, "id-" + name, name);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + name, FacebookSdk.getApplicationId(), "id-" + name,
                null, null, null, null, null, null, null));
        launch(FacebookLoginActivity.class);
        waitFor(() -> UserManager.Companion.getInstance(app()).isLogin());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds (background work answers through it).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
