/*
 * Picture helpers working on files and Bitmaps. getImageCompress and isLongPicture read the
 * picture's bounds first without decoding pixels. drawTextWatermark and fillRectFromBorder each
 * draw on a mutable ARGB_8888 copy and leave the source as it was, which lets video frames pass
 * through them. saveToAlbum writes a JPEG into the save folder and tells the media scanner about
 * it.
 */
package com.evtaro.znqsy.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import com.seldarel.commonlib.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Picture routines of the tools; drawTextWatermark and fillRectFromBorder serve the video tools too.
 */
public class BitmapUtils {

    /**
     * Long means one side is at least three times the other.
     */
    private static final int LONG_PICTURE_RATIO = 3;

    public static boolean saveBitmapJPEG(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // JPEG quality 95; the result is false when compress fails or the stream throws.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String saveToAlbum(Context context, Bitmap bitmap) throws IOException {
        // createTempFile adds a unique part to the name, so two saves never pick the same file.
        File file = File.createTempFile("IMG_", ".jpg", new File(FileUtils.getImageSaveFilePath()));
        if (!saveBitmapJPEG(bitmap, file.getAbsolutePath())) {
            throw new IOException("cannot write " + file);
        }
        scanFile(context, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static void scanFile(Context context, String path) {
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scannerIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scannerIntent);
    }

    public static int readPictureDegree(String path) {
        try {
            // Only the three rotations map to degrees. Flips, transposes, a missing tag or an
            // unreadable file all give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap getImageCompress(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit. A 4000×3000 picture with limits 1080×1920
        // tries 2, then 4, and decodes at 1000×750.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int calculateMaxBitmapSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen's diagonal in pixels: 1080×1920 gives sqrt(4852800), cast down to 2202.
        return (int) Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
    }

    /**
     * @throws IllegalArgumentException when the file is not a picture
     */
    public static boolean isLongPicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves the bounds at -1 or 0.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        // For example, 1000×3000 is long and 1000×2999 is not.
        return options.outHeight >= options.outWidth * LONG_PICTURE_RATIO
                || options.outWidth >= options.outHeight * LONG_PICTURE_RATIO;
    }

    public static Bitmap drawTextWatermark(Bitmap source, String text) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size is a twelfth of the width, at least 12 px. A 1080-wide frame gets 90 px text
        // and a 45 px margin, so the text ends 45 px from the right edge with its baseline 45 px
        // above the bottom.
        paint.setTextSize(Math.max(12, result.getWidth() / 12f));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float margin = paint.getTextSize() / 2;
        new Canvas(result).drawText(text, result.getWidth() - paint.measureText(text) - margin,
                result.getHeight() - margin, paint);
        return result;
    }

    // Each pixel of the rectangle blends the border pixels of its row and its column by distance.
    public static Bitmap fillRectFromBorder(Bitmap source, Rect rect) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        // Clamping keeps a one-pixel border inside the bitmap. left-1 and top-1 stay at or above
        // 0, and right and bottom, which are read as the border columns and rows, stay within the
        // last column and row.
        int left = Math.max(rect.left, 1);
        int top = Math.max(rect.top, 1);
        int right = Math.min(rect.right, width - 1);
        int bottom = Math.min(rect.bottom, result.getHeight() - 1);
        // An area that is empty after clamping returns the unchanged copy.
        if (left >= right || top >= bottom) {
            return result;
        }
        int[] pixels = new int[width * result.getHeight()];
        result.getPixels(pixels, 0, width, 0, 0, width, result.getHeight());
        for (int y = top; y < bottom; y++) {
            float fy = (y - top + 1f) / (bottom - top + 1);
            for (int x = left; x < right; x++) {
                // With left 10 and right 14, x from 10 to 13 gets fx 0.2, 0.4, 0.6 and 0.8, so
                // each pixel leans toward the nearer border column, 9 or 14.
                float fx = (x - left + 1f) / (right - left + 1);
                int rowColor = blend(pixels[y * width + left - 1], pixels[y * width + right], fx);
                int columnColor = blend(pixels[(top - 1) * width + x], pixels[bottom * width + x], fy);
                pixels[y * width + x] = blend(rowColor, columnColor, 0.5f);
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, result.getHeight());
        return result;
    }

    private static int blend(int from, int to, float amount) {
        // Linear mix per channel: amount 0 gives from, 1 gives to, and red 0 to 200 at 0.25 gives
        // 50.
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * amount),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * amount),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * amount),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * amount));
    }
}
