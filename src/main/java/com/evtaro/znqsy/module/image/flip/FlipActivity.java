/*
 * Each button press replaces bitmap with a mirrored copy and shows it, so flips add up. Save
 * writes whatever bitmap holds at that moment.
 */
package com.evtaro.znqsy.module.image.flip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.ImageToolActivity;

/**
 * Mirrors the picture left-right or top-bottom, as often as the user likes, then saves it.
 */
public class FlipActivity extends ImageToolActivity {

    public static void start(Activity activity, String path) {
        start(activity, FlipActivity.class, path);
    }

    @Override
    protected int getTitleId() {
        return R.string.text_image_flip;
    }

    @Override
    protected void setupView() {
        super.setupView();
        showTool(btnFirst, R.string.text_flip_horizontal);
        showTool(btnSecond, R.string.text_flip_vertical);
    }

    @Override
    protected void onFirst() {
        // A scale of -1 on x mirrors left to right, while 1 keeps y unchanged.
        flip(-1, 1);
    }

    @Override
    protected void onSecond() {
        flip(1, -1);
    }

    private void flip(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.preScale(scaleX, scaleY);
        // createBitmap applies the matrix and moves the result back to the origin, so a negative
        // scale still yields a picture of the same size. The false turns off filtering.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        picture.setImageBitmap(bitmap);
    }

    @Override
    protected void onSave() {
        savePicture(bitmap);
    }
}
