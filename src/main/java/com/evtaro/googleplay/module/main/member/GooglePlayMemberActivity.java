/*
 * setupView fetches the price list and adds one button per item to priceList. Pressing a button
 * calls buy, which remembers the item, connects a shared BillingClient, looks up the item's
 * product id as an in-app SKU and launches Google Play's billing flow. Play reports back through
 * onPurchasesUpdated, since this activity is the client's listener. Each returned purchase opens
 * PayResultActivity with the remembered item's type, and the screen then finishes.
 */
package com.evtaro.googleplay.module.main.member;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.mine.PayResultActivity;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Membership: the server's offers, each bought through Google Play billing. A finished purchase
 * opens PayResultActivity with its details (a pending one as not yet confirmed).
 */
public class GooglePlayMemberActivity extends BaseActivityTemp<PresenterTemplate> implements PurchasesUpdatedListener {

    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Filled at runtime with one Button per price item; it stays empty until the server answers.
     */
    private LinearLayout priceList;
    /**
     * Created on the first buy and reused after that; its connection is ended in onDestroy.
     */
    private BillingClient billingClient;
    /**
     * The last item pressed. onPurchasesUpdated reads its product type, so a second press before
     * the result arrives replaces it.
     */
    private PricelistInfoBean.PriceItem buying;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GooglePlayMemberActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_member;
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.common_title)).setText(R.string.text_member_center);
        priceList = findViewById(R.id.layout_price_list);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void setupView() {
        new ZnqsyServiceImpl().pricelist(disposable, new MovieBeanObserver<PricelistInfoBean>() {
            @Override
            public void onBusinessSuccess(MovieBaseResponse<PricelistInfoBean> response, PricelistInfoBean bean) {
                for (PricelistInfoBean.PriceItem item : bean.getList()) {
                    Button button = new Button(GooglePlayMemberActivity.this);
                    // The label is the title and the price separated by two spaces, e.g. "Gold
                    // 9.99".
                    button.setText(item.getTitle() + "  " + item.getPrice());
                    button.setOnClickListener(v -> buy(item));
                    priceList.addView(button);
                }
            }
        });
    }

    private void buy(PricelistInfoBean.PriceItem item) {
        buying = item;
        if (billingClient == null) {
            // enablePendingPurchases lets Play report purchases that are not yet paid;
            // onPurchasesUpdated passes these on as unconfirmed.
            billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        }
        // startConnection runs on every press, even when the client already exists; only an OK
        // setup result goes on to the SKU query.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    ToastUtil.showMessage(getString(R.string.text_billing_unavailable));
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(item.getProid()))
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                billingClient.querySkuDetailsAsync(params, (detailsResult, details) -> {
                    if (detailsResult.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                        ToastUtil.showMessage(getString(R.string.text_billing_unavailable));
                        return;
                    }
                    // Only the first SkuDetails is used, which matches the single product id that
                    // was queried.
                    billingClient.launchBillingFlow(GooglePlayMemberActivity.this,
                            BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A user cancel also lands here, because its response code is not OK, and it shows the
        // failure toast.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            ToastUtil.showMessage(getString(R.string.text_pay_failed));
            return;
        }
        for (Purchase purchase : purchases) {
            // The boolean is true only for PURCHASED, so a PENDING purchase opens the result
            // screen as unconfirmed. The purchase's first SKU is passed along with its token and
            // order id.
            PayResultActivity.startActivity(this, purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED,
                    buying.getProtype(), purchase.getSkus().get(0), purchase.getPurchaseToken(), purchase.getOrderId());
        }
        // Finishes after starting the result screens, whatever the number of purchases.
        finish();
    }

    @Override
    protected void onDestroy() {
        disposable.clear();
        if (billingClient != null) {
            // Releases the Play service connection that buy opened.
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
