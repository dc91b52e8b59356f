/*
 * Asks the server to verify a purchase handed to PayResultActivity and closes that screen once it
 * is confirmed. checkPay rebuilds the request from the activity's Intent extras, shows a loading
 * dialog and sends it through a new ZnqsyServiceImpl on the inherited disposable set. Business
 * success and both error callbacks hide the dialog. On business success the SyncServer user-info
 * flag is cleared and the "key_pay_report" preference set to false whatever the status, but only
 * CheckPayStatusBean.SUCCESS_PAY finishes the screen.
 */
package com.evtaro.znqsy.module.main.mine;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest;
import com.evtaro.znqsy.service.znqsy.response.CheckPayStatusBean;
import com.seldarel.commonlib.utils.sp.SPUtil;

import org.jetbrains.annotations.NotNull;

public class PayResultPresenter extends AbstractPresenter<PayResultView> {

    public PayResultPresenter(PayResultView view) {
        super(view);
    }

    public void checkPay() {
        // If extras are missing, protype falls back to 0 and the three strings come back null, and
        // they are sent as they are.
        int protype = getCurrentActivity().getIntent().getIntExtra("protype", 0);
        String skuId = getCurrentActivity().getIntent().getStringExtra("skuId");
        String purchaseToken = getCurrentActivity().getIntent().getStringExtra("purchaseToken");
        String orderId = getCurrentActivity().getIntent().getStringExtra("orderId");
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
        ZnqsyServiceImpl service = new ZnqsyServiceImpl();
        service.checkPay(mCompositeDisposable, new CheckPayRequest(protype, skuId, purchaseToken, orderId), new MovieBeanObserver<CheckPayStatusBean>() {
            @Override
            public void onBusinessSuccess(@NotNull MovieBaseResponse<CheckPayStatusBean> response, @NotNull CheckPayStatusBean bean) {
                super.onBusinessSuccess(response, bean);
                view.hideLoadingDialog();
                SyncServer.getInstance().setSyncUserInfo(false);
                // Any status other than SUCCESS_PAY leaves the result screen open so the user can
                // check again.
                if (bean.getPstatus() == CheckPayStatusBean.SUCCESS_PAY) {
                    view.finish();
                }
                // Reset on every business success, including replies whose status is not
                // SUCCESS_PAY.
                SPUtil.set(getCurrentActivity(), "key_pay_report", false);
            }

            @Override
            public void onBizError(MovieBaseResponse<CheckPayStatusBean> response) {
                super.onBizError(response);
                view.hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.hideLoadingDialog();
            }
        });
    }
}
