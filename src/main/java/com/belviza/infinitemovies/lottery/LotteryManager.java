/*
 * Keeps per-spread dates in the private "lottery" preferences and uses them to decide whether to
 * show a spread's pop-up window. It also keeps a one-time "device info posted" flag. Entered dates
 * are written only by recordEnteredTime, and shouldShowPopWinByFrequency only reads them.
 * shouldShowPopWin writes the pop date while it checks, so calling it changes what the next call
 * returns.
 */
package com.belviza.infinitemovies.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.model.SpreadInfo;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LotteryManager {
    
    private static final String LOTTERY_PREF = "lottery";
    private static final String DATE_PATTERN = "yyyyMMdd";
    
    /**
     * Built eagerly when the class loads, using the application object as context. That object
     * must therefore already exist the first time this class is touched.
     */
    private static LotteryManager instance = new LotteryManager(MoviesApplication.getInstance());
    
    private Context context;
    
    private LotteryManager(Context context) {
        this.context = context;
    }
    
    public static LotteryManager getInstance() {
        return instance;
    }
    
    public boolean isDevicePosted() {
        SharedPreferences sp = context.getSharedPreferences(LOTTERY_PREF, Context.MODE_PRIVATE);
        // Defaults to false until markDevicePosted has run once.
        return sp.getBoolean("device_info_posted", false);
    }
    
    public void markDevicePosted() {
        SharedPreferences sp = context.getSharedPreferences(LOTTERY_PREF, Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before this method returns.
        sp.edit().putBoolean("device_info_posted", true).commit();
    }
    
    /**
     * Compares the stored date with today's date as yyyyMMdd strings. The default "never" matches
     * no date, so a spread that has never been entered returns false.
     */
    public boolean isEnteredToday(SpreadInfo spreadInfo) {
        String today = DeviceUtils2.formatNow("yyyyMMdd");
        String lastEntered = getLastEnteredTime(spreadInfo);
        return TextUtils.equals(today, lastEntered);
    }

    public String getLastEnteredTime(SpreadInfo spreadInfo) {
        SharedPreferences sp = context.getSharedPreferences(LOTTERY_PREF, Context.MODE_PRIVATE);
        // The key adds the spread id to a fixed prefix, so each spread keeps its own date. Spreads
        // with equal ids share one date.
        String oldTime = sp.getString("last_entered_time"+spreadInfo.getId(), "never");
        LogUtil.logInfo(LOTTERY_PREF,"menu get oldTime:"+oldTime);
        return oldTime;
    }

    public void recordEnteredTime(SpreadInfo spreadInfo) {
        SharedPreferences sp = context.getSharedPreferences(LOTTERY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Uses the same yyyyMMdd pattern that isEnteredToday compares against. Locale.US keeps the
        // digits ASCII whatever the device locale is.
        SimpleDateFormat formatterOut = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        String currentTime = formatterOut.format(new Date());
        LogUtil.logInfo(LOTTERY_PREF,"menu set currentTime:"+currentTime);
        editor.putString("last_entered_time"+spreadInfo.getId(),currentTime);
        editor.commit();

    }
    
    /**
     * Always stores today as the new pop time. Returns "never_trigged" on the first call for a
     * spread and the previous stored value on every later call.
     */
    public String updateLastPopTime(SpreadInfo spreadInfo) {
        SharedPreferences sp = context.getSharedPreferences(LOTTERY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String today = DeviceUtils2.formatNow("yyyyMMdd");
        // The old value is read before today's date overwrites it. That order lets the caller
        // compare against the previous pop.
        String lastPopTime = sp.getString("last_pop_time"+spreadInfo.getId(), "never_trigged");
        editor.putString("last_pop_time"+spreadInfo.getId(), today);
        editor.commit();
        return lastPopTime;
    }
    
    public boolean shouldShowPopWin(SpreadInfo spreadInfo) {
		// The frequency check runs last because of short-circuiting. A spread with no pop info, or
		// with a flag other than 1, therefore leaves its pop date unchanged.
		return spreadInfo.getPopWinInfo() != null //弹窗数据非空
				&& spreadInfo.getFlag() == 1 //系统配置允许弹窗
				&& checkPopWinFrequency(spreadInfo);
	}
    
    /**
     * Read-only variant keyed on the entered date instead of the pop date. A flag other than 1
     * returns false, and so does a frequency outside 0 to 2.
     */
    public boolean shouldShowPopWinByFrequency(SpreadInfo spreadInfo) {
        if(spreadInfo.getFlag()==1) {
        	// Frequencies 1 and 2 get the same result here: true until the spread is entered
        	// today.
        	switch (spreadInfo.getPopWinInfo().getFrequency()) {
				case 0://total
					return TextUtils.equals("never", getLastEnteredTime(spreadInfo));
				case 1://daily
				case 2://always
					return !isEnteredToday(spreadInfo);
			}
        }
		return false;
    }
    
    private boolean checkPopWinFrequency(SpreadInfo spreadInfo) {
		String today = DeviceUtils2.formatNow("yyyyMMdd");
		// Frequency 0 shows the window once ever, 1 once a day, 2 on every call, and any other
		// value never.
		switch (spreadInfo.getPopWinInfo().getFrequency()) {
            case 0://total
            	// The first call ever sees the "never_trigged" default and returns true. Each
            	// later call sees a stored date and returns false.
            	return TextUtils.equals("never_trigged", updateLastPopTime(spreadInfo));
            case 1://daily
                // The first call of a day sees an older date or the default and returns true. A
                // second call the same day sees today's date and returns false.
                return !TextUtils.equals(today, updateLastPopTime(spreadInfo));
            case 2://always
            	// The date is still stored, so a later change to frequency 0 or 1 will see that a
            	// pop already happened.
            	updateLastPopTime(spreadInfo);
            	return true;
            default://no
            	// Unknown frequencies store nothing.
            	return false;
		}
	}

}
