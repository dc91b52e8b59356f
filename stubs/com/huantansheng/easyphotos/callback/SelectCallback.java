/*
 * Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), which isn't served: the
 * album's answer when it was started with a callback.
 */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface SelectCallback {

    void onResult(ArrayList<Photo> photos, boolean isOriginal);
}
