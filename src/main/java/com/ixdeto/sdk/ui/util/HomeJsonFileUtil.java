/*
 * Keeps a home menu list as a JSON file and key/value data in properties files under a "logFile"
 * folder. Each path sits under LiveConstants.rootFolder when Utils.isSdcardExist() is true, and
 * under an app-private directory otherwise. That check runs again on every call, so the same name
 * can point to a different file if storage state changes. The public file methods are synchronized
 * on the one shared instance, so reads and writes are serialized. The asynchronous writers queue a
 * WriteReportInfoTask on a single-thread executor, which then calls the synchronous writers.
 */
package com.ixdeto.sdk.ui.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixdeto.sdk.pushstream.manager.util.FileUtils;
import com.ixdeto.sdk.ui.bean.Menus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeJsonFileUtil {
	private static HomeJsonFileUtil instance = null;
	/**
	 * A single worker thread runs queued property writes one at a time in submission order, so two
	 * async writes reach the file in the order they were called.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * Lazily creates the one instance, and the lock stops two threads from each building their
	 * own; the synchronized instance methods all lock on this object.
	 */
	public synchronized static HomeJsonFileUtil getInstance(){
		if(instance == null){
			instance = new HomeJsonFileUtil();
		}
		
		return instance;
	}
	
	private HomeJsonFileUtil(){
		
	}
	
	/**
	 * True only if the menu file exists at the path for the current storage state; any exception
	 * gives false.
	 */
	public synchronized boolean homeTypeFileExist(Context context){
		boolean result = false;
		try{
			File writefile = null;
			if(Utils.isSdcardExist()){
				writefile = new File(LiveConstants.rootFolder+"/"+"homeFile"+File.separator+"homeClassifyJson");
			}else{
				writefile = new File(context.getDir("homeFile", Context.MODE_PRIVATE).getAbsolutePath() + "/" + "homeClassifyJson");
			}
			
			if(writefile.exists()){
				result = true;
			}
		}catch(Exception e){}
		
		return result;
	}
	
	/**
	 * Replaces the whole menu file with infoJson, because PrintWriter truncates the file;
	 * readHomeTypeList expects this to be a JSON array of objects. Errors are printed, not thrown.
	 */
	@SuppressWarnings("unused")
	public synchronized void writeHomeTypeList(Context context, String infoJson) {
		File writefile = null;
		if(Utils.isSdcardExist()){
			writefile = new File(LiveConstants.rootFolder+"/"+"homeFile"+File.separator+"homeClassifyJson");
		}else{
			writefile = new File(context.getDir("homeFile", Context.MODE_PRIVATE).getAbsolutePath() + "/" + "homeClassifyJson");
		}
		
		// Parent folders are created first because createNewFile throws IOException when the
		// parent directory is missing.
		if(!writefile.exists()){
			writefile.getParentFile().mkdirs();
            try {
                writefile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
		
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(writefile.getAbsoluteFile());
			pw.print(infoJson);
			pw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally{
			if(pw != null){
				try{
					pw.close();
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Never returns null: a missing or empty file, or text that is not a JSON array, gives an
	 * empty list.
	 */
	public synchronized ArrayList<Menus> readHomeTypeList(Context context) {
		ArrayList<Menus> listMenus = new ArrayList<Menus>();
		File readfile = null;
		if(Utils.isSdcardExist()){
			readfile = new File(LiveConstants.rootFolder+"/"+"homeFile"+File.separator+"homeClassifyJson");
		}else{
			readfile = new File(context.getDir("homeFile", Context.MODE_PRIVATE).getAbsolutePath() + "/" + "homeClassifyJson");
		}
		
		if(readfile.exists()){
			StringBuilder json = new StringBuilder();
			
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(readfile.getAbsoluteFile()));
				String line = null;
				try {
					// Lines are joined with "\n", and all "\n" are removed again below. For
					// example, lines "[{" and "}]" become "[{}]".
					while ((line = br.readLine()) != null) {
						json.append(line);
      				json.append("\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally{
				if(br != null){
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			String temp = json.toString();
			temp = temp.replace("\n", "");
			temp = temp.trim();
			JSONArray array = null;
			if(!TextUtils.isEmpty(temp)){
				try {
					array = new JSONArray(temp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if(array != null && array.length() != 0){
				// A Menus is added for every index even when getJSONObject or a field read throws,
				// so the list is as long as the array and a bad element appears as a partly or
				// wholly unset Menus.
				for(int i = 0; i < array.length(); i++){
					Menus menus = new Menus();
					try {
						JSONObject object = array.getJSONObject(i);
						// Each key is optional; an absent key leaves that Menus field at its
						// default.
						if(object.has("command")){
							menus.setCommand(object.getString("command"));
						}
						
						if(object.has("menuId")){
							menus.setMenuId(object.getString("menuId"));
						}
						
						if(object.has("menuName")){
							menus.setMenuName(object.getString("menuName"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					listMenus.add(menus);
				}
			}
		}
		
		return listMenus;
	}
	
	/**
	 * 该方法建议在子线程中使用
	 * @param context
	 * @param fileName
	 * @param key
	 * @param value
	 * @param append
	 */
	@SuppressWarnings("resource")
	public synchronized void writePropertiesByFileNameOld(Context context, String fileName, String key, String value, boolean append){
		// Loads logFile/<fileName>.properties, sets one key, and rewrites the whole file. With
		// append and an existing key, the new value goes first: existing "a" plus new "b" stores
		// "b\na". A null value is stored as "".
		File destinationFile = null;
		if(Utils.isSdcardExist()){
			destinationFile = new File(LiveConstants.rootFolder+File.separator+"logFile"+File.separator+fileName+".properties");
		}else{
			destinationFile = new File(context.getDir("logFile", Context.MODE_PRIVATE).getAbsolutePath()+File.separator+fileName+".properties");
		}

        // Creates the file if it is missing so the FileInputStream below can open it; an empty
        // file loads as empty Properties.
        if(!destinationFile.exists()){
        	destinationFile.getParentFile().mkdirs();
            try {
            	destinationFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        Properties props = new Properties();
        try {
			InputStream is = new FileInputStream(destinationFile);
			try{
				props.load(is);
			}finally{
				is.close();
			}
			if(append){
				if(props.containsKey(key)){
					value = value + "\n" + props.getProperty(key);
				}
			}
			props.setProperty(key, toUtf8Code(value == null ? "" : value));
			FileOutputStream os = new FileOutputStream(destinationFile);
			try{
				props.store(os, "utf-8");
			}finally{
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Orders newest first: the file with the larger lastModified sorts earlier.
	 */
	public class FileComparator implements Comparator<FileInfo>{
		@Override
		public int compare(FileInfo object1, FileInfo object2) {
			return object1.lastModified < object2.lastModified ? 1 : -1;
		}
	}
	
	/**
	 * Snapshot of a file's name, path and modification time, taken once so sorting does not query
	 * the file system again.
	 */
	private class FileInfo{
		public String name;
		public String path;
		public long lastModified;
	}
	
	public synchronized void writeBakPropertiesByFileName(Context context, String fileName, Map<String, String> propertiesMap){
	}
	
	/**
	 * Merges every map entry into the existing properties in a single load and store; keys not in
	 * the map keep their old values. A null value is stored as "", and there is no append mode.
	 */
	public synchronized void writePropertiesByFileNameOld(Context context, String fileName, Map<String, String> map){
		File destinationFile = null;
		
		if(Utils.isSdcardExist()){
			destinationFile = new File(LiveConstants.rootFolder+File.separator+"logFile"+File.separator+fileName+".properties");
		}else{
			destinationFile = new File(context.getDir("logFile", Context.MODE_PRIVATE).getAbsolutePath()+File.separator+fileName+".properties");
		}

        if(!destinationFile.exists()){
        	destinationFile.getParentFile().mkdirs();
            try {
            	destinationFile.createNewFile();    
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        Properties props = new Properties();
        try {
			InputStream is = new FileInputStream(destinationFile);
			try{
				props.load(is);
			}finally{
				is.close();
			}
			for(Map.Entry<String, String> entry : map.entrySet()){
				if(entry.getValue() == null){
					props.setProperty(entry.getKey(), "");
				}else{
					props.setProperty(entry.getKey(), toUtf8Code(entry.getValue()));
				}
			}
			FileOutputStream os = new FileOutputStream(destinationFile);
			try{
				props.store(os, "utf-8");
			}finally{
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for null input. Otherwise it rebuilds the string from its UTF-8 bytes using the
	 * platform default charset, which is UTF-8 on Android, so the result equals the input there.
	 */
	private String toUtf8Code(String str){
		String returnValue = null;
		if(str != null){
			try {
				returnValue = new String(str.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return returnValue;
	}
	
	/**
	 * Returns every property of logFile/<fileName>.properties as a new HashMap. As a side effect
	 * it creates an empty file when none exists. On an IOException it returns whatever was
	 * collected, usually an empty map.
	 */
	public synchronized Map<String, String> readPropertiesByFileName(Context context, String fileName){
		Map<String, String> map = new HashMap<String, String>();
		
		File resultFile = null;
		if(Utils.isSdcardExist()){
			resultFile = new File(LiveConstants.rootFolder+File.separator+"logFile"+File.separator+fileName+".properties");
		}else{
			resultFile = new File(context.getDir("logFile", Context.MODE_PRIVATE).getAbsolutePath()+File.separator+fileName+".properties");
		}
		
		if(!resultFile.exists()){
			resultFile.getParentFile().mkdirs();
			try {
				resultFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Properties props = new Properties();
        try {
			InputStream is = new FileInputStream(resultFile);
			try{
				props.load(is);
			}finally{
				is.close();
			}
			Enumeration<?> en = props.propertyNames();
			if(en.hasMoreElements()){
				while (en.hasMoreElements()) {
					String key =  (String) en.nextElement();
					map.put(key, props.getProperty(key));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        return map;
	}
	
	/**
	 * Copies rather than renames, so this method leaves the old file in place. Any existing target
	 * is deleted first, even when the old file is missing. The result is true only if the old file
	 * exists and FileUtils.copyFile returns without an IOException.
	 */
	public synchronized boolean renamePropertiesByFileName(Context context, String oldFileName, String newFileName){
		boolean success = false;
		
		File oldFile = null;
		File newFile = null;
			if(Utils.isSdcardExist()){
				oldFile = new File(LiveConstants.rootFolder+File.separator+"logFile"+File.separator+oldFileName+".properties");
				newFile = new File(LiveConstants.rootFolder+File.separator+"logFile"+File.separator+newFileName+".properties");
			}else{
				oldFile = new File(context.getDir("logFile", Context.MODE_PRIVATE).getAbsolutePath()+File.separator+oldFileName+".properties");
				newFile = new File(context.getDir("logFile", Context.MODE_PRIVATE).getAbsolutePath()+File.separator+newFileName+".properties");
			}
		
		if(newFile.exists()){
			newFile.delete();
		}
		if(oldFile.exists()){
			try{
				FileUtils.copyFile(oldFile, newFile);
				success = true;
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	/**
	 * Removes the whole logFileSuccess folder with its contents through FileUtils.deleteDirectory;
	 * failures are swallowed.
	 */
	public synchronized void deletePropertiesByFileName(Context context, String fileName, boolean success){
		File deleteFile = null;
		if(Utils.isSdcardExist()){
			deleteFile = new File(LiveConstants.rootFolder+File.separator+"logFileSuccess");
		}else{
			deleteFile = new File(context.getDir("logFileSuccess", Context.MODE_PRIVATE).getAbsolutePath());
		}
		
		if(deleteFile.exists()){
			try {
				FileUtils.deleteDirectory(deleteFile);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns a base name without ".properties", ready to pass back as fileName. It returns
	 * <fileName>_bak if that file exists, otherwise the newest matching file in logFile, otherwise
	 * "". Example: fileName "r" with r_fault1.properties (modified at 100) and r_bak2.properties
	 * (modified at 200) returns "r_bak2".
	 */
	public synchronized String getSecondProperties(Context context, final String fileName){
		String bakFileName = fileName+"_bak";
		
		boolean isExistNew = false;
		String readFileName = "";
		File newResultFile = null;
		if(Utils.isSdcardExist()){
			newResultFile = new File(LiveConstants.rootFolder+File.separator+"logFile"+File.separator+bakFileName+".properties");
		}else{
			newResultFile = new File(context.getDir("logFile", Context.MODE_PRIVATE).getAbsolutePath()+File.separator+bakFileName+".properties");
		}
		
		if(newResultFile.exists()){
			isExistNew = true;
			readFileName = bakFileName;
		}
		
		if(!isExistNew){	//若原来...bak文件不存在，则查找是否有...fault或之前是否有命名规则不一致的bak文件
			File resultFolder = null;
			if(Utils.isSdcardExist()){
				resultFolder = new File(LiveConstants.rootFolder+File.separator+"logFile");
			}else{
				resultFolder = new File(context.getDir("logFile", Context.MODE_PRIVATE).getAbsolutePath());
			}
			
			if(resultFolder.exists()){
				if(resultFolder.isDirectory()){
					try{
						// Prefix matching also accepts suffixed names such as
						// <fileName>_bak2.properties and <fileName>_fault_x.properties.
						File[] files = resultFolder.listFiles(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								if((filename.startsWith(fileName+"_fault") || filename.startsWith(fileName+"_bak")) && filename.endsWith(".properties")){
									return true;
								}else{
									return false;
								}
							}
						});
						
						// A null or empty listing leaves readFileName as "".
						if(files != null && files.length > 0){
							List<FileInfo> listFiles = new ArrayList<FileInfo>();
							for(int i = 0; i < files.length; i++){
								File file = files[i];
								FileInfo fileInfo = new FileInfo();
								fileInfo.name = file.getName();
								fileInfo.path = file.getPath();
								fileInfo.lastModified = file.lastModified();
								listFiles.add(fileInfo);
							}
							
							Collections.sort(listFiles, new FileComparator());
							if(listFiles != null && listFiles.size() > 0){
								if(listFiles.get(0) != null){
									if(listFiles.get(0).name != null){
										readFileName = listFiles.get(0).name;
									}
								}
							}
							
							if(!TextUtils.isEmpty(readFileName)){
								readFileName = readFileName.replaceAll(".properties", "");
							}
						}
					}catch(Exception e){}
				}
			}
		}
		
		return readFileName;
	}
	
    /**
     * Queues a one-key write. A null key gives an empty map: with append true nothing is written,
     * and with append false the file is still loaded and stored again.
     */
    public void writePropertiesByFileName(Context context, String fileName, String key, String value, boolean append){
    	Map<String, String> params = new HashMap<String, String>();
    	if(key != null){
    		params.put(key, value);
    	}

    	WriteReportInfoTask task = new WriteReportInfoTask();
		// The four values are positional; doInBackground casts them by index, so this order must
		// match.
		task.executeOnExecutor(executor, context, fileName, params, append);
    }

    /**
     * Skips a null or empty map and always writes without append, as one merged load and store.
     */
    public void writePropertiesByFileName(Context context, String fileName, Map params){
    	if(params != null && params.size() > 0){
    		WriteReportInfoTask task = new WriteReportInfoTask();
    		task.executeOnExecutor(executor, context, fileName, params, false);
    	}
    }
    
    /**
     * Runs on the executor thread. The writers it calls are synchronized, so while it writes,
     * every other synchronized method on the instance waits.
     */
    class WriteReportInfoTask extends AsyncTask<Object, Object, Object>{
    	@Override
    	protected String doInBackground(Object... params) {
    		if(params != null){
    			Context context = (Context) params[0];
    			String fileName = (String) params[1];
    			Map<String, String> map = (Map<String, String>) params[2];
    			boolean append = (Boolean) params[3];

    			// Append mode writes key by key, and each key goes through a full load and store
    			// of the file.
    			if(append){
    				Set<Map.Entry<String, String>> entrySet = map.entrySet();
    				for(Map.Entry<String, String> entry : entrySet){
    					writePropertiesByFileNameOld(context, fileName, entry.getKey(), entry.getValue(), true);
    				}
    			}else{
    				writePropertiesByFileNameOld(context, fileName, map);
    			}
    		}
    		
    		return null;
    	}
    }
    
}
