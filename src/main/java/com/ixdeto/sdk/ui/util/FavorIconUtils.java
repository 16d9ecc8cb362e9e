/*
 * Downloads a zip of like icons on a new thread, checks its MD5 against the expected value,
 * extracts the png and jpg entries into a new timestamped folder, and stores that folder's path in
 * preferences under the MD5 key. isExistFavorFolder uses that key to check for a non-empty folder,
 * and setFavorIcon gives a ChatView a provider that decodes the folder's files into bitmaps.
 * Results go through the static callBack field, which each download replaces when given a non-null
 * callback, so it is shared by every download in progress. Callbacks run on the download thread,
 * not the caller's thread.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import com.ixdeto.sdk.ui.view.ChatView;
import com.ixdeto.sdk.ui.view.FavorLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>点赞图标工具类
 * @ClassName: FavorIconUtils 
 *
 */

public class FavorIconUtils {
	
	/**
	 * Written at the start of each download thread and read by upZipFile when it finishes.
	 */
	static FavorCallBack callBack = null;
	
    public static boolean isExistFavorFolder(String favorIconMD5, Context context){
    	boolean isExist = false;
    	// Preferences map an MD5 to the folder upZipFile extracted into; the default "" means no
    	// download has finished for it.
    	String favorIconUrl = PreferenceUtil.getString(favorIconMD5, "", context);
    	File favorDir = null;
        if (!TextUtils.isEmpty(favorIconUrl)) {
            favorDir = new File(favorIconUrl);
            // True only if the folder exists and holds at least one entry of any kind.
            if (favorDir.exists() && favorDir.listFiles().length > 0) {
            	isExist = true;
            }
        }
        return isExist;
    }
    
	public interface DownIconListener {
		void downLoadSuceess(String iconUrl);
	}

	/**
	 * Downloads the icons; the listener gets the folder once they are in place.
	 */
	public static void downloadFavorIcon(String likeIconUrl, String likeIconMd5, Context context,
			final DownIconListener listener) {
		// Download errors are ignored here; the listener only hears about success, and receives
		// the folder path.
		downloadFavorIcon(likeIconUrl, likeIconMd5, context, new FavorCallBack() {
			@Override
			public void FavorDownloadError() {
			}

			@Override
			public void FavorDownloadComplete(String downloadPath) {
				listener.downLoadSuceess(downloadPath);
			}
		});
	}

	/**
	 * Downloads the icons; the listener gets the md5 once they are in place.
	 */
	public static void downloadFavorIcon(String likeIconUrl, final String likeIconMd5, Context context,
			final LetvCallback.OnLetvSuccessListener listener) {
		downloadFavorIcon(likeIconUrl, likeIconMd5, context, new FavorCallBack() {
			@Override
			public void FavorDownloadError() {
			}

			@Override
			public void FavorDownloadComplete(String downloadPath) {
				// This listener receives the MD5, not the path; the path can be looked up under
				// that key in preferences.
				listener.onSuccess(likeIconMd5);
			}
		});
	}

