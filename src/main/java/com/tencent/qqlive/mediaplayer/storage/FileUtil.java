/*
 * Creates an empty file, making any missing parent folders first.
 */
package com.tencent.qqlive.mediaplayer.storage;

import java.io.File;
import java.io.IOException;

public class FileUtil {
	/** Makes the file and its folders; true once it exists. */
	public static boolean createFile(File file) {
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// If the folders can't be made, createNewFile throws and the result is false.
				parent.mkdirs();
			}
			// An existing file, or a folder of that name, already counts as success.
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
}
