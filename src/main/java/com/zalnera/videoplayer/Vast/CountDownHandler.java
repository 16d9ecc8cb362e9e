/*
 * Runs the ad countdown one tick per second on the handler's thread. Each tick fires the ad's
 * tracking for its position, lowers both the all-ads and the current-ad counters, reports them,
 * and posts the next tick while the current ad has time left. When the all-ads counter reaches
 * zero, it signals the end of display and the finish, then tears down the monitor. When only the
 * current ad ends, it reports onAdPlayed, and a new countPlayTime call is needed for the next ad.
 * State travels in the message bundle, and the left time is mirrored into the manager.
 */
package com.zalnera.videoplayer.Vast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalnera.videoplayer.utils.LogUtils;

final class CountDownHandler extends Handler {

    final VastAdInfoManager manager;

    CountDownHandler(VastAdInfoManager pManager) {
        manager = pManager;
    }

    @Override
    public final void handleMessage(Message msg) {

        switch (msg.what) {

            case 1000:

                Bundle bundle = msg.getData();
                int TotalCountDown = bundle.getInt("TotalCountDown");
                int CurrentAdTotalTime = bundle.getInt("CurrentAdTotalTime");
                int CurrentAdLeftTime = bundle.getInt("CurrentAdLeftTime");
                VastAdInfo mediaInfo = null;

                if (msg.obj != null) {
                    mediaInfo = (VastAdInfo) msg.obj;

                }

                // Tracking is sent with the value before decrementing, so the first tick sees left
                // time equal to total time.
                manager.sendVastAdDac(manager.context, CurrentAdTotalTime,
                        CurrentAdLeftTime, mediaInfo);

                // With TotalCountDown 3 and CurrentAdLeftTime 3, successive ticks report 2/2, 1/1
                // and 0/0; the last one triggers the finish callbacks and schedules nothing more.
                TotalCountDown--;
                CurrentAdLeftTime--;
                // Mirrored so that setAdPause can resume the countdown from this value.
                manager.currentAdLeftTime = CurrentAdLeftTime;

                LogUtils.error("TotalCountDown=" + TotalCountDown
                        + ", CurrentAdLeftTime=" + CurrentAdLeftTime
                        + ", CurrentAdTotalTime=" + CurrentAdTotalTime);

                if (manager.playStatusListener != null) {
                    manager.playStatusListener.onTimesCountDown(
                            TotalCountDown, CurrentAdLeftTime);

                }

                if (TotalCountDown <= 0) {

                    if (manager.monitorListener != null) {
                        manager.monitorListener.onDisplayAdEnd();
                    }

                    if (manager.playStatusListener != null) {
                        manager.playStatusListener.onAdFinished();

                    }

                    VastAdMonitor.unitAdMaster();

                } else {

                    if (CurrentAdLeftTime <= 0 && manager.playStatusListener != null) {
                        manager.playStatusListener.onAdPlayed();

                    }

                }

                // Drops any stray pending tick, so only the one posted below stays queued.
                removeMessages(1000);

                // The chain continues only while the current ad has time left, so it stops at the
                // end of each ad even when later ads remain.
                if (CurrentAdLeftTime > 0) {
                    Message nextMsg = obtainMessage(1000);
                    bundle.putInt("TotalCountDown", TotalCountDown);
                    bundle.putInt("CurrentAdTotalTime", CurrentAdTotalTime);
                    bundle.putInt("CurrentAdLeftTime", CurrentAdLeftTime);
                    nextMsg.obj = mediaInfo;
                    nextMsg.setData(bundle);
                    sendMessageDelayed(nextMsg, 1000);

                }
                break;

        }

    }

}
