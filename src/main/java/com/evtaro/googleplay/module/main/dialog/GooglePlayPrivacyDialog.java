/*
 * Builds an AlertDialog with the policy text and agree and disagree buttons, and forwards agree to
 * the listener's onPositive and disagree to onNegative. The host must call setBtnClickListener
 * before a button is pressed.
 */
package com.evtaro.googleplay.module.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.evtaro.znqsy.R;

/**
 * The privacy policy, to accept or decline before the app is used; it can't be dismissed otherwise.
 */
public class GooglePlayPrivacyDialog extends DialogFragment {

    private BtnClickListener btnClickListener;

    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }

    public static GooglePlayPrivacyDialog newInstance() {
        return new GooglePlayPrivacyDialog();
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On a DialogFragment this makes both the back key and a touch outside do nothing, so the
        // two buttons are the only way out.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.text_privacy_title)
                .setMessage(R.string.text_privacy_content)
                .setPositiveButton(R.string.text_agree, (dialog, which) -> btnClickListener.onPositive())
                .setNegativeButton(R.string.text_disagree, (dialog, which) -> btnClickListener.onNegative())
                .create();
    }
}
