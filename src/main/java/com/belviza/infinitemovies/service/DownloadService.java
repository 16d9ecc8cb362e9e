/*
 * Runs download jobs started through intents and polls free storage while any jobs are queued. An
 * add_to_download intent builds a DownloadJob from the serialized DownloadEntity and queues it
 * with the shared DownloadProvider. Both the add action and the check action cancel the old timer
 * and start a new repeating free-space check. That check ends itself when the queue is empty or
 * after it broadcasts a low-space action, and downloadEnded stops the service once the last queued
 * job completes.
 */
package com.belviza.infinitemovies.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.download.ContainSizeManager;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.download.DownloadHelper;
import com.belviza.infinitemovies.download.DownloadJob;
import com.belviza.infinitemovies.download.DownloadJobListener;
import com.belviza.infinitemovies.download.DownloadProvider;
import com.belviza.infinitemovies.manager.Downloader;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.StringUtils2;
import com.belviza.infinitemovies.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class DownloadService extends Service {
	public static final String extraDownloadEntity = "download_entity";
	public static final String actionAddToDownload = "add_to_download";
	public static final String actionCheckSdcardFreesize = "check_sdcard_freesize";
	private Notification n;
	NotificationManager nm = null;
	private DownloadProvider downloadProvider;
	private ContainSizeManager containSizeManager;
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The provider comes from the application's download manager, so this service and the rest
		// of the app share one download queue.
		downloadProvider = MoviesApplication.getInstance()
				.getDownloadManager().getProvider();
		containSizeManager = new ContainSizeManager();	
	}


	/*
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action.equals(actionAddToDownload)) {
				startDownload(
						(DownloadEntity) intent
								.getSerializableExtra(extraDownloadEntity),
						startId);
				// Cancelling first keeps only one timer running, because scheduleFreeSpaceCheck
				// overwrites the field and an uncancelled timer would keep polling out of reach.
				if(timer!=null){
					timer.cancel();
				}
				scheduleFreeSpaceCheck();
			}
			if (action.equals(actionCheckSdcardFreesize)) {
				if(timer!=null){
					timer.cancel();
				}
				scheduleFreeSpaceCheck();
			}
		}
		// The default return value asks the system to restart a killed service, possibly with a
		// null intent, which the check at the top of this method handles.
		return super.onStartCommand(intent, flags, startId);
	}

	public void startDownload(DownloadEntity entity, int startId) {

		String path;

		// A blank entity path falls back to the default download directory.
		if (StringUtils2.isBlank(entity.getPath())) {
			path = DownloadHelper.getDownloadPath();
		} else {
			path = entity.getPath();
		}

		DownloadJob job = new DownloadJob(entity, path);
		job.setIndex(entity.getIndex());
		job.setIsAllow3GDownload(Downloader.getInstance().isMobileDownloadEnabled());
		// The listener is attached and the job started only if the provider accepts it into the
		// queue, and a job that is not accepted is not started.
		if (downloadProvider.queueDownload(job)) {
			job.setListener(downloadListener);
			job.start();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtils.showLongToast(getApplicationContext(), "no");
				break;
			default:
				break;
			}

		};
	};

	public void scheduleFreeSpaceCheck() {

		timer = new Timer();
		// The timer uses delay and period values of 1000 * 10 ms, so the first check runs 10
		// seconds after scheduling and then every 10 seconds on the timer's own thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// An empty queue ends the polling, so a later start intent is needed to resume it.
				if (downloadProvider.getQueuedDownloads().size() == 0) {
					timer.cancel();
					return;
				}
				double f = containSizeManager.getFreeSize();
				// At or below 100 the low-space broadcast is sent once, and checking stops until
				// the next add or check intent.
				if (f <= 100) {
					Intent intent = new Intent();
					intent.setAction("com.kuaikan.SDCARDNOSPACE");
					sendBroadcast(intent);
					timer.cancel();
				}
			}
		}, 1000 * 10, 1000 * 10);
	}

	private DownloadJobListener downloadListener = new DownloadJobListener() {

		@Override
		public void downloadStarted(DownloadJob job) {

		}

		@Override
		public void downloadPaused(DownloadJob job) {

		}

		@Override
		public void downloadOnDownloading(DownloadJob job) {

		}

		@Override
		public void downloadOnPause(DownloadJob job) {
			if (job != null) {
				nm.cancel((int) job.getTotalSize());
			}
		}

		@Override
		public void downloadEnded(DownloadJob job) {
			LogUtil.logInfo("kpl", "下载成功：downloadEnded");
			String name = job.getEntity().getDisplayName();
			Toast.makeText(DownloadService.this, name + " 已下载完成", Toast.LENGTH_SHORT).show();
			// The finished job is passed to downloadCompleted before the queue size is read, so
			// when the last job ends the size is 0 and the service stops itself.
			downloadProvider.downloadCompleted(job);
			if (downloadProvider.getQueuedDownloads().size() == 0) {
				if(timer!=null){
					timer.cancel();
				}
				stopSelf();
			}
		}

		@Override
		public void updateNotifyOnDownloading(DownloadJob job) {

		}

		private void checkJobEntity(Context context, String episodeId,
				String activity, String downloadFormat, double size,
				DownloadJob job, int status) {
			if (job != null && job.getEntity() == null) {
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
