/*
 * Makes the picture tool screen work on a video, with the video's first frame as its picture. A
 * save hands the subclass's frame routine to VideoUtils.saveVideo on an io thread. The loading
 * dialog stays up until the output path or an error comes back on the main thread. The
 * subscription is kept so onDestroy can stop it.
 */
package com.evtaro.znqsy.module.video;

import android.graphics.Bitmap;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.ImageToolActivity;
import com.evtaro.znqsy.utils.VideoUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the video tools: the video's first frame stands on screen, and save runs the tool's
 * picture routine on every frame into a new video, under the loading dialog.
 */
public abstract class VideoToolActivity extends ImageToolActivity {

    private Disposable saving;

    @Override
    protected Bitmap loadPicture(String path) {
        try {
            return VideoUtils.getFirstFrame(path);
        } catch (IOException e) {
            // null when FFmpeg cannot read the video.
            return null;
        }
    }

    protected void saveVideo(VideoUtils.FrameEditor editor) {
        showLoadingDialog(getString(R.string.text_processing), false);
        // The source path is the one the screen was started with, under the base screen's
        // EXTRA_PATH.
        String path = getIntent().getStringExtra(EXTRA_PATH);
        saving = Observable.fromCallable(() -> VideoUtils.saveVideo(getApplicationContext(), path, editor))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(output -> {
                    hideLoadingDialog();
                    showSaved(output);
                }, e -> {
                    hideLoadingDialog();
                    ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing drops the pending callbacks, so a save that ends later touches no destroyed
        // screen.
        if (saving != null) {
            saving.dispose();
        }
        super.onDestroy();
    }
}
