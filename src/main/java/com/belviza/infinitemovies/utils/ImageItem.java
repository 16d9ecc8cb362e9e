/*
 * A plain holder pairing a picked picture's bitmap with its path and file. It has no logic, and
 * all three fields stay null until set.
 */
package com.belviza.infinitemovies.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * A picture picked for a report: its bitmap, its path and the file that is uploaded.
 */
public class ImageItem {
    private Bitmap bitmap;
    private String imagePath;
    private File bitFile;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public File getBitFile() {
        return bitFile;
    }

    public void setBitFile(File bitFile) {
        this.bitFile = bitFile;
    }
}
