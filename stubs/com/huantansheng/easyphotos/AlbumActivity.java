/*
 * Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), which isn't served: its album
 * asks the device's photo picker, copies each picked item to a file so that it has a path, and
 * answers the Photos to the activity that started it, or to the pending SelectCallback.
 */
package com.huantansheng.easyphotos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.activity.ComponentActivity;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumActivity extends ComponentActivity {

    static final String EXTRA_COUNT = "count";
    static final String EXTRA_FILTER = "filter";
    static SelectCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
                .setMediaType("video".equals(getIntent().getStringExtra(EXTRA_FILTER))
                        ? PickVisualMedia.VideoOnly.INSTANCE : PickVisualMedia.ImageOnly.INSTANCE)
                .build();
        if (count > 1) {
            registerForActivityResult(new PickMultipleVisualMedia(count), this::onPicked).launch(request);
        } else {
            registerForActivityResult(new PickVisualMedia(),
                    uri -> onPicked(uri == null ? Collections.emptyList() : Collections.singletonList(uri))).launch(request);
        }
    }

    private void onPicked(List<Uri> uris) {
        ArrayList<Photo> photos = new ArrayList<>();
        File folder = new File(getExternalCacheDir(), "easyphotos");
        folder.mkdirs();
        for (Uri uri : uris) {
            String type = getContentResolver().getType(uri);
            String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
                    : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            File file = new File(folder, System.currentTimeMillis() + "_" + photos.size() + "." + extension);
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Log.e("EasyPhotos", "cannot read " + uri, e);
                continue;
            }
            Photo photo = new Photo();
            photo.uri = uri;
            photo.path = file.getAbsolutePath();
            photos.add(photo);
        }
        SelectCallback callback = pendingCallback;
        pendingCallback = null;
        if (photos.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else if (callback != null) {
            // isOriginal is always false in this stub, while EasyPhotos passes whether the user
            // ticked its original-image option.
            callback.onResult(photos, false);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        }
        finish();
    }
}
