/*
 * Adapts Glide to EasyPhotos' ImageEngine through one shared instance. getCacheBitmap loads a Uri
 * at the requested size and blocks until the bitmap is ready.
 */
package com.evtaro.znqsy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Loads the photo library's pictures with Glide, as software bitmaps that can be drawn on.
 */
public class GlideEngine implements ImageEngine {

    private static final GlideEngine instance = new GlideEngine();

    public static GlideEngine getInstance() {
        return instance;
    }

    @Override
    public Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        // The application context ties the load to no screen's lifecycle. get() waits for the
        // result, which Glide only allows off the main thread.
        return Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(uri)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .disallowHardwareConfig()
                .submit(width, height)
                .get();
    }
}
