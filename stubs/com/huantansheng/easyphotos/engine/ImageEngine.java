/*
 * Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), which isn't served: how the
 * library has the app load a picture.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageEngine {

    // Called off the main thread.
    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
