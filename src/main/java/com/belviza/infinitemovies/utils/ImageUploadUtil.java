/*
 * Names the save folder for report pictures and passes bitmaps to PhotoSelection to be written
 * there as JPEG.
 */
package com.belviza.infinitemovies.utils;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Where camera pictures for a report are kept before they are uploaded.
 */
public class ImageUploadUtil {

    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/ysdq/Pictures/";

    /** Writes bitmap as SAVE_DIR + name + ".JPEG". */
    public static void saveBitmap(Bitmap bitmap, String name) {
        // For example, the name "a1" gives SAVE_DIR + "a1.JPEG", with the extension in upper case.
        PhotoSelection.saveBitmap(bitmap, SAVE_DIR + name + ".JPEG", Bitmap.CompressFormat.JPEG);
    }
}
