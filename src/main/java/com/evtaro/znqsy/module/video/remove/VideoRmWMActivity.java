package com.evtaro.znqsy.module.video.remove;

import android.app.Activity;
import android.graphics.Rect;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.video.VideoToolActivity;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

/**
 * The user marks the watermark's rectangle on the first frame; save paints it over on every frame
 * from the pixels around it, as the picture tool does.
 */
public class VideoRmWMActivity extends VideoToolActivity {

    public static void start(Activity activity, String path) {
        start(activity, VideoRmWMActivity.class, path);
    }

    @Override
    protected int getTitleId() {
        return R.string.text_video_remove_watermark;
    }

    @Override
    protected void setupView() {
        super.setupView();
        picture.setSelectionEnabled(true);
    }

    @Override
    protected void onSave() {
        Rect rect = picture.getSelectedRect();
        if (rect == null) {
            ToastUtil.showMessage(getString(R.string.text_select_area));
            return;
        }
        saveVideo(frame -> BitmapUtils.fillRectFromBorder(frame, rect));
    }
}
