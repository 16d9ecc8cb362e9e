/*
 * Reports one custom key-value event twice, first through the ODK StatService and then through the
 * omg.stat implementation with the caller's reporting info.
 */
package com.tencent.omg.WDK.player;

import android.content.Context;

import com.tencent.odk.player.StatService;
import com.tencent.omg.stat.StatConfig;
import com.tencent.omg.stat.StatServiceImpl;
import com.tencent.omg.stat.StatSpecifyReportedInfo;

import java.util.Properties;

public class WDKService {

    public static void trackCustomKVEvent(Context ctx, String event,
            Properties propertiesMap, StatSpecifyReportedInfo info) {
    	// Sets the global SDK version and the app key from info before either send. A null info
    	// throws here.
    	StatConfig.setSdkVersion("2.3.3.5");
    	StatConfig.setAppKey(ctx, info.getAppKey());
    	//发送到ODK服务器
    	StatService.trackCustomKVEvent(ctx, event, propertiesMap);
    	
    	//发送到WDK服务器
        StatServiceImpl.trackCustomKVEvent(ctx, event, propertiesMap, info);
    }

}
