/*
 * Builds a two-button alert from four strings kept in the fragment's arguments and passes each
 * button press to a listener that the caller sets. newInstance stores the array in the arguments,
 * and onCreateDialog reads it back whenever the dialog is built. setBtnClickListener must have
 * been called before either button is pressed.
 */
package com.seldarel.commonlib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A question with a confirm and a cancel button.
 */
public class SimpleConfirmDialog extends DialogFragment {

    private static final String KEY_TEXTS = "texts";
    private BtnClickListener btnClickListener;

    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }

    /**
     * @param texts content, title, confirm button, cancel button
     */
    public static SimpleConfirmDialog newInstance(String[] texts) {
        SimpleConfirmDialog dialog = new SimpleConfirmDialog();
        Bundle args = new Bundle();
        args.putStringArray(KEY_TEXTS, texts);
        dialog.setArguments(args);
        return dialog;
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The array needs at least four items, in the order message, title, confirm, cancel. The
        // lambdas below read btnClickListener when a button is clicked, not when the dialog is
        // built.
        String[] texts = requireArguments().getStringArray(KEY_TEXTS);
        return new AlertDialog.Builder(requireActivity())
                .setMessage(texts[0])
                .setTitle(texts[1])
                .setPositiveButton(texts[2], (dialog, which) -> btnClickListener.onPositive())
                .setNegativeButton(texts[3], (dialog, which) -> btnClickListener.onNegative())
                .create();
    }
}
