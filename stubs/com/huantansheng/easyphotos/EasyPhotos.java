/*
 * Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), which isn't served. The album
 * asks the device's photo picker (AlbumActivity) and answers Photos with a file path; the puzzle
 * loads the photos through the app's ImageEngine and joins them side by side into one picture.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.huantansheng.easyphotos.callback.PuzzleCallback;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyPhotos {

    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";
    private static final int PUZZLE_PIECE_SIZE = 1080;

    /**
     * In this stub isShowCamera and imageEngine are ignored, so the album never offers a camera
     * item, unlike EasyPhotos, which shows one when isShowCamera is true.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private final Intent intent;

        AlbumBuilder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, AlbumActivity.class);
        }

        public AlbumBuilder setCount(int count) {
            intent.putExtra(AlbumActivity.EXTRA_COUNT, count);
            return this;
        }

        /**
         * @param type "video" for videos only; pictures otherwise
         */
        public AlbumBuilder filter(String type) {
            intent.putExtra(AlbumActivity.EXTRA_FILTER, type);
            return this;
        }

        /**
         * This setter, and the clean-menu and authority setters below, ignore their argument here;
         * in EasyPhotos they toggle album menu entries and set the FileProvider authority used for
         * camera shots.
         */
        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setFileProviderAuthority(String authority) {
            return this;
        }

        /**
         * The picked Photos come back to the activity's onActivityResult under RESULT_PHOTOS.
         */
        public void start(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }

        public void start(SelectCallback callback) {
            AlbumActivity.pendingCallback = callback;
            activity.startActivity(intent);
        }
    }

    // Works off the main thread; the callback runs on the main thread.
    public static void startPuzzleWithPhotos(Activity activity, ArrayList<Photo> photos, String puzzleSaveDirPath,
                                             String puzzleSaveNamePrefix, boolean replaceCustom,
                                             ImageEngine imageEngine, PuzzleCallback callback) {
        // No puzzle screen is shown and replaceCustom is ignored, unlike EasyPhotos, which opens
        // its own puzzle editor for the user to arrange the pieces.
        new Thread(() -> {
            try {
                List<Bitmap> pieces = new ArrayList<>();
                int height = Integer.MAX_VALUE;
                for (Photo photo : photos) {
                    Uri uri = photo.uri != null ? photo.uri : Uri.fromFile(new File(photo.path));
                    Bitmap piece = imageEngine.getCacheBitmap(activity, uri, PUZZLE_PIECE_SIZE, PUZZLE_PIECE_SIZE);
                    pieces.add(piece);
                    height = Math.min(height, piece.getHeight());
                }
                int width = 0;
                for (Bitmap piece : pieces) {
                    width += piece.getWidth() * height / piece.getHeight();
                }
                Bitmap puzzle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(puzzle);
                int left = 0;
                for (Bitmap piece : pieces) {
                    int pieceWidth = piece.getWidth() * height / piece.getHeight();
                    canvas.drawBitmap(piece, null, new Rect(left, 0, left + pieceWidth, height), null);
                    left += pieceWidth;
                }
                File file = new File(puzzleSaveDirPath, puzzleSaveNamePrefix + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    puzzle.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                Photo result = new Photo();
                result.path = file.getAbsolutePath();
                result.uri = Uri.fromFile(file);
                activity.runOnUiThread(() -> callback.onResult(result));
            } catch (Exception e) {
                Log.e("EasyPhotos", "puzzle failed", e);
            }
        }).start();
    }
}
