/*
 * Two paths lead to signIn. setupView reuses a live, unexpired token unless the launch intent
 * forces a new login. The login button starts Facebook's login, whose result arrives in
 * onActivityResult and is passed to callbackManager, which fires the callback registered in
 * setListeners. signIn posts the token and user id to the server; on success the user is stored, a
 * flag is written under FB_LOGIN_KEY and the activity finishes, while each failure hides the
 * loading dialog and shows a toast.
 */
package com.evtaro.googleplay.module.main.login.facebook;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.FacebookLoginRequest;
import com.evtaro.znqsy.service.znqsy.response.LoginBean;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import java.util.Collections;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Signs in at the app's server with a Facebook access token: the one that Facebook's SDK already
 * holds, or the one that its login returns. The signed-in user is stored, and the screen closes.
 */
public class FacebookLoginActivity extends BaseActivityTemp<PresenterTemplate> {

    /**
     * Preference key written as true once the server accepts a Facebook sign-in.
     */
    public static final String FB_LOGIN_KEY = "fb_login_key";
    private static final String EXTRA_FORCE_NEW_LOGIN = "force_new_login";
    /**
     * Must be the same instance that is passed to registerCallback and fed in onActivityResult, or
     * the login result never reaches the callback.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Holds the sign-in request so that onDestroy can dispose it.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * @param forceNewLogin ask Facebook again even when its SDK already holds a token
     */
    public static void startActivity(Context context, boolean forceNewLogin) {
        context.startActivity(new Intent(context, FacebookLoginActivity.class).putExtra(EXTRA_FORCE_NEW_LOGIN, forceNewLogin));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_facebook_login;
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.common_title)).setText(R.string.text_login_facebook);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
        // Asks only for the public_profile permission; the result comes back through
        // onActivityResult, not here.
        findViewById(R.id.btn_facebook_login).setOnClickListener(v ->
                LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile")));
        // onSuccess sends the fresh token down the same signIn path that setupView uses for a
        // stored one. Cancel and error only show a toast and leave the screen open.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                signIn(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                ToastUtil.showMessage(getString(R.string.text_login_cancel));
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtil.showMessage(getString(R.string.text_login_failed));
            }
        });
    }

    @Override
    protected void setupView() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Skipped when forceNewLogin was true, when the SDK holds no token, or when the token has
        // expired; in those cases the user must press the login button.
        if (!getIntent().getBooleanExtra(EXTRA_FORCE_NEW_LOGIN, false) && accessToken != null && !accessToken.isExpired()) {
            signIn(accessToken);
        }
    }

    private void signIn(AccessToken accessToken) {
        // Shown before the request; each outcome of the observer below hides it again, either
        // directly or through signInFailed.
        showLoadingDialog(getString(R.string.text_processing), false);
        new ZnqsyServiceImpl().facebookLogin(disposable, new FacebookLoginRequest(accessToken.getToken(), accessToken.getUserId()),
                new MovieBeanObserver<LoginBean>() {
                    @Override
                    public void onBusinessSuccess(MovieBaseResponse<LoginBean> response, LoginBean bean) {
                        hideLoadingDialog();
                        // Stores the server's own token and user, not the Facebook token.
                        UserManager.Companion.getInstance(FacebookLoginActivity.this).login(bean.getToken(), bean.getUser());
                        SPUtil.set(FacebookLoginActivity.this, FB_LOGIN_KEY, true);
                        finish();
                    }

                    @Override
                    public void onBusinessSuccessEmptyResult(MovieBaseResponse<LoginBean> response) {
                        // A success response without a body is handled the same way as a failure.
                        signInFailed();
                    }

                    @Override
                    public void onBizError(MovieBaseResponse<LoginBean> response) {
                        signInFailed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps the base observer's error handling before taking the shared
                        // failure path.
                        super.onError(e);
                        signInFailed();
                    }
                });
    }

    private void signInFailed() {
        hideLoadingDialog();
        ToastUtil.showMessage(getString(R.string.text_login_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result of Facebook's login screen so that the registered FacebookCallback
        // fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        disposable.clear();
        super.onDestroy();
    }
}
