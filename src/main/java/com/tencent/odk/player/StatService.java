package com.tencent.odk.player;

import android.content.Context;

import com.tencent.odk.player.client.service.report.OdkManager;
import com.tencent.odk.player.client.util.PlayerLog;

import java.util.Properties;

/**
 * Public entry points; each call checks the context and hands off to the OdkManager singleton.
 */
public class StatService {

    /**
     * record event with a position information and a value which describes event more.
     * @param context
     * @param eventId
     * @param value
     */
    public static void trackCustomKVEvent(Context context, String eventId, Properties value) {
        // A null context is logged and dropped, because the manager singleton needs it.
        if (context == null) {
            PlayerLog.error("trackCustomKVEvent The Context can not be null!");
            return;
        }
        // Passes null as the third argument, so a key-value event carries no extra data in that
        // slot.
        OdkManager.getInstance(context).trackCustomEndEvent(context, eventId, null, value);
    }

	/**
	 * report an exception.
	 * @param context
	 * @param e
	 */
	public static void reportException(Context context, Throwable e) {
		if (context == null) {
			PlayerLog.error("reportException The Context can not be null!");
			return;
		}
		OdkManager.getInstance(context).reportException(context, e);
	}

}
