/*
 * Fixed SDK folders under external storage, computed once at class load. Each ends in a slash, so
 * a file name can be appended directly.
 */
package com.zalnera.videoplayer;

import android.os.Environment;

/** Where the SDK keeps its files. */
public class DirectoryManager {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pptv_sdk/";

    /** Downloaded ad media. */
    public static final String AD_DIR = ROOT_DIR + "ad/";
}