	public static void downloadFavorIcon(final String likeIconUrl, final String likeIconMd5, final Context context, final FavorCallBack favorCallBack) {
		new Thread(){
			@Override
			public void run() {
				// A null callback keeps whatever callback an earlier download set.
				if(favorCallBack != null){
					callBack = favorCallBack;
				}
				if(TextUtils.isEmpty(likeIconUrl)){
					if(callBack != null){
						callBack.FavorDownloadError();
					}
					return;
				}
				File file = null;
				File iconFile = null;
				String savePath = "";
				// Uses LiveConstants.rootFolder/favorIcon when external storage is present,
				// otherwise the app-private favorIcon directory.
				if(Utils.isSdcardExist()){
					savePath = LiveConstants.rootFolder + "/favorIcon";
				}else{
					savePath = context.getDir("favorIcon", Context.MODE_PRIVATE).getAbsolutePath();
				}
				file = new File(savePath);
				if(!file.exists()){
					file.mkdirs();
				}
				long timeStamp = System.currentTimeMillis();
				// Both names share one timestamp, e.g. 1000 gives icon_zip_1000 for the archive
				// and icon_1000 for the extracted folder.
				String unZipFileName = "icon_" + timeStamp;
				String zipFileName = "icon_zip_" + timeStamp;
				iconFile = new File(file.getAbsolutePath() + File.separator + zipFileName);
				HttpURLConnection urlConnection = null;
				InputStream inStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					urlConnection = (HttpURLConnection) new URL(likeIconUrl).openConnection();
					int code = urlConnection.getResponseCode();
					// Any status other than 200 is thrown and becomes FavorDownloadError in the
					// catch below.
					if(code == HttpURLConnection.HTTP_OK){
						inStream = urlConnection.getInputStream();
						fileOutputStream = new FileOutputStream(iconFile);
						int len = 0;
						byte[] buff = new byte[1024];
						while ((len = inStream.read(buff)) != -1) {
							fileOutputStream.write(buff, 0, len);
						}
						fileOutputStream.flush();
						inStream.close();
						
						// The MD5 is computed over the whole downloaded archive and must match
						// likeIconMd5 exactly before extraction.
						String fileMd5 = MD5Util.fileMd5(iconFile);
						if(!TextUtils.isEmpty(fileMd5) && fileMd5.equals(likeIconMd5)){
							// upZipFile calls FavorDownloadComplete itself; anything it throws is
							// caught here and reported as FavorDownloadError.
							upZipFile(iconFile, savePath + File.separator + unZipFileName, likeIconMd5, context);
						}else{
							throw new Exception("MD5不匹配");
						}
					}else{
						throw new Exception("状态码错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(callBack != null){
						callBack.FavorDownloadError();
					}
				} finally{
					// Closing in finally releases both streams on every path, including after the
					// early close above.
					if(inStream != null){
						try {
							inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(fileOutputStream != null){
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
	
	/** 
     * 解压缩功能. 
     * 将zipFile文件解压到folderPath目录下. 
     * @throws Exception 
     */  
    public static void upZipFile(File zipFile, String folderPath, String likeIconMd5, Context context)throws Exception{  
    	ZipFile zfile = null;
    	try {
			File desDir = new File(folderPath);  
			if(!desDir.exists()){  
			    desDir.mkdirs();  
			}  
			// Entry names are decoded as GBK.
			zfile = new ZipFile(zipFile, "GBK");  
			Enumeration zList = zfile.getEntries();  
			ZipEntry ze = null;  
			byte[] buf = new byte[1024];  
			while(zList.hasMoreElements()){  
			    ze = (ZipEntry) zList.nextElement();     
			    
				// Only the last part of an entry name is used later, so entries in subfolders are
				// flattened into folderPath, and two entries with the same file name leave the
				// later one's contents.
				File f = new File(folderPath + File.separator + ze.getName());
			    if(ze.isDirectory()){  
			    	
			    }else{  
			    	// The extension check is case-sensitive, so an entry ending in ".PNG" is
			    	// skipped.
			    	if(!(f.getName().endsWith(".png") || f.getName().endsWith(".jpg"))){
			    		continue;
			    	}
			        File realFile = getRealFileName(folderPath, f.getName());  
			        if(!realFile.exists()){
			        	realFile.createNewFile(); 
			        }
			        InputStream is = zfile.getInputStream(ze);  
			        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(realFile));  
			        int readLen = 0;  
			        while ((readLen=is.read(buf)) > 0) {  
			            bos.write(buf, 0, readLen);  
			        }
			        bos.flush();
			        bos.close();  
			    }
			}  
			
			// The archive is deleted, the preference written and success reported only after every
			// entry has been extracted.
			zipFile.delete();
			PreferenceUtil.putString(likeIconMd5, folderPath, context);
			if(callBack != null){
				callBack.FavorDownloadComplete(folderPath);
			}
		} catch (Exception e) {
			// Rethrown so the download thread's catch reports the failure.
			throw e;
		} finally{
			if(zfile!= null){
				try {
					zfile.close();
				} catch (Exception e) {
				}
			}
		}
    }  
      
      
    /** 
     * 给定根目录，返回一个相对路径所对应的实际文件名. 
     * @param baseDir 指定根目录 
     * @param absFileName 相对路径名，来自于ZipEntry中的name 
     * @return java.io.File 实际的文件 
     */  
    public static File getRealFileName(String baseDir, String absFileName){  
        // Creates the base folder if needed and returns base + separator + name without creating
        // the file itself.
        File ret = new File(baseDir);  
        if(!ret.exists()){  
            ret.mkdirs();  
        }  
         ret = new File(ret.getAbsolutePath() + File.separator + absFileName);
         return ret;  
    }
    
    /**
     * Only registers the provider; the folder is read and decoded when FavorLayout calls
     * initFavorDrawables.
     */
    public static void setFavorIcon(ChatView chatView, final String localFavorPath, Context context){
    	if(chatView != null){
    		chatView.setRegisterFavorDrawables(new FavorLayout.RegisterFavorDrawables() {
    			
    			@Override
    			public List<Bitmap> initFavorDrawables() {
    				List<Bitmap> lists = null;
    				File favorDir = new File(localFavorPath);
    				// Returns null when the folder is missing or empty, otherwise one entry per
    				// file in the folder.
    				if(favorDir.exists() && favorDir.listFiles().length>0){
    					int length = favorDir.listFiles().length;
    					lists = new ArrayList<Bitmap>();
    					File[] favorIcons = favorDir.listFiles();
    					for(int i = 0; i < length; i ++){
    						Bitmap bitmap = null;
    						if(favorIcons[i] != null && favorIcons[i].isFile()){
    							try {
    								bitmap = BitmapFactory.decodeFile(favorIcons[i].getAbsolutePath());
    								lists.add(bitmap);
    							} catch (Exception e) {
    								e.printStackTrace();
    							}
    						}
    					}
    					return lists;
    				}
    				return lists;
    			}
    		});
    	}
    }
    
    /**
     * Outcomes of a download: an error with no detail, or completion with the extracted folder
     * path.
     */
    public interface FavorCallBack{
    	public void FavorDownloadError();
    	public void FavorDownloadComplete(String downloadPath);
    }
}
