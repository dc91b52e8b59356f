/*
 * loadPicture ignores its path and builds the bitmap from the intent's file list, so the base
 * class's null check also covers this tool's errors. One unreadable file or an empty list yields
 * null, and the screen closes.
 */
package com.evtaro.znqsy.module.image.merge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.ImageToolActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the pictures top to bottom, each scaled to the width of the first, and saves the result.
 */
public class MergeImageActivity extends ImageToolActivity {

    private static final String EXTRA_FILES = "files";

    public static void start(Activity activity, List<String> files) {
        activity.startActivity(new Intent(activity, MergeImageActivity.class)
                .putStringArrayListExtra(EXTRA_FILES, new ArrayList<>(files)));
    }

    @Override
    protected int getTitleId() {
        return R.string.text_image_merge;
    }

    @Override
    protected Bitmap loadPicture(String path) {
        List<Bitmap> pictures = new ArrayList<>();
        for (String file : getIntent().getStringArrayListExtra(EXTRA_FILES)) {
            Bitmap picture = BitmapFactory.decodeFile(file);
            if (picture == null) {
                return null;
            }
            pictures.add(picture);
        }
        if (pictures.isEmpty()) {
            return null;
        }
        int width = pictures.get(0).getWidth();
        int height = 0;
        for (Bitmap picture : pictures) {
            // Each picture keeps its aspect ratio at the first picture's width, in integer pixels;
            // e.g. with a width of 1000, a 500 x 300 picture adds 300 * 1000 / 500 = 600.
            height += picture.getHeight() * width / picture.getWidth();
        }
        // ARGB_8888 keeps any transparency in the sources.
        Bitmap merged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(merged);
        int top = 0;
        for (Bitmap picture : pictures) {
            int pictureHeight = picture.getHeight() * width / picture.getWidth();
            // A null source rect draws the whole picture, scaled into its strip below the previous
            // ones.
            canvas.drawBitmap(picture, null, new Rect(0, top, width, top + pictureHeight), null);
            top += pictureHeight;
        }
        return merged;
    }

    @Override
    protected void onSave() {
        savePicture(bitmap);
    }
}
