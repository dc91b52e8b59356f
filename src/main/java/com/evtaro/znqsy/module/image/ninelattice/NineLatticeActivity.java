/*
 * Save slices the bitmap into a GRID x GRID grid and saves each piece to the album. The toast
 * shows FileUtils' image save path rather than a single file.
 */
package com.evtaro.znqsy.module.image.ninelattice;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.ImageToolActivity;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import java.io.IOException;

/**
 * Cuts the picture into 3 x 3 equal pieces and saves all nine, row by row.
 */
public class NineLatticeActivity extends ImageToolActivity {

    private static final int GRID = 3;

    public static void start(Activity activity, String path) {
        start(activity, NineLatticeActivity.class, path);
    }

    @Override
    protected int getTitleId() {
        return R.string.text_image_separation;
    }

    @Override
    protected void onSave() {
        // Integer division drops leftover pixels at the right and bottom edges; e.g. a width of
        // 1000 gives pieces 333 wide, and the last column of pixels is not saved.
        int pieceWidth = bitmap.getWidth() / GRID;
        int pieceHeight = bitmap.getHeight() / GRID;
        try {
            for (int row = 0; row < GRID; row++) {
                for (int column = 0; column < GRID; column++) {
                    // An IOException on any piece ends the loop; pieces saved before it stay in
                    // the album.
                    BitmapUtils.saveToAlbum(this, Bitmap.createBitmap(bitmap, column * pieceWidth, row * pieceHeight, pieceWidth, pieceHeight));
                }
            }
            showSaved(FileUtils.getImageSaveFilePath());
        } catch (IOException e) {
            ToastUtil.showMessage(e.getMessage());
        }
    }
}
