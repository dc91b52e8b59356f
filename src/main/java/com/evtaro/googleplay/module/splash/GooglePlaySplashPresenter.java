/*
 * Holds the two URLs used by the splash screen and the actions that operate on them.
 * getPushMessage reads title and body extras from the launching intent. When the body looks like a
 * web address, it opens MainActivity, passes the body to Utils.chromeTabsLoadUrl and finishes the
 * splash. goChromeApp opens a URL in a fixed browser package and falls back to goMoreApp, which
 * lets the system pick any handler. getRedirectUrl probes the icon URL on a background thread and
 * saves a temporary-redirect target under the preference key "h5game_icon_url".
 */
package com.evtaro.googleplay.module.splash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.module.main.MainActivity;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.zk.libthirdsdk.utils.Logger;
import com.zk.libthirdsdk.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GooglePlaySplashPresenter extends AbstractPresenter<GooglePlaySplashView> {
    public String h5Url = "https://lihi1.com/EYj6R";
    public String h5game_icon_url = "https://lihi1.com/BTNln";
    private Handler handler = new Handler();

    public GooglePlaySplashPresenter(GooglePlaySplashView view) {
        super(view);
    }


    /**
     * The request runs on a new thread because Android rejects network calls on the main thread.
     */
    public void getRedirectUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(h5game_icon_url).openConnection();
                    // Redirects are not followed, so the redirect response itself arrives and its
                    // Location header can be read. Only status 302 is handled; other redirect
                    // codes are ignored.
                    conn.setInstanceFollowRedirects(false);
                    if (HttpURLConnection.HTTP_MOVED_TEMP == conn.getResponseCode()) {
                        String location = conn.getHeaderField("Location");
                        Log.d("TAG", "yyy=== getRedirectUrl:"+location);
                        if (!TextUtils.isEmpty(location)) {
                            // A null or empty Location is not stored; the preference is written
                            // from the worker thread using the current activity as context.
                            SPUtil.set(getCurrentActivity(), "h5game_icon_url", location);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Disconnecting in finally releases the connection on both success and
                    // failure.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Pins the intent to one browser package; NEW_TASK lets a non-activity context start it. If
     * that package is missing or the start throws anything else, both catches fall back to the
     * unpinned intent.
     */
    public void goChromeApp(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.chrome");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            goMoreApp(context, url);
        } catch (Exception e) {
            e.printStackTrace();
            goMoreApp(context, url);
        }
    }


    /**
     * Same VIEW intent without a package, so the system resolves any handler. If none exists, the
     * error is only printed and nothing opens.
     */
    private void goMoreApp(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPushMessage() {
        try {
            // The whole method sits inside a catch of Throwable, so a malformed extra or a missing
            // view cannot crash the splash screen.
            Intent intent = getView().getCurrentActivity().getIntent();
            String fm_title = "";
            String fm_body = "";
            if (null != intent) {
                if (intent.getExtras() != null) {
                    // Keys are matched case-insensitively, so "FM_TITLE" also counts. If two keys
                    // differ only in case, the one iterated last wins.
                    for (String key : intent.getExtras().keySet()) {
                        if ("fm_title".equalsIgnoreCase(key)) {
                            fm_title = intent.getExtras().getString(key);
                            Logger.d("FunBox", "getMessage Key: " + key + " , Value: " + fm_title);

                        } else if ("fm_body".equalsIgnoreCase(key)) {
                            fm_body = intent.getExtras().getString(key);
                            Logger.d("FunBox", "getMessage Key: " + key + " , Value: " + fm_body);
                        }
                    }

                    if (!TextUtils.isEmpty(fm_title) && !TextUtils.isEmpty(fm_body) && (fm_body.startsWith("https://") || fm_body.startsWith("http://") || fm_body.startsWith("HTTP") || fm_body.startsWith("www."))) {
                        // MainActivity is started before the URL is loaded, then the splash
                        // finishes; its own isFinishing checks stop a second navigation from the
                        // ad callbacks.
                        Intent in = new Intent(getView().getCurrentActivity(), MainActivity.class);
                        getView().getCurrentActivity().startActivity(in);

                        Utils.chromeTabsLoadUrl(getCurrentActivity().getApplicationContext(), fm_body);
                        getView().getCurrentActivity().finish();
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
