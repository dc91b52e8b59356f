package com.evtaro.znqsy.module.video.add;

import android.app.Activity;
import android.view.View;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.video.VideoToolActivity;
import com.evtaro.znqsy.utils.BitmapUtils;

/**
 * Writes the typed text on every frame of the video, as the picture tool writes it on a picture.
 */
public class VideoAddWMActivity extends VideoToolActivity {

    public static void start(Activity activity, String path) {
        start(activity, VideoAddWMActivity.class, path);
    }

    @Override
    protected int getTitleId() {
        return R.string.text_video_add_watermark;
    }

    @Override
    protected void setupView() {
        super.setupView();
        editWatermark.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSave() {
        String text = getWatermarkText();
        if (text != null) {
            saveVideo(frame -> BitmapUtils.drawTextWatermark(frame, text));
        }
    }
}
