/*
 * Makes the watermark field visible. Save reads the text through getWatermarkText and saves the
 * picture that BitmapUtils.drawTextWatermark returns.
 */
package com.evtaro.znqsy.module.image.add;

import android.app.Activity;
import android.view.View;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.ImageToolActivity;
import com.evtaro.znqsy.utils.BitmapUtils;

/**
 * Writes the typed text on the picture as a watermark and saves the result.
 */
public class IMGEditActivity extends ImageToolActivity {

    public static void start(Activity activity, String path) {
        start(activity, IMGEditActivity.class, path);
    }

    @Override
    protected int getTitleId() {
        return R.string.text_picture_add_watermark;
    }

    @Override
    protected void setupView() {
        super.setupView();
        editWatermark.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSave() {
        String text = getWatermarkText();
        // A blank field has already shown a toast in getWatermarkText, so nothing is saved.
        if (text != null) {
            savePicture(BitmapUtils.drawTextWatermark(bitmap, text));
        }
    }
}
