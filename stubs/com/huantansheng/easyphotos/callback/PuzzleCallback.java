/*
 * Stand-in for the EasyPhotos library (com.huantansheng.easyphotos), which isn't served: the
 * puzzle's answer, the saved picture.
 */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

public interface PuzzleCallback {

    void onResult(Photo photo);
}
