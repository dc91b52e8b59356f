/*
 * A DialogFragment whose AlertDialog asks the user to stay or leave, with an ad view as its body.
 * The host sets a BtnClickListener, and each button forwards to it: stay to onPositive, leave to
 * onNegative.
 */
package com.evtaro.googleplay.module.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.anythink.nativead.api.ATNativeAdView;
import com.evtaro.znqsy.R;
import com.zk.libthirdsdk.ads.ZkAdsManager;

/**
 * Asks whether to leave the app, with a native ad in it when the ad network has one (it stays empty
 * otherwise).
 */
public class ExitInsertAdDialog extends DialogFragment {

    private BtnClickListener btnClickListener;

    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }

    public static ExitInsertAdDialog newInstance() {
        return new ExitInsertAdDialog();
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ATNativeAdView adContainer = new ATNativeAdView(getActivity());
        // The ad is requested into the same container that setView then places in the dialog, so
        // whatever the ad manager fills in appears inside it.
        ZkAdsManager.getInstance().showNativeAd(getActivity(), adContainer, false, null, null);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_exit_title)
                .setView(adContainer)
                .setPositiveButton(R.string.text_exit_stay, (dialog, which) -> btnClickListener.onPositive())
                .setNegativeButton(R.string.text_exit_leave, (dialog, which) -> btnClickListener.onNegative())
                .create();
    }
}
