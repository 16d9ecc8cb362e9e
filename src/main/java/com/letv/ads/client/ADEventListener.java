/*
 * Single-method callback through which ad events arrive as Android Message objects.
 */
package com.letv.ads.client;

import android.os.Message;

/** Receives ad events; msg.what is the event code, the ad under the data key "adInfo". */
public interface ADEventListener {

    public void onADEvent(Message msg);
}
