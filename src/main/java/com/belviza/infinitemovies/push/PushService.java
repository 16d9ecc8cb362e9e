/*
 * Polls the server for push messages on an alarm. startPush sets an RTC_WAKEUP alarm that starts
 * this service. onCreate holds a partial wake lock and starts PushRegisterTask. Each loader
 * outcome reschedules the next alarm and stops the service, and onDestroy then cancels the task
 * and releases the lock. The last request time and the interval in seconds live in Downloader and
 * are shared by the scheduling and throttling code.
 */
package com.belviza.infinitemovies.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.manager.Downloader;
import com.belviza.infinitemovies.model.PushMessage;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.parser.PushParser;
import com.belviza.infinitemovies.request.BaseLoader;
import com.belviza.infinitemovies.utils.CdeManager;
import com.ixvolin.http.bean.ApiResult;

public class PushService extends Service {

    PushRegisterTask registrationTask;
    
    private static final String TAG = PushService.class.getSimpleName();

    PowerManager.WakeLock wakeLock;
    
    /**
     * Schedules the next poll one push interval after the last request (at once when that has
     * passed).
     */
    public static void startPush(Context context) {
        // Example: with an interval of 3600 s, the alarm lands 3,600,000 ms after the last
        // request. The 1000L factor makes the multiplication run in long.
        long next = Downloader.getInstance().getLastPushRequestTime()
                + Downloader.getInstance().getPushInterval() * 1000L;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set with an equal PendingIntent replaces the earlier alarm, so at most one poll is ever
        // pending.
        am.set(AlarmManager.RTC_WAKEUP, next, pollIntent(context));
    }
    
    public static void stopPush(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pollIntent(context));
    }

    /**
     * startPush and stopPush build this intent the same way, so cancel matches the alarm that set
     * created.
     */
    private static PendingIntent pollIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, PushService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is held from creation until onDestroy, so the device stays awake while the
        // request runs.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire();
        registrationTask = new PushRegisterTask(this);
        registrationTask.start();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onDestroy() {
        // The task is cancelled if it is still running when the service is destroyed.
        if (!registrationTask.isCancelled()) {
            registrationTask.cancel();
        }
        // Pairs with the acquire in onCreate. This depends on onCreate having finished.
        wakeLock.release();
        super.onDestroy();
    }
    
    class PushRegisterTask extends BaseLoader<PushMessage> {

        public PushRegisterTask(Context context) {
            super(context);
        }

        @Override
        public ApiResult<PushMessage> createRequest() {
            // Stays null when too little time has passed, so no request is made.
            ApiResult<PushMessage> result = null;
            long lastRequest = Downloader.getInstance().getLastPushRequestTime();
            long now = System.currentTimeMillis();
            // the interval is in seconds; request slightly (10 s) early
            if (now - lastRequest >= (Downloader.getInstance().getPushInterval() - 10) * 1000) {
                // The time is stamped before the request, so a failed request still pushes the
                // next alarm a full interval ahead.
                Downloader.getInstance().setLastPushRequestTime(now);
                result = MoviesHttpApi.loadPush(new PushParser());
            }
            return result;
        }

        @Override
        public void onRequestSuccess(int requestCode, PushMessage data) {
            if (data != null) {
                CdeManager cdeManager = CdeManager.getInstance(MoviesApplication.getInstance());
                // The CDE helper is started if it is not ready before the notification is shown.
                if (!cdeManager.getHelper().isReady()) {
                    cdeManager.start();
                }
                PushNotifier.showNotification(PushService.this, data);
            }
            int frequency = data.getFrequency();
            // A positive frequency from the server replaces the interval. Zero or a negative value
            // keeps the current one.
            if (frequency > 0) {
                Downloader.getInstance().setPushInterval(frequency);
            }
            // Rescheduling before stopSelf keeps polling going, and stopping leads to onDestroy
            // releasing the wake lock.
            startPush(PushService.this);
            PushService.this.stopSelf();
        }

        @Override
        public void onStart() {
            // Stamps the time, reschedules and stops when the loader reports that it has started.
            Downloader.getInstance().setLastPushRequestTime(System.currentTimeMillis());
            startPush(PushService.this);
            PushService.this.stopSelf();
        }

		@Override
		public void onNetworkUnavailable() {
			// Stamping now makes the next attempt wait a full interval instead of retrying at
			// once.
			Downloader.getInstance().setLastPushRequestTime(System.currentTimeMillis());
            startPush(PushService.this);
            PushService.this.stopSelf();
		}

		@Override
		public void onRequestFailed(int errorCode, String msg) {
			// Failure paths leave the timestamp alone. The next alarm is based on the time stamped
			// when the request was made.
			startPush(PushService.this);
            PushService.this.stopSelf();
		}

		@Override
		public void onDataNull(int requestCode, String msg) {
			startPush(PushService.this);
            PushService.this.stopSelf();
		}

		@Override
		public void onRequestError(int status, String msg) {
			startPush(PushService.this);
            PushService.this.stopSelf();
		}

		@Override
		public void onDataUnchanged() {
			startPush(PushService.this);
            PushService.this.stopSelf();
		}
    }
    
    
}
