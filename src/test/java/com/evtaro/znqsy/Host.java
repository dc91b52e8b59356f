package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import com.evtaro.googleplay.module.main.login.facebook.FacebookLoginActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.syvovan.commonmodel.manager.user.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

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
     * Waits for the app to start an activity, which must be of the given type, and runs it.
     */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = nextStarted()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return launch(intent[0]);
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
     * Answers the device's photo picker that the activity just asked, with these picked.
     */
    public static void answerPicker(Activity activity, Uri... picked) {
        nextStarted(); // the picker's request, off the started list too, so that follow() skips it
        Intent answer = new Intent().setData(picked[0]);
        ClipData clip = ClipData.newRawUri(null, picked[0]);
        for (int i = 1; i < picked.length; i++) {
            clip.addItem(new ClipData.Item(picked[i]));
        }
        answer.setClipData(clip);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        idle();
    }

    /**
     * Answers the album that the parent just started through the picker, and hands the album's
     * answer back to the parent.
     */
    public static void pickInAlbum(Activity parent, Uri... picked) {
        Intent albumRequest = nextStarted();
        Activity album = launch(albumRequest);
        answerPicker(album, picked);
        returnResult(parent, albumRequest, album);
    }

    /**
     * A JPEG picture of the background colour with a square mark in its upper left quarter, at
     * (width / 8, height / 8) to (3 * width / 8, 3 * height / 8).
     */
    public static Uri picture(String name, int width, int height, int background, int mark) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        Paint paint = new Paint();
        paint.setColor(mark);
        new Canvas(bitmap).drawRect(width / 8, height / 8, 3 * width / 8, 3 * height / 8, paint);
        File file = new File(app().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The pictures that the app saved.
     */
    public static List<Bitmap> saved() {
        File[] files = new File(FileUtils.getImageSaveFilePath()).listFiles();
        Arrays.sort(files, Comparator.comparing(File::getName));
        return Arrays.stream(files).map(file -> BitmapFactory.decodeFile(file.getPath())).collect(Collectors.toList());
    }

    /**
     * Colours that JPEG keeps apart: every channel within 40.
     */
    public static boolean near(int color, int other) {
        return Math.abs(Color.red(color) - Color.red(other)) < 40 && Math.abs(Color.green(color) - Color.green(other)) < 40
                && Math.abs(Color.blue(color) - Color.blue(other)) < 40;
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

    /**
     * A private field of the app's object, for results that the app keeps to itself.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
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
