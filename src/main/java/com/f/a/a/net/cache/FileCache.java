/*
 * Stores Serializable objects as Base64 text files in one directory, each valid for expiryMillis
 * counted from the file's last-modified time. put writes only when the file is missing or stale,
 * and get returns the object only while the file is fresh. trimToSize wipes the whole directory
 * once it grows past maxCacheSize.
 */
package com.f.a.a.net.cache;

import android.util.Base64;

import com.net.apn.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileCache {

	/**
	 * Expiry presets in milliseconds for the constructor; for example 10 * 60 * 1000 is 600000.
	 */
	protected static final long shortExpiry = 10 * 60 * 1000; // 10min

	protected static final long weekExpiry = 7 * 24 * 60 * 60 * 1000; // 1week

	protected static final long maxCacheSize = 5 * 1024 * 1024; // 5M

	protected String cacheDir;

	protected long expiryMillis;

	public FileCache(String cacheDir, long expiryMillis) {
		this.cacheDir = cacheDir;
		this.expiryMillis = expiryMillis;
	}

	public synchronized void put(Object object, String cacheFile) {
		try {
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				// mkdir creates only the last directory level, so the parent of cacheDir must
				// already exist.
				dir.mkdir();
			}
			File file = new File(dir, cacheFile);
			long currentTime = System.currentTimeMillis();
			// A fresh file is left as it is: with a 10-minute expiry, a put 3 minutes after the
			// last write does nothing, and the new object is not stored.
			if (!isExisting(file)
					|| currentTime - getLastModified(file) >= this.expiryMillis) {

				if (file.exists()) {
					file.delete(); // remove the old cache file
				}
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(
						bos);
				oos.writeObject(object);
				byte[] data = bos.toByteArray();
				bos.close();
				oos.close();

				// Flag 0 is Base64.DEFAULT, which inserts line breaks; get decodes with the same
				// flag to reverse this.
				String valueStr = Base64.encodeToString(data, 0);
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(valueStr.getBytes());
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized Object get(String cacheFile) {
		Object object = null;
		File file = new File(cacheDir, cacheFile);
		long currentTime = System.currentTimeMillis();
		// An age equal to expiryMillis counts as stale here and in put, but removeIfExpired
		// deletes only when the age is strictly greater.
		if (isExisting(file)
				&& currentTime - getLastModified(file) < this.expiryMillis) {
			String str = FileUtils.readFileToString(file);
			if (str != null) {
				try {
					byte[] data = Base64.decode(str, 0);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					ObjectInputStream ois;
					ois = new ObjectInputStream(bais);
					object = ois.readObject();
					bais.close();
					ois.close();
				} catch (Exception e) {
					System.out.println("---" + e);
				}
			}
		}
		return object;
	}

	public void trimToSize() {
		File folder = new File(cacheDir);
		long size = 0;
		try {
			size = FileUtils.getFolderSize(folder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Deletes the whole folder, fresh entries included; put recreates the folder on its next
		// write.
		if (size > maxCacheSize) {
			FileUtils.deleteRecursive(folder);
		}
	}

	public void removeIfExpired(String cacheFile) {
		File dcf = new File(cacheDir, cacheFile);
		long currentTime = System.currentTimeMillis();
		// For a missing file lastModified is 0, so the age exceeds any expiry and the delete is
		// attempted on a file that does not exist.
		long lastModified = getLastModified(dcf);
		if (currentTime - lastModified > expiryMillis) {
			dcf.delete();
		}
	}

	public synchronized void remove(String cacheFile) {
		FileUtils.deleteRecursive(new File(cacheDir, cacheFile));
	}

	public synchronized void clear() {
		FileUtils.deleteRecursive(new File(cacheDir));
	}

	public boolean isExisting(File f) {
		return f.exists();
	}

	public synchronized long getLastModified(File file) {
		return file.lastModified();
	}

}
