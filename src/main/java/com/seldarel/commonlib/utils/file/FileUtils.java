/*
 * Gives the absolute path of the Watermark folder under the shared Pictures directory, creating it
 * and any missing parent folders first.
 */
package com.seldarel.commonlib.utils.file;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    private static final String SAVE_FOLDER = "Watermark";

    public static String getImageSaveFilePath() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SAVE_FOLDER);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
