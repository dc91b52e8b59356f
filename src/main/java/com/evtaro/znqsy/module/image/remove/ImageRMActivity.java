/*
 * Turns on rectangle selection in the picture and shows one remove button. Each remove fills the
 * selected bitmap rectangle through BitmapUtils.fillRectFromBorder, shows the new bitmap and
 * clears the selection, so removals can be repeated before saving.
 */
package com.evtaro.znqsy.module.image.remove;

import android.app.Activity;
import android.graphics.Rect;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.ImageToolActivity;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

/**
 * The user marks the watermark's rectangle; remove paints it over from the pixels around it.
 */
public class ImageRMActivity extends ImageToolActivity {

    public static void start(Activity activity, String path) {
        start(activity, ImageRMActivity.class, path);
    }

    @Override
    protected int getTitleId() {
        return R.string.text_picture_remove_watermark;
    }

    @Override
    protected void setupView() {
        super.setupView();
        picture.setSelectionEnabled(true);
        showTool(btnFirst, R.string.text_remove);
    }

    @Override
    protected void onFirst() {
        Rect rect = picture.getSelectedRect();
        // Null when nothing has been dragged or the rectangle lies outside the picture; the user
        // is then asked to select an area.
        if (rect == null) {
            ToastUtil.showMessage(getString(R.string.text_select_area));
            return;
        }
        bitmap = BitmapUtils.fillRectFromBorder(bitmap, rect);
        picture.setImageBitmap(bitmap);
        picture.clearSelection();
    }

    @Override
    protected void onSave() {
        savePicture(bitmap);
    }
}
