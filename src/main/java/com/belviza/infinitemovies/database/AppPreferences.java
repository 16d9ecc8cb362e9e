/*
 * Keeps small app settings in several private SharedPreferences files, one per concern, through a
 * single instance built with the application context when the class loads. Each setter opens its
 * file, writes one key and commits synchronously, and each getter reads that key back with a
 * fallback default. The filter data is saved with a timestamp, so getSiftData serves it only
 * within sixty seconds of saving and removes it after that. checkFirstLaunch reads its flag and
 * turns it off in the same call, so it returns true only until it has run once.
 */
package com.belviza.infinitemovies.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.utils.DeviceUtils2;

/**
 * SharedPreferences 管理类
 */
public class AppPreferences {

    /**
     * Context behind every getSharedPreferences call; the constructor sets it, so all reads and
     * writes go through the same context.
     */
    private Context context;

    /**
     * The single instance is built when the class loads, so MoviesApplication.getInstance() must already
     * return a context by then.
     */
    private static AppPreferences INSTANCE = new AppPreferences(MoviesApplication.getInstance());

    
    private AppPreferences(Context context) {
        this.context = context;
    }

    public static AppPreferences getInstance() {
        return INSTANCE;
    }
    
    
    /**
     * Names of the preference files; the filter file also uses its own name as the key for its
     * data.
     */
    private static final String SIFT_DATA_PREFS = "siftdata";
    private static final String FIRST_LAUNCH_PREFS = "firstlaunch";
    private static final String IP_PREFS="ip";
    private static final String REPORT_PREFS="report";

    //系统是否初次进入
    private static final String FIRST_TIME_ENTER_KEY = "first_time_enter";
    /**
     * 保存系统是否第一次进入
     * 
     * @param enter
     *            true:为第一次进入 false：已经进入过
     */
    public void setFirstTimeEnter(boolean enter) {
        // This flag lives in a file named after its key, apart from the file checkFirstLaunch
        // uses, so the two first-time flags never affect each other.
        Editor editor = context.getSharedPreferences(FIRST_TIME_ENTER_KEY,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(FIRST_TIME_ENTER_KEY, enter);

        // commit writes synchronously, so a following isFirstTimeEnter already sees the new value.
        editor.commit();
    }

    public boolean isFirstTimeEnter() {
        // Defaults to true, so a fresh install counts as a first entry until
        // setFirstTimeEnter(false) has been called.
        return context.getSharedPreferences(FIRST_TIME_ENTER_KEY,
                Context.MODE_PRIVATE).getBoolean(FIRST_TIME_ENTER_KEY, true);
    }
    
    
    /**
     * 保存公网IP
     * 
     * @param ip
     */
    public void setPublicIp(String ip){
    	   Editor editor = context.getSharedPreferences(IP_PREFS,
                   Context.MODE_PRIVATE).edit();
    	   editor.putString("publicip", ip);
    	   editor.commit();
    }
    /** The device's own address on its network. */
    public String getLocalIp() {
        return DeviceUtils2.getLocalIpAddress();
    }

    public String getPublicIp(){
    	SharedPreferences share=context.getSharedPreferences(IP_PREFS,
                Context.MODE_PRIVATE);
    	Editor editor=share.edit();
    	// Until setPublicIp has stored a value, this returns the device's current local address
    	// instead.
    	return share.getString("publicip", DeviceUtils2.getLocalIpAddress());
    }
    
    /**
     * 保存上报标识
     * @param mRport
     */
     public void setReport(String mRport){
    	 Editor editor = context.getSharedPreferences(REPORT_PREFS,
                 Context.MODE_PRIVATE).edit();
    	 editor.putString("report", mRport);
  	     editor.commit();
     }
     
     public String getReport(){
    	 SharedPreferences share=context.getSharedPreferences(REPORT_PREFS,
                 Context.MODE_PRIVATE);
    	 // Returns "0" when no report flag has ever been saved.
    	 return share.getString("report", "0");
     }
     
     
    /**
     * 保存筛选数据
     */
    public void saveSiftData(String data) {
    	SharedPreferences share = context.getSharedPreferences(SIFT_DATA_PREFS,Context.MODE_PRIVATE);
    	Editor editor = share.edit();
    	editor.putString(SIFT_DATA_PREFS, data);
    	// The save time is stored next to the data so getSiftData can tell how old the data is.
    	editor.putLong("uptime", System.currentTimeMillis());
		editor.commit();
    }
    /**
     * 获取筛选数据 同时判断缓存时间是否过期
     */
    public String getSiftData(){
    	String str="";
    	SharedPreferences share=context.getSharedPreferences(SIFT_DATA_PREFS,Context.MODE_PRIVATE);
    	Editor editor=share.edit();
    	long preTime=share.getLong("uptime", 0);
    	long nowTime=System.currentTimeMillis();
    	long delta=nowTime-preTime;
    	//当前时间与上一次保存时间之差在0到60秒之内时使用缓存数据
    	if (preTime!=0&&delta>=0&&delta<60*1000) {
    		str= share.getString(SIFT_DATA_PREFS, "");
		}else{
			// Only the data key is removed; the old uptime stays and is overwritten by the next
			// save.
			editor.remove(SIFT_DATA_PREFS);
			editor.commit();
		}
    	return str;
    }
    
    /**
     * 检测是否第一次启动
     */
    public boolean checkFirstLaunch() {
        boolean firstLaunch = true;
        SharedPreferences sp = context.getSharedPreferences(FIRST_LAUNCH_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // A missing key reads as true; storing false straight away makes every later call return
        // false.
        firstLaunch = sp.getBoolean(FIRST_LAUNCH_PREFS, firstLaunch);
        if (firstLaunch) {
            editor.putBoolean(FIRST_LAUNCH_PREFS, false);
            editor.commit();
        }
        return firstLaunch;
    }
}
