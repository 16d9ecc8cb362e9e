/*
 * Keeps ad material in one local directory, the static adDir. It downloads files over HTTP into
 * that directory, checks whether a cached file exists, builds file paths and URIs for it, decodes
 * cached or downloaded images into bitmaps, and deletes single files or the whole folder. Each
 * download first calls createNewAdFolder, which makes sure the directory exists and holds a
 * .nomedia marker. It then streams the body in 1024-byte chunks into a file named after the last
 * URL path segment, and a failed download deletes that file. Image decoding starts from a sample
 * size chosen from the data length and a budget based on screen size, and raises the sample size
 * after each OutOfMemoryError.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;

import com.zalnera.videoplayer.DirectoryManager;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.UnicomHttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class AdUtils {

	/**
	 * Every path in this class is built by string concatenation onto this value, so a name lands
	 * inside the directory only if the value ends with a separator; getAdPathInSdcardByUrl and
	 * loadImgFromSdcard add their own "/".
	 */
	private static String adDir = DirectoryManager.AD_DIR;

	/**
	 * Returns the smallest s with s*s*maxSize >= length, because inSampleSize s shrinks both width
	 * and height by s. Example: length 307200 with a 61440 budget gives 61440 and then 245760,
	 * both too small, so the answer is 3 (552960); length 0 gives 1.
	 */
	private static int calculateSampleSize(long length, Context context) {
		int sampleSize = 1;
		long maxSize = getMaxSize(context);
		while (sampleSize * sampleSize * maxSize < length) {
			sampleSize++;
		}
		return sampleSize;
	}

	private static Bitmap decodeBytes(Context context, byte[] bb) {
		Bitmap ret = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int sampleSizeInit = calculateSampleSize(bb.length, context);
		int sampleSize = sampleSizeInit;

		// Only OutOfMemoryError repeats the loop, with the sample size one larger and a gc hint;
		// there is no retry limit. If decodeByteArray returns null for undecodable data, the break
		// still runs and null is returned.
		while (ret == null) {
			// get the right image through decode buffer
			try {
				opts.inSampleSize = sampleSize;
				LogUtils.error("opts.inSampleSize=" + sampleSize);
				ret = BitmapFactory.decodeByteArray(bb, 0, bb.length, opts);
				break;

			} catch (OutOfMemoryError e) {
				LogUtils.error(e.toString(), e);

				sampleSize++;
				ret = null;
				System.gc();

			}
		}
		return ret;

	}

	/**
	 * Takes the text after the last dot; without a dot lastIndexOf gives -1, so the whole string
	 * comes back, and the result is never null.
	 */
	private static String getFileExtension(String fileName) {
		return fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length());
	}

	/**
	 * Returns the text after the last "/" of the trimmed URL, an empty string if the URL ends in
	 * "/", and null when the URL is null or fails URLUtil.isValidUrl.
	 */
	private static String getFileNameFromUrl(String url) {
		String filename = null;
		if (url != null && URLUtil.isValidUrl(url.trim())) {
			filename = url.trim()
					.substring(url.trim().lastIndexOf("/") + 1);

		}
		return filename;
	}

	/**
	 * The marker path is dirName plus ".nomedia", which tells the Android media scanner to skip
	 * the folder; if the directory does not exist, createNewFile throws and the failure is only
	 * logged.
	 */
	private static void createNoMediaFile(String dirName) {
		File norfile = new File(dirName + ".nomedia");
		if (!norfile.exists()) {
			try {
				norfile.createNewFile();
				LogUtils.error("nomedia文件创建成功");
			} catch (IOException e) {
				LogUtils.error(e.toString(), e);
				LogUtils.error("nomedia文件创建失败");
			}
		} else {
			LogUtils.error(".nomedia文件存在");
		}

	}

	/**
	 * The result is true exactly when a file named by the last path segment exists in adDir;
	 * despite the log text, no sizes are compared. A string without "/" is used whole as the name.
	 */
	public static boolean compareLocalAdFromRemote(String literalContent) {
		boolean result = false;
		String adFilename = null;
		if (literalContent != null) {

			adFilename = literalContent.substring(literalContent
					.lastIndexOf("/") + 1);
			LogUtils
					.error("compareLocalAdFromRemote  adFilename:"
							+ adFilename);

			File file = new File(adDir + adFilename);
			if (!file.exists()) {
				LogUtils.error("jdoe SD卡上不存在广告" + literalContent);
			} else {
				LogUtils.error("jdoe SD卡上存在广告,开始比较大小"
						+ literalContent);

				result=true;

			}
		}
		return result;
	}
	
	/**
	 * Behaves the same as compareLocalAdFromRemote and returns true for any existing file of that
	 * name.
	 */
	public static boolean compareLocalFileToRemote(String literalContent) {
		boolean result = false;
		String adFilename = null;
		if (literalContent != null) {

			adFilename = literalContent.substring(literalContent
					.lastIndexOf("/") + 1);
			LogUtils
					.error("compareLocalAdFromRemote  adFilename:"
							+ adFilename);

			File file = new File(adDir + adFilename);
			if (!file.exists()) {
				LogUtils.error("jdoe SD卡上不存在广告" + literalContent);
			} else {
				LogUtils.error("jdoe SD卡上存在广告,开始比较大小"
						+ literalContent);

				LogUtils.error("跳过比较大小");
				result=true;
			}
		}
		return result;
	}

	/**
	 * Uses the same retry scheme as decodeBytes, but reads from a path; length is supplied by the
	 * caller and only sets the starting sample size.
	 */
	public static Bitmap createBitmap(Context context, String fileAbsName,
			long length) {
		Bitmap ret = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int sampleSizeInit = calculateSampleSize(length, context);
		int sampleSize = sampleSizeInit;

		while (ret == null) {
			// get the right image through decode buffer
			try {
				opts.inSampleSize = sampleSize;
				LogUtils.error("opts.inSampleSize=" + sampleSize);
				ret = BitmapFactory.decodeFile(fileAbsName, opts);
				break;

			} catch (OutOfMemoryError e) {
				LogUtils.error(e.toString(), e);

				sampleSize++;
				ret = null;
				System.gc();

			}
		}
		return ret;

	}

	/**
	 * Returns false only when the path is missing and external storage is not mounted. A regular
	 * file sitting at the path is deleted before the marker is written.
	 */
	public static boolean createNewAdFolder() {

		boolean result = true;

		File file = new File(adDir);

		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
			createNoMediaFile(adDir);
		} else {

			if (AdUtils.existSdCard()) {
				file.mkdirs();
				createNoMediaFile(adDir);
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Saves to a name chosen by the caller and reports no result; the early return inside the try
	 * still runs the finally block, which closes the stream.
	 */
	public static void downLoadFile(String fileUrl, String adFilename) {

		InputStream is = null;

		byte[] b = new byte[1024];
		int len;

		FileOutputStream fos = null;
		boolean isSave = true;
		HttpURLConnection conn = null;

		if (existSdCard()) {
			LogUtils.error("SDCARD 存在");
			LogUtils.error("jdoe 下载文件:" + fileUrl);

			if (URLUtil.isValidUrl(fileUrl)) {
				try {
					conn = (HttpURLConnection) UnicomHttpUtil.getConntion(
							fileUrl, null);
					conn.setDoInput(true);
					// Allows 10 seconds to connect and 15 seconds between reads; a timeout reaches
					// the catch below.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.connect();
					is = conn.getInputStream();

					// The folder is prepared only after the connection is open.
					isSave = createNewAdFolder();
					File file = new File(adDir + adFilename);
					if (isSave) {

						file.createNewFile();
						fos = new FileOutputStream(file);
					} else {
						LogUtils.error("jdoe 创建广告文件夹失败");
						return;
					}

					while ((len = is.read(b)) != -1) {
						if (isSave) {

							fos.write(b, 0, len);
						}
					}

					if (isSave) {
						fos.flush();
					}
					LogUtils.error("jdoe 广告文件下载成功" + fileUrl);
				} catch (Exception e) {
					// Any exception, including a connect failure before the file is opened,
					// deletes an existing file with this name.
					removeAdFile(adFilename);
					LogUtils.error(fileUrl, e);

				} finally {
					if (is != null)

						try {
							is.close();
						} catch (IOException e) {
							LogUtils.error(e.toString(), e);
						}

					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
							LogUtils.error(e.toString(), e);
						}

				}

			} else {
				LogUtils.error("文件名不合法");
			}
		} else {
			LogUtils.error("SDCARD 不存在");
		}

	}

	
	/**
	 * Derives the file name from the URL and returns true only after the whole body has been
	 * written and flushed; every other path returns false.
	 */
	public static boolean downLoadFile(String fileUrl){
		
		InputStream is = null;

		byte[] b = new byte[1024];
		int len;

		FileOutputStream fos = null;
		boolean isSave = true;
		HttpURLConnection conn = null;
		boolean downloadResult=false;
 
		if (existSdCard()) {
			LogUtils.error("jdoe SDCARD 存在"+" 下载文件:" + fileUrl);

			
			if (URLUtil.isValidUrl(fileUrl)) {
				try {
					conn = (HttpURLConnection) UnicomHttpUtil.getConntion(
							fileUrl, null);
					conn.setDoInput(true);
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.connect();
					is = conn.getInputStream();

					isSave = createNewAdFolder();
				
					
					String adFilename=fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
					File file = new File(adDir + adFilename);
					if (isSave) {

						file.createNewFile();
						fos = new FileOutputStream(file);
					} else {
						LogUtils.error("jdoe 创建广告文件夹失败"+fileUrl);
						return false;
					}

					while ((len = is.read(b)) != -1) {
						if (isSave) {

							fos.write(b, 0, len);
						}
					}

					if (isSave) {
						fos.flush();
					}
					downloadResult=true;
					LogUtils.error("jdoe 广告文件下载成功" + fileUrl);
				} catch (Exception e) {
					LogUtils.error("jdoe 下载广告失败: error=" + e.toString() + ", url=" + fileUrl);
					// The name is derived again because the variable declared inside the try is
					// out of scope here.
					String adFilename=fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
					removeAdFile(adFilename);
					downloadResult=false;

				} finally {
					if (is != null)

						try {
							is.close();
						} catch (IOException e) {
							LogUtils.error(e.toString(), e);
						}

					if (fos != null)
						try {
							fos.close();
						} catch (IOException e) {
							LogUtils.error(e.toString(), e);
						}

				}

			} else {
				LogUtils.error("jdoe 文件名不合法"+fileUrl);
			}
		} else {
			LogUtils.error("jdoe SDCARD 不存在");
		}
		
		
		return downloadResult;
	}
	
	/**
	 * Only the fully mounted state counts, so read-only or missing storage gives false.
	 */
	public static boolean existSdCard() {

		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

	}

	public static String getAdPathInSdcardByUrl(String url) {

		LogUtils.error("获取文件在sdcard中的路径");

		String fileName = AdUtils.getFileNameFromUrl(url);

		// The extra "/" leaves a doubled separator when adDir already ends with one, which File
		// collapses; a null file name produces a path ending in "null", and that file normally
		// does not exist.
		String newPath = adDir + "/" + fileName;

		File newFile = new File(newPath);
		LogUtils.error(newFile.getPath());
		if (newFile.exists())
			return newFile.getPath();
		else
			return null;
	}

	public static Uri getAdUri(String name) {
		File file = new File(adDir + name);
		if (file.exists())
			return Uri.parse("file://" + adDir + name);
		else
			return null;

	}

	/**
	 * Returns the same string that getAdUri parses, or null when the file is missing.
	 */
	public static String getAdUriStr(String name) {
		File file = new File(adDir + name);
		if (file.exists())
			return "file://" + adDir + name;
		else
			return null;

	}

	/**
	 * Creates only the last level of strDirName if it is missing, then joins the two strings
	 * without adding a separator.
	 */
	public static File getFilePath(String strDirName, String strFileName) {
		// Directory DIR will be created if it does not exist
		makeRootDirectory(strDirName);
		File fp = null;
		try {
			fp = new File(strDirName + strFileName);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return fp;
	}

	/**
	 * Picks a byte budget from the screen pixel count: up to 153600 px gives 20 KB, up to 518400
	 * px gives 60 KB, and anything larger gives 120 KB, so a 1280x720 screen (921600 px) gets 120
	 * KB.
	 */
	public static long getMaxSize(Context context) {
		DisplayMetrics displaymetrics = context.getResources()
				.getDisplayMetrics();
		int i = displaymetrics.widthPixels;
		int j = displaymetrics.heightPixels;
		int k = i * j;
		int maxSize;
		if (k <= 640 * 240) {
			maxSize = 20 * 1024;
		} else if (k <= 960 * 540) {
			maxSize = 60 * 1024;
		} else {
			maxSize = 120 * 1024;
		}

		return maxSize;
	}

	/**
	 * Accepts only the JPEG and PNG MIME types, ignoring case; null or empty input gives false.
	 */
	public static boolean isImgAd(String mimeType) {
		return !TextUtils.isEmpty(mimeType)
				&& ("image/jpeg".equalsIgnoreCase(mimeType) || "image/png"
						.equalsIgnoreCase(mimeType));
	}

	public static boolean isValidImgUrl(String url) {
		boolean result = false;

		if (url != null && URLUtil.isValidUrl(url.trim())) {
			String extension = getFileExtension(url.trim());
			String[] imgExtArray = { "jpg", "png", "jpeg" };
			if (extension != null) {
				for (int i = 0; i < imgExtArray.length; i++) {
					if (extension.equalsIgnoreCase(imgExtArray[i])) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Uses the same extension test as isValidImgUrl, but accepts the mp4, 3gp and flv extensions.
	 */
	public static boolean isValidMp4File(String url) {
		boolean result = false;

		if (url != null && URLUtil.isValidUrl(url.trim())) {
			String extension = getFileExtension(url.trim());
			String[] videoExtArray = { "mp4", "3gp", "flv" };
			if (extension != null) {
				for (int i = 0; i < videoExtArray.length; i++) {
					if (extension.equalsIgnoreCase(videoExtArray[i])) {
						result = true;
						break;
					}
				}
			}
		}

		return result;
	}

	public static boolean isVideoAd(String mimeType) {
		return !TextUtils.isEmpty(mimeType)
				&& ("video/3gpp".equalsIgnoreCase(mimeType)
						|| "video/x-flv".equalsIgnoreCase(mimeType) || "video/mp4"
							.equalsIgnoreCase(mimeType));
	}

	/**
	 * Downloads an image, keeps every byte in memory, and copies it to adDir under the last path
	 * segment. It decodes from memory and returns null on any failure. Unlike the download
	 * methods, it passes the context to getConntion.
	 */
	public static Bitmap loadImgFile(Context context, String url) {
		LogUtils.error("jdoe" + " 获取网络图片" + url);
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream input = null;
		byte[] b = new byte[1024];
		int len;
		FileOutputStream fos = null;
		boolean isSave = true;
		long length;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		length = 0;
		long contentLength = 0;
		if (URLUtil.isValidUrl(url)) {
			try {

				conn = (HttpURLConnection) UnicomHttpUtil.getConntion(url,
						context);

				conn.setDoInput(true);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000); // read
				conn.connect();

				// A missing header makes getHeaderField return null, and parseLong then throws
				// NumberFormatException, so 0 here means the length is unknown.
				try {
					contentLength = Long.parseLong(conn
							.getHeaderField("Content-Length"));
				} catch (NumberFormatException e) {
					contentLength = 0;
					LogUtils.error("ad debug: invalid content length "
							+ conn.getHeaderField("Content-Length"));
				}

				input = conn.getInputStream();

				// If the folder cannot be prepared, the image is still downloaded and decoded from
				// memory but no file is written, and length stays 0.
				isSave = createNewAdFolder();
				String adFilename=url.substring(url.lastIndexOf("/") + 1);
				File file = new File(adDir + adFilename);
				if (isSave) {
					file.createNewFile();
					fos = new FileOutputStream(file);
				}
				while ((len = input.read(b)) != -1) {
					bao.write(b, 0, len);
					if (isSave) {
						length += len;
						fos.write(b, 0, len);
					}
				}
				// A mismatch between the announced and saved byte counts is only logged and does
				// not stop decoding.
				if (contentLength != 0 && contentLength != length) {
					LogUtils.error("contentLength error: contentLength="
							+ contentLength + ", totalLen=" + length);
				}

				if (length == 0)
					LogUtils.error("totalLen == 0");

				if (isSave && fos != null) {
					fos.flush();
				}
				byte[] bb = bao.toByteArray();
				bitmap = decodeBytes(context, bb);
				LogUtils.error("jdoe 获取图片成功" + url);
			} catch (ConnectTimeoutException e) {
				LogUtils.error("jdoe 获取图片失败" + url);
				LogUtils.error("AdMaterialTimeoutException");
				// Both timeout kinds and every other exception remove the cached file in the same
				// way; they differ only in the log text.
				removeAdFile(getFileNameFromUrl(url));
				LogUtils.error(e.toString(), e);
			} catch (SocketTimeoutException e) {
				LogUtils.error("jdoe 获取图片失败" + url);
				LogUtils.error("AdMaterialTimeoutException");
				removeAdFile(getFileNameFromUrl(url));
				LogUtils.error(e.toString(), e);
			} catch (Exception e) {
				LogUtils.error("jdoe 获取图片失败" + url);
				LogUtils.error("AdMaterialException");
				removeAdFile(getFileNameFromUrl(url));
				LogUtils.error(e.toString(), e);
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						LogUtils.error(e.toString(), e);
					}
				}
				try {
					bao.close();

				} catch (IOException e) {
					LogUtils.error(e.toString(), e);
				}

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						LogUtils.error(e.toString(), e);
					}
				}
			}
		} else {
			LogUtils.error("AdMaterialException");
		}
		return bitmap;
	}

	// 先判断该文件是否存在，如果存在直接加载。不存在
	public static Bitmap loadImgFromSdcard(Context context, String url) {
		// Reads only the local copy and never downloads; it returns null when the URL gives no
		// name or the file is absent.
		Bitmap bitmap = null;

		createNoMediaFile(adDir);
		LogUtils.error("jdoe 获取本地图片" + url);
		String filename = getFileNameFromUrl(url);

		if (filename == null) {
			LogUtils.error("jdoe 文件名为空,文件不存在" + url);
		} else {
			File file = new File(adDir + "/" + filename);
			if (file.exists()) {
				LogUtils.error("jdoe 文件存在" + url);
				bitmap = createBitmap(context, adDir + "/" + filename,
						file.length());
			} else {
				LogUtils.error("广告文件不存在" + url);
			}
		}

		return bitmap;
	}

	// 创建根缓存目录
	public static void makeRootDirectory(String filePath) {

		// mkdir creates only the final directory level, and any failure is ignored silently.
		try {
			File file = null;
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes adDir plus the name if it exists; a missing file is a no-op.
	 */
	public static void removeAdFile(String filename2) {
		LogUtils.debug("jdoe removeFile " + filename2);
		File file = new File(adDir + filename2);
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * File.delete removes a directory only when it is empty, so a folder that still holds files
	 * gives false; unmounted storage or a missing folder gives true.
	 */
	public static boolean removeAdFileInSdcard() {
		boolean state = true;
		if (existSdCard()) {
			File myFile = new File(adDir);
			if (myFile.exists())
				state = myFile.delete();

		}
		return state;
	}

	/**
	 * Deletes only the folder's direct children and then the folder; the folder delete fails
	 * quietly if a child could not be removed.
	 */
	public static void removeAdFolder() {
		File myFile = new File(adDir);
		if (myFile.exists()) {
			LogUtils.error("jdoe removeAdFolder 文件夹已经存在,开始清空");
			if (myFile.isFile()) {
				myFile.delete();
			} else if (myFile.isDirectory()) { // 如果是文件夹
				File[] files = myFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();

					LogUtils.error(files[i].getName() + "被删除");
				}

				myFile.delete();

			}
		}
	}

}
