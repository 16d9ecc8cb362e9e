/*
 * Runs as an Android service that checks whether a background upgrade download is due, asks the
 * upgrade server for upgrade info, downloads the package over Wi-Fi into a configured folder,
 * checks its MD5, and then offers it for install or schedules the next attempt. Control passes
 * from onStart to HttpUpgradeRequest, then to upgradeCallback, then to DownloadTask, whose
 * onPostExecute either posts a delayed retry to the handler or calls setNext. The fields path,
 * upUrl, upgradeInfo, fileMd5 and newVAppCNName are filled by onStart and the callback before
 * DownloadTask reads them. The retry counter is kept in preferences, not in a field.
 */
package com.letv.component.upgrade.core.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.letv.component.core.async.TaskCallBack;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.core.upgrade.HttpUpgradeRequest;
import com.letv.component.upgrade.utils.LetvUtil;
import com.letv.component.upgrade.utils.RemoteDownloadUtil;
import com.letv.component.upgrade.utils.RootUtil;
import com.letv.component.upgrade.utils.UpgradeHttpApi;
import com.letv.component.upgrade.utils.UpgradePreferenceUtil;
import com.letv.component.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteDownloadTaskService  extends Service{
	/**
	 * Download folder taken from the download config in onStart; every file path here is path, a
	 * separator, then appName.
	 */
	String path;
	UpgradeInfo upgradeInfo ;
	/**
	 * Set only in the callback before the first DownloadTask; retries started by the handler reuse
	 * the same value.
	 */
	String upUrl;
	//文件名称
	public static String appName = "LetvAndroidClient_Remote.apk";
	
	/**
	 * Starting value of curSize in the download loop, which compares the running byte count
	 * against the reported content length.
	 */
	public int  startPosition  = 0;
	/**
	 * The download loop keeps reading only while this is true.
	 */
	private boolean flag = true;
	private  String pcode;
	private  String appkey ;
	String   newVAppCNName;
	String fileMd5;
	public String TAG= "RemoteDownloadTaskService";
	/**
	 * Handles the retry message (what 0) that onPostExecute posts after a failed download. The
	 * counter is checked before it is incremented, so once it reaches 5 the counter is cleared and
	 * setNext ends the run instead of retrying again.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Taken when the message is handled and passed to setNext as the end time of this run.
			long  lastTime = System.currentTimeMillis();

			if(msg.what == 0 ){
				DebugLog.log(TAG, "handleMessage="+UpgradePreferenceUtil.getUpgradeRepeatNum(RemoteDownloadTaskService.this));
				if ( 5   <=  UpgradePreferenceUtil.getUpgradeRepeatNum(RemoteDownloadTaskService.this)) {
 					DebugLog.log(TAG, "handleMessage=stopdown");
 					UpgradePreferenceUtil.clearUpgradeRepeatNum(RemoteDownloadTaskService.this);
		             setNext(lastTime , true);
				}else{
					UpgradePreferenceUtil.addUpgradeRepeatNum(RemoteDownloadTaskService.this);
					DebugLog.log(TAG, "handleMessage="+upgradeInfo);
					if (upgradeInfo != null) {
						// A retry reuses upUrl, path and fileMd5 exactly as the callback left
						// them.
						new DownloadTask().execute();
					}
				}
			} 
		};
	};


	/**
	 * 记录本次时间，安排下一次下载触发，然后停止服务
	 */
	final void setNext(long endTime , boolean isChang) {
		// Both branches do the same work: store endTime as the last download time, store the next
		// time derived from upgradeInfo (null on the first branch) with "desc_02", read it back
		// for setNextDownloadTrigger, and stop the service.
		if (upgradeInfo == null) {
			UpgradePreferenceUtil.setUpgradeLastRemoteDownValue(endTime, RemoteDownloadTaskService.this);  
			UpgradePreferenceUtil.setUpgradeThisRemoteDownValue(upgradeInfo, RemoteDownloadTaskService.this,"desc_02" , endTime);
			RemoteDownloadUtil.setNextDownloadTrigger(RemoteDownloadTaskService.this,UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(RemoteDownloadTaskService.this));
			stopSelf();
		}else{
			UpgradePreferenceUtil.setUpgradeLastRemoteDownValue(endTime, RemoteDownloadTaskService.this);  
			UpgradePreferenceUtil.setUpgradeThisRemoteDownValue(upgradeInfo, RemoteDownloadTaskService.this,"desc_02" , endTime);
			RemoteDownloadUtil.setNextDownloadTrigger(RemoteDownloadTaskService.this,UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(RemoteDownloadTaskService.this));
			stopSelf();
		}
	}
	
	/**
	 * Receives the result of HttpUpgradeRequest. Any nonzero code or null payload ends the run
	 * through setNext. Otherwise the payload is treated as UpgradeInfo.
	 */
	private TaskCallBack upgradeCallback = new TaskCallBack() {

		@Override
		public void callback(int code, String msg, Object t) {
			long  endTime = System.currentTimeMillis();
			DebugLog.log(TAG, "upgradeCallback1="+code);
			if(code != 0) {
				setNext(endTime, true);
			} else {      
				DebugLog.log(TAG, "upgradeCallback2="+code);
				if(t == null) { 
				   setNext(endTime, true);
				} else {
					DebugLog.log(TAG, "upgradeCallback3="+code);
					upgradeInfo = (UpgradeInfo) t;
					//沒有就開啟定時下次下載
					if (upgradeInfo == null) {
						setNext(endTime,true);
					}else{
					  DebugLog.log(TAG, "getUpgrade="+upgradeInfo.getUpgrade());
					  fileMd5  = upgradeInfo.getFileMd5();
						// An upgrade value of 1 means an upgrade is offered. An uptype of 1 skips
						// both download and notification and only reschedules.
						if (1 == upgradeInfo.getUpgrade()) {
							if(1 == upgradeInfo.getUptype()) {
								DebugLog.log(TAG, "强制升级不进行通知栏通知操作");
								setNext(endTime,true);
							} else {
								newVAppCNName = upgradeInfo.getVerName();
								final File  file =  new File(path + File.separator
										+ appName);
								//先验证md5,如果不对的话重新下载
								if (file.isFile() && file.exists() && LetvUtil.checkFileIsIntegrated(fileMd5, file)) {
									DebugLog.log(TAG, "文件已经存在");
									RemoteDownloadUtil.notifyInstall(RemoteDownloadTaskService.this, file, newVAppCNName, upgradeInfo,endTime,false);
									setNext(endTime ,false);
								}else{
									upUrl = upgradeInfo.getUpurl();
									DebugLog.log(TAG, "upUrl="+upUrl);
									new DownloadTask().execute();
								}
							}
						} else {
							setNext(endTime,true);
							DebugLog.log(TAG, "当前已经是最新版本不用升级");
						}
					}
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		DebugLog.setIsDebug(true);
		Log.i(TAG, "onCreate");
		// Clearing the counter here gives each new service instance the full set of retries.
		UpgradePreferenceUtil.clearUpgradeRepeatNum(RemoteDownloadTaskService.this);

	}

	@Override
	public void onDestroy() {
		DebugLog.log(TAG + "onDestroy");
		UpgradePreferenceUtil.clearUpgradeRepeatNum(RemoteDownloadTaskService.this);
	}
	
	/** 
	 * 外部启动
	 * 
	 * */
	@Override
	public void onStart(Intent intent, int startId) {
		// If now is still before the stored next time, the same time is re-armed and the service
		// stops. If the config folder, pcode or appkey is missing, the code only logs: neither
		// stopSelf nor setNext is called on those paths.
		long  lastDownTime = UpgradePreferenceUtil.getUpgradeLastRemoteDownValue(RemoteDownloadTaskService.this);    
		long  nextDownTime = UpgradePreferenceUtil.getUpgradeThisRemoteDownValue(RemoteDownloadTaskService.this);
		long  now = System.currentTimeMillis(); 
		DebugLog.log(TAG, "onStart=1,start="+LetvUtil.unixTimeToDate(lastDownTime)+",currentTimeMillis="+LetvUtil.unixTimeToDate(now)+",end="+LetvUtil.unixTimeToDate(nextDownTime));
		
		if (now < nextDownTime ) {
			RemoteDownloadUtil.setNextDownloadTrigger(RemoteDownloadTaskService.this, nextDownTime);
			stopSelf();
		}else{
			DebugLog.log(TAG, "onStart=2");
			//获取地址参数
	 		if (DownLoadFunction.getInstance(RemoteDownloadTaskService.this).getDownLoadConfig() != null
	 				&& DownLoadFunction.getInstance(RemoteDownloadTaskService.this).getDownLoadConfig().downloadLocation != null) {
				this.path =  DownLoadFunction.getInstance(RemoteDownloadTaskService.this).getDownLoadConfig().downloadLocation ;
				pcode = UpgradeHttpApi.getPcode(); 
				appkey = UpgradeHttpApi.getAppkey();
				if (pcode != null && appkey != null && !pcode.equals("")
						&& !appkey.equals("")) {
					HttpUpgradeRequest task = new HttpUpgradeRequest(RemoteDownloadTaskService.this, upgradeCallback);
					// Runs asynchronously; the result arrives in upgradeCallback.
					task.execute(pcode, appkey);
				}else{
					DebugLog.log(TAG, "pcode或者appkey为空");
				}
			}else{
				DebugLog.log(TAG, "getDownLoadConfig=null");
			} 
		}
	}
	
	  
                        
                        
                        
                        
	
	
	
	@SuppressLint("HandlerLeak") 
	public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected Boolean  doInBackground(String... params) { 
			Boolean  result = false;
			
			DebugLog.log(TAG, " start execute doInBackground ");
			try {
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				URL url = new URL(upUrl);
				HttpURLConnection rulConnection = (HttpURLConnection) url.openConnection();
				rulConnection.setAllowUserInteraction(true);
				// getContentLength gives -1 when the length is unknown. curSize then never equals
				// it, so only end of stream or flag stops the loop.
				int length = rulConnection.getContentLength(); // 长度
				int curSize = startPosition; // 当前下载到的位置
				InputStream is = rulConnection.getInputStream();
				/**将文件先存储在配置地址*/
				String filePath = (path + File.separator + appName);
				File  tempFile = new File(filePath);   
				// 文件不完整则先删除再重新下载
				if(tempFile.exists()  && tempFile.isFile()){
				  // A complete file left by an earlier run counts as success without reading the
				  // stream.
				  if(LetvUtil.checkFileIsIntegrated(fileMd5, tempFile)  ){
					  return true;
				  }else{
					  DebugLog.log(TAG, " file delete ");
					  tempFile.delete();
				  }
				}
				// Without a connection or on a non-Wi-Fi network the result is false, which makes
				// onPostExecute schedule a retry.
				if (!LetvUtil.isConnect(RemoteDownloadTaskService.this) || !LetvUtil.isWifi(RemoteDownloadTaskService.this)) {
                      DebugLog.log(TAG, " upgrade isConnect = not isWifi or not connect ");
                      return false;
				} 
				FileOutputStream fos = new FileOutputStream(tempFile);
				// 1024 * 1024 = 1,048,576 bytes per read.
				int readsize = 1024  * 1024; 
				byte[] buf = new byte[readsize];
				int size = 0;
				DebugLog.log(TAG, " file start downloading ");
				// With a length of 3,000,000, reads of 1,048,576, 1,048,576 and 902,848 bytes
				// bring curSize to exactly 3,000,000, so the loop breaks.
				while (flag && (size = is.read(buf)) != -1) {
					fos.write(buf, 0, size); 
					curSize += size;
					if (curSize == length) {
						break;
					}
				}
				DebugLog.log(TAG, "curSize="+curSize);
				DebugLog.log(TAG, "length="+length);
				is.close();
				fos.close();
				rulConnection.disconnect();
				/**下载成功判断文件是否有*/
			    if (tempFile.exists()) {
			    	/**判断文件的最新md5*/
			    	String mUpgradeInfoFileMd5 =  upgradeInfo.getFileMd5() ;
			    	// The result is true only when the written file matches the MD5 in
			    	// upgradeInfo.
			    	if ( LetvUtil.checkFileIsIntegrated( mUpgradeInfoFileMd5, tempFile ) ) {
			    		result = true ; 
					}else{
						result = false ; 
					}
				}else{
					//或者文件不存在
					result = false ; 
				}
			} catch (Exception e) {
				DebugLog.log(TAG, "Exception="+e.getMessage());
				e.printStackTrace();
				result = false ;
			}
		 return result ;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			//文件下载失败
			if(!result){
				DebugLog.log(TAG, "sendMessageDelayed=30000");
				android.os.Message message = android.os.Message.obtain();
		    	message.what = 0;
		    	handler.sendMessageDelayed(message, 30*1000);
			}else{
				// A success resets the retry budget for the next run.
				UpgradePreferenceUtil.clearUpgradeRepeatNum(RemoteDownloadTaskService.this);
				//文件下载成功
				final String filePath = (path + File.separator + RemoteDownloadTaskService.appName);
				
				DebugLog.log(TAG, "filePath="+filePath);
				//更改文件权限
				LetvUtil.changeFileMode(filePath);
				final File file = new File(filePath);
				long  endTime = System.currentTimeMillis();
				//非静默安装或未root时通知安装
				if (( 1 != upgradeInfo.getIsSilentInstall()  || !RootUtil.isRoot())  
						&& file.isFile() && file.exists()) {
					RemoteDownloadUtil.notifyInstall(RemoteDownloadTaskService.this, file, newVAppCNName, upgradeInfo,endTime,false);
				}
				// False is passed both here and in the callback's already-downloaded branch; every
				// other ending passes true.
				setNext(endTime ,false);
			}
		}
		@Override
		protected void onCancelled() {}
	}
}
