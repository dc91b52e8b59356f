/*
 * Runs the account screen's network calls for logout and user refresh and pushes their results
 * into UserManager and the view. Both methods build a new ZnqsyServiceImpl and register the
 * request in the inherited mCompositeDisposable, with replies coming back through
 * MovieBeanObserver's success, empty-result, business-error and network-error hooks. logout shows
 * a loading dialog that each of its four callbacks hides. After a successful logout the local user
 * is cleared, the Facebook session ended and the "fb_login_key" preference set to false. getUinfo
 * stores a returned user, marks SyncServer as synced and asks the view to redraw.
 */
package com.evtaro.znqsy.module.main.mine;

import com.blankj.utilcode.util.ObjectUtils;
import com.facebook.login.LoginManager;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.service.znqsy.request.LogoutRequest;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.evtaro.znqsy.service.znqsy.response.ResponseSuccessBean;
import com.seldarel.commonlib.utils.sp.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MinePresenter extends AbstractPresenter<MineFragmentView> {

    public List<PricelistInfoBean.PriceItem> datas = new ArrayList<>();

    public MinePresenter(MineFragmentView view) {
        super(view);
    }

    //登出
    public void logout() {
        // Each of the four callbacks below hides this dialog, so it does not stay on screen
        // whichever way the call ends.
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.logouting_in), false);
        ZnqsyServiceImpl service = new ZnqsyServiceImpl();
        service.logout(mCompositeDisposable, new LogoutRequest(), new MovieBeanObserver<ResponseSuccessBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<ResponseSuccessBean> response, @NotNull ResponseSuccessBean bean) {
                super.onBusinessSuccess(response, bean);
                view.hideLoadingDialog();
                // The local user is cleared before setLoginInfo so the redraw sees the logged-out
                // state.
                UserManager.Companion.getInstance(view.getCurrentActivity()).exit();
                view.setLoginInfo();
                // Ends the Facebook SDK's own session as well, so the next Facebook login does not
                // reuse the old one.
                LoginManager.getInstance().logOut();
                SPUtil.set(getView().getCurrentActivity(), "fb_login_key", false);
            }

            @Override
            public void onBusinessSuccessEmptyResult(@NotNull MovieBaseResponse<ResponseSuccessBean> response) {
                super.onBusinessSuccessEmptyResult(response);
                view.hideLoadingDialog();
                UserManager.Companion.getInstance(view.getCurrentActivity()).exit();
                // Unlike the branch above, this path marks user info as unsynced and asks the
                // server for user info, letting getUinfo's success do the redraw.
                SyncServer.getInstance().setSyncUserInfo(false);
                getUinfo();
                LoginManager.getInstance().logOut();
                SPUtil.set(getView().getCurrentActivity(), "fb_login_key", false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoadingDialog();
            }

            @Override
            public void onBizError(MovieBaseResponse<ResponseSuccessBean> response) {
                super.onBizError(response);
                view.hideLoadingDialog();
            }
        });
    }

    public void getUinfo() {
        ZnqsyServiceImpl service = new ZnqsyServiceImpl();
        service.getUinfo(mCompositeDisposable, new GetUinfoRequest(), new MovieBeanObserver<User>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<User> response, @NotNull User user) {
                super.onBusinessSuccess(response, user);
                // Only a non-empty user replaces the cached one; an empty result or either error
                // leaves the cached user and the screen unchanged.
                if(ObjectUtils.isNotEmpty(user)){
                    UserManager.Companion.getInstance(view.getCurrentActivity()).updateUser(user);
                    SyncServer.getInstance().setSyncUserInfo(true);
                    view.setLoginInfo();
                }
            }

            @Override
            public void onBusinessSuccessEmptyResult(@NotNull MovieBaseResponse<User> response) {
                super.onBusinessSuccessEmptyResult(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onBizError(MovieBaseResponse<User> response) {
                super.onBizError(response);
            }
        });
    }

}
