/*
 * One process-wide instance, registered as activity lifecycle callbacks, keeps the application
 * context it takes from the first created activity. loadConf runs when that context is first set
 * and stores the result through LoadconfUtils. getUinfo runs on each resume while syncUserInfo is
 * false; for a logged-in user it updates UserManager and sets the flag to true on success. Both
 * requests share one CompositeDisposable.
 */
package com.evtaro.znqsy.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.service.znqsy.response.LoadconfBean;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Keeps the app in step with the server: loads the server's config when the process shows its
 * first activity, and fetches the signed-in user again on the next resumed activity once
 * setSyncUserInfo(false) says that the stored one may be out of date.
 */
public class SyncServer implements Application.ActivityLifecycleCallbacks {

    private static final SyncServer instance = new SyncServer();
    private final CompositeDisposable disposable = new CompositeDisposable();
    private Context context;
    /**
     * Starts false, so the first resumed activity fetches the user. A skipped or failed fetch
     * leaves it false, and the next resume tries again.
     */
    private boolean syncUserInfo;

    public static SyncServer getInstance() {
        return instance;
    }

    public void setSyncUserInfo(boolean syncUserInfo) {
        this.syncUserInfo = syncUserInfo;
    }

    /**
     * Relies on context having been set by onActivityCreated. Returns at once when no user is
     * logged in, leaving the flag unchanged.
     */
    public void getUinfo() {
        if (!UserManager.Companion.getInstance(context).isLogin()) {
            return;
        }
        new ZnqsyServiceImpl().getUinfo(disposable, new GetUinfoRequest(), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<User> response, User user) {
                UserManager.Companion.getInstance(context).updateUser(user);
                syncUserInfo = true;
            }
        });
    }

    private void loadConf() {
        new ZnqsyServiceImpl().loadconf(disposable, new MovieBeanObserver<LoadconfBean>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<LoadconfBean> response, LoadconfBean conf) {
                LoadconfUtils.save(context, conf);
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The application context is the same object for the whole process, so this branch, and
        // with it loadConf, runs only when the first activity is created.
        if (context != activity.getApplicationContext()) {
            context = activity.getApplicationContext();
            loadConf();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!syncUserInfo) {
            getUinfo();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
