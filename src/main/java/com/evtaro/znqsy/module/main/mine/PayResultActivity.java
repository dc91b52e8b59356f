/*
 * Shows the outcome of a purchase and lets the user leave or re-check a payment that was not
 * confirmed. startActivity packs a result flag and the purchase details into the Intent; setupView
 * reads only the flag to choose the success or the query wording, and PayResultPresenter.checkPay
 * reads the other extras when the button is tapped on the failure view. Leaving by the back
 * control or by the success button sets MineFragment.isUserRequest, so the account screen reloads
 * user info on its next resume.
 */
package com.evtaro.znqsy.module.main.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;

public class PayResultActivity extends BaseActivityTemp<PayResultPresenter> implements View.OnClickListener, PayResultView {

    private ImageView commonBack;
    private TextView txtPayResult;
    private TextView btnPayResult;
    private boolean result;

    /**
     * The extra keys written here must match those read in setupView and in
     * PayResultPresenter.checkPay.
     */
    public static void startActivity(Context context, boolean result,
                                     int protype, String skuId, String purchaseToken, String orderId) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("protype", protype);
        intent.putExtra("skuId", skuId);
        intent.putExtra("purchaseToken", purchaseToken);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected PayResultPresenter createPresenter() {
        return new PayResultPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void findViews() {
        TextView commonTitle = findViewById(R.id.common_title);
        commonBack = findViewById(R.id.common_back);
        commonTitle.setText(getString(R.string.text_pay_result));

        txtPayResult = findViewById(R.id.txt_pay_result);
        btnPayResult = findViewById(R.id.btn_pay_result);
        btnPayResult.setOnClickListener(this);
    }

    @Override
    protected void setupView() {
        // A missing extra reads as false, so the screen then shows the failure wording.
        result = getIntent().getBooleanExtra("result", false);
        if (result) {
            Drawable top = getResources().getDrawable(R.drawable.icon_pay_result_success);
            // Places the result icon above the text; the null arguments leave the other sides
            // empty.
            txtPayResult.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            txtPayResult.setText(getString(R.string.text_pay_success));
            btnPayResult.setText(getString(R.string.text_experience_now));
        } else {
            Drawable top = getResources().getDrawable(R.drawable.icon_pay_result_fail);
            txtPayResult.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            txtPayResult.setText(getString(R.string.member_pay_results_query));
            btnPayResult.setText(getString(R.string.text_have_pay));
        }
    }

    @Override
    protected void setListeners() {
        commonBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                // finish does not stop this method, so the flag is still set before MineFragment
                // resumes.
                MineFragment.isUserRequest = true;
                break;
            case R.id.btn_pay_result:
                if (result) {
                    finish();
                    MineFragment.isUserRequest = true;
                } else {
                    // On the failure view the button asks the server to check the payment again
                    // instead of closing, and the screen stays open unless that check confirms it.
                    getPresenter().checkPay();
                }
                break;
        }
    }
}
