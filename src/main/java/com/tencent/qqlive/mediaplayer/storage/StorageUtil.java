/*
 * Only builds the path and creates nothing, e.g. getFile(ctx, "a", "b.txt") gives the cache
 * directory, then a, then b.txt.
 */
package com.tencent.qqlive.mediaplayer.storage;

import android.content.Context;

import java.io.File;

/** Where the player keeps its files: a folder of the app's cache directory. */
public class StorageUtil {
	public static File getFile(Context context, String folder, String name) {
		return new File(new File(context.getCacheDir(), folder), name);
	}
}
