/*
 * Holds the report screen's picture state in static fields and offers bitmap helpers for loading,
 * orienting, compressing, saving and blurring pictures. The lists and saved form fields live for
 * the whole process, so every screen reads and writes the same values, and copyImages moves
 * pictures from one list to another. readPictureDegree gives the angle that rotateBitmap needs to
 * turn a decoded photo upright. compressBitmap and saveBitmap shrink or store a picture, and
 * stackBlur makes a blurred copy in two passes, first across rows and then down columns.
 */
package com.belviza.infinitemovies.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for a report and the form text kept while the report screen is away, with
 * the bitmap helpers the picking and the portrait crop use.
 */
public class PhotoSelection {

    /**
     * Static, so one list is shared by every screen for the life of the process; nothing in this
     * class resets it.
     */
    public static ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    public static ArrayList<ImageItem> albumImages = new ArrayList<ImageItem>();
    public static int finishedUploadCount;
    public static int loadedCount;
    public static String savedAid = "";
    public static String savedContact = "";
    public static String savedContactWay = "";
    public static String savedLawyerName = "";
    public static String savedFeedbackText = "";
    public static int savedProblemType;

    /** Makes to hold the same pictures as from. */
    public static void copyImages(List<ImageItem> to, List<ImageItem> from) {
        // to and from must be different lists: with the same list, clear empties it before addAll
        // can copy anything.
        to.clear();
        to.addAll(from);
    }

    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The rotation the camera wrote into the picture's EXIF data, in degrees. */
    public static int readPictureDegree(String path) {
        try {
            // A missing orientation tag falls back to ORIENTATION_NORMAL and so to 0; mirrored or
            // transposed values also land in default and give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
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
            // An unreadable file reads as no rotation rather than failing the caller.
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The result is a new bitmap sized to the rotated bounds, e.g. 400x300 turned by 90
        // becomes 300x400; filter true smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap after a JPEG round trip at quality (0-100). */
    public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, and lower quality values leave more compression artifacts in
        // the decoded result.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        // Creates any missing parent folders so the output stream can open.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the maximum for lossy formats; lossless formats such as PNG ignore
            // it.
            bitmap.compress(format, 100, out);
            out.close();
        } catch (IOException e) {
            LogUtil.logError("PhotoSelection", "saveBitmap " + e);
        }
    }

    /** A box blur of the given radius, run over the rows and then the columns. */
    public static Bitmap stackBlur(Bitmap source, int radius) {
        // Works on a mutable ARGB_8888 copy, so the source is never changed and every pixel is one
        // packed 32-bit ARGB int.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Rows first: len is the width and pixels are one apart; then columns: len is the height,
        // pixels are a full row (w) apart, and lines start one pixel apart.
        blur(pix, w, h, radius, 1, w);
        blur(pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blur(int[] pix, int len, int lines, int radius, int step, int lineStep) {
        // Copying each line first keeps every average based on unblurred values even though pix is
        // overwritten in place.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                line[i] = pix[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends and n counts what it holds: radius 2 at i
                // = 0 averages k = 0..2, so n = 3; radius 0 leaves every pixel as it was.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    // Unsigned shift, so an alpha of 255 adds 255 rather than a negative value.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel average, e.g. (10 + 11 + 11) / 3 = 10.
                pix[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
