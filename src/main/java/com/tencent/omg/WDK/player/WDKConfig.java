/*
 * Forwards analytics settings to two configuration classes, com.tencent.odk.player.StatConfig and
 * com.tencent.omg.stat.StatConfig, so both reporting paths get the same values. Callers set an
 * option once here instead of setting each class separately.
 */
package com.tencent.omg.WDK.player;

import android.content.Context;
import android.util.Log;

import com.tencent.odk.player.StatConfig;

public class WDKConfig {

	 /**
	  * The flag is logged with Log.e, at error priority, before it is applied to both
	  * configurations.
	  */
	 public static void setDebugEnable(boolean flag) {
		 Log.e("debug_tag", "debug flag = " + flag);
	        StatConfig.setDebugEnable(flag);
	        com.tencent.omg.stat.StatConfig.setDebugEnable(flag);
	    }

	 public static void setStatSendStrategy(int strategy) {
	        
	    }

	 public static void setStatSendStrategy(Context ctx, int strategy) {
	       
	    }
	 /**
	  * The odk.player configuration is set first and the omg.stat one second. Every forwarding
	  * setter below keeps this order.
	  */
	 public static void setMaxStoreEventCount(int maxCount) {
	        StatConfig.setMaxStoreEventCount(maxCount);
	        com.tencent.omg.stat.StatConfig.setMaxStoreEventCount(maxCount);
	    }
	 public static void setMaxBatchReportCount(int maxCount) {
	        StatConfig.setMaxBatchReportCount(maxCount);
	        com.tencent.omg.stat.StatConfig.setMaxBatchReportCount(maxCount);
	    }
	 public static void setAutoExceptionCaught(boolean catchEnable) {
	        StatConfig.setAutoExceptionCaught(catchEnable);
	        com.tencent.omg.stat.StatConfig.setAutoExceptionCaught(catchEnable);
	    }
	 public static void setMaxSendRetryCount(int maxRetryCount) {
	        StatConfig.setMaxSendRetryCount(maxRetryCount);
	        com.tencent.omg.stat.StatConfig.setMaxSendRetryCount(maxRetryCount);
	    }
	 public static void setInstallChannel(String channel) {
	        StatConfig.setInstallChannel(channel);
	        com.tencent.omg.stat.StatConfig.setInstallChannel(channel);
	    }
	 public static void setAppKey(String appKey) {
		 StatConfig.setAppKey(appKey);
		 com.tencent.omg.stat.StatConfig.setAppKey(appKey);
	    }
	 
	 /**
	  * Unlike the other forwarding setters, this one takes a Context and passes it unchanged to
	  * both configurations.
	  */
	 public static void setCustomUserId(Context ctx, String userId) {
	        StatConfig.setCustomUserId(ctx, userId);
	        com.tencent.omg.stat.StatConfig.setCustomUserId(ctx, userId);
	    }
}
