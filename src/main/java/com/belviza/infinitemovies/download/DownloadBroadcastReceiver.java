/*
 * Starts and pauses the download manager's queued jobs in response to system and app broadcasts.
 * On a connectivity change, each job's status is compared with the network it last saw, stored
 * through setLastConnectivityState as 0 for none, 1 for Wi-Fi and 2 for mobile; jobs resume on
 * Wi-Fi, pause on mobile unless they allow mobile downloads, and pause when offline. Other actions
 * pause status-2 jobs when storage fills, media is removed, a player starts or mobile downloading
 * is refused, and start status-0 jobs when those conditions lift. Jobs with exception type 4 or 2
 * are skipped by the restart paths here. User messages go through setNotification, except in one
 * package name, which shows a Toast instead.
 */
package com.belviza.infinitemovies.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.ui.activity.DownloadActivity;
import com.belviza.infinitemovies.utils.FileLogger;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.NetworkUtils2;
import com.belnodex.video.R;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
	public static final String NET_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final String SPEED_ACTION = "com.funshion.video.CUTDOWNLOADSPEED";
    
	public static final String  SDCARD_NOSPACE_ACTION = "com.kuaikan.SDCARDNOSPACE";
	private static final String DOWNLOADCAN3G = "com.funshion.video.DOWNLOADCAN3G";

	public static final String TAG = "DownloadBroadcastReceiver";
	private static final int FAILURE = 1;
	/**
	 * 通知栏通知id
	 */
	public static final int 				 NOTIFICATION_ID		= TAG.hashCode();
	/**
	 * 网络切换时，是否第一次提示
	 */
	public boolean onlyFirst = true;

	/**
	 * The ticker argument becomes the content title, while text is used both as the content text
	 * and as the ticker. Every call posts under the same NOTIFICATION_ID, so it replaces the
	 * previous notification; in a loop over several jobs, only the last message stays visible.
	 */
	@SuppressWarnings("deprecation")
	public static void setNotification(Context context, String ticker,
			String text) {
		LogUtil.logInfo(TAG, "set notification");
		/* 通知服务 */
		NotificationManager notifiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		/* 大图标 */
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.ic_launcher);
		// This requires ic_launcher to resolve to a BitmapDrawable; any other drawable type makes
		// this cast throw ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

		/* 创建显示信息PendingIntent实体 */
		PackageManager pm = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launcher activity, and
		// the next line would then throw.
		Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
		intent.setPackage(null);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// With request code 0 and no flags, a matching PendingIntent from an earlier call is
		// reused rather than recreated.
		PendingIntent showInfo = PendingIntent.getActivity(context, 0, intent,
				0);
		builder.setLargeIcon(bitmap).setSmallIcon(R.drawable.ic_launcher).setContentTitle(ticker).setContentText(text).setTicker(text).setContentIntent(showInfo);
		Notification newWorkNotification = builder.getNotification();
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		newWorkNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		/* 通知 */
		notifiManager.notify(DownloadBroadcastReceiver.NOTIFICATION_ID,
				newWorkNotification);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {

		if (context == null) {
			return;
		}
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		// Every non-empty action is written to the file log before dispatch, so unhandled actions
		// still show up there.
		FileLogger.logError(TAG, "action == " + action);
		if (NET_ACTION.equals(action)) {
			// Resetting here means the "continue by hand" message below fires for at most one job
			// per connectivity broadcast.
			onlyFirst = true;
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			/* 判断是否未断网 */
			if (manager == null) {
				return;
			}
			NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// If the device reports neither a Wi-Fi nor a mobile interface, the broadcast is ignored
			// entirely, so none of the resume or pause logic below runs.
			if (wifi == null && gprs == null) {
				return;
			}
			boolean wifiConnected = wifi != null && wifi.isConnected();
			boolean gprsConnected = gprs != null && gprs.isConnected();
			if (wifiConnected) {
				FileLogger.logError(TAG, "wifi is connected ");
				/**
				 * 恢复wifi环境需要考虑
				 */
				//restart jobs
				for (DownloadJob job : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
					LogUtil.logError(TAG, "wifi connected job's status is " + job.getStatus() + " " + job.getIsAllow3GDownload() + " " + onlyFirst + " " + job.getLastConnectivityState());
					// Status-0 jobs are restarted unless exception type 4 or 2 marks them; type 4
					// is set when media is removed at the end of onReceive.
					if(job != null && job.getStatus() == 0) {
						// 跳过因空间不足或位置改变而暂停的任务
						if(job.getExceptionType() != 4 && job.getExceptionType() != 2) {
							job.start();
							if(MoviesApplication.getInstance().getAppPackageName().equals("com.chaojishipin.lightningvideo")) {
								Toast.makeText(context, context.getResources().getString(R.string.continue_download_wifi), Toast.LENGTH_SHORT).show();
							} else {
								setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.continue_download_wifi));
							}
						}
					} else if (job != null && job.getStatus() == 3 && job.getIsAllow3GDownload() && onlyFirst && job.getLastConnectivityState() == 2) {
						//如果从移动网环境切换过来，则不恢复，需要暂停，否则有的视频就会陷入到不断抖动的状态
						onlyFirst = false;
						// Such a job stays as it is. onlyFirst has just been cleared, so a second
						// matching job in this loop gets no message.
						if(MoviesApplication.getInstance().getAppPackageName().equals("com.chaojishipin.lightningvideo")) {
							Toast.makeText(context, context.getResources().getString(R.string.please_continue_by_hand), Toast.LENGTH_SHORT).show();
						} else {
							setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.please_continue_by_hand));
						}
					}
					// Every job is stamped 1, so a later switch to mobile can find running jobs
					// coming from Wi-Fi.
					job.setLastConnectivityState(1);
				}
			} 
			// When both networks report connected, only the Wi-Fi branch runs, because this test
			// excludes Wi-Fi.
			if (gprsConnected && !wifiConnected) {
				FileLogger.logError(TAG, "gprs connected");
				/**
				 * 恢复gprs环境需要考虑wifi环境
				 */
				for (DownloadJob job : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
					LogUtil.logError(TAG, "gprs connected status is " + job.getStatus() + " " + job.getLastConnectivityState());
					// Only jobs that are running and last saw Wi-Fi are affected. Example: a
					// status-2 job stamped 1 whose mobile flag is false is paused with
					// pause_download_mobile; if the flag is true it keeps running and the user is
					// told so.
					if(job.getStatus() == 2 && job.getLastConnectivityState() == 1) {
						if(!job.getIsAllow3GDownload()) {
							job.pauseOnOther(0);
							if(MoviesApplication.getInstance().getAppPackageName().equals("com.chaojishipin.lightningvideo")) {
								Toast.makeText(context, context.getResources().getString(R.string.pause_download_mobile), Toast.LENGTH_SHORT).show();
							} else {
								setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.pause_download_mobile));
							}
						} else {
							//之前已经允许移动网络下载了
							if(MoviesApplication.getInstance().getAppPackageName().equals("com.chaojishipin.lightningvideo")) {
								Toast.makeText(context, context.getResources().getString(R.string.continue_download_mobile), Toast.LENGTH_SHORT).show();
							} else {
								setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.continue_download_mobile));
							}
						}
					}
					// This also requires the mobile flag, so a job paused just above for lacking
					// it is not restarted here.
					if(job.getStatus() == 0 && job.getIsAllow3GDownload() && job.getExceptionType() != 4 && job.getExceptionType() != 2) {
						job.start();
						if(MoviesApplication.getInstance().getAppPackageName().equals("com.chaojishipin.lightningvideo")) {
							Toast.makeText(context, context.getResources().getString(R.string.continue_download_no_net_to_mobile), Toast.LENGTH_SHORT).show();
						} else {
							setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.continue_download_no_net_to_mobile));
						}
					}
					// Stamping 2 lets the Wi-Fi branch recognise a status-3 job that arrived from
					// mobile.
					job.setLastConnectivityState(2);
				}
			} 
			// At most one of the Wi-Fi and mobile checks above runs in one broadcast. This block runs
			// only when neither network is connected.
			if ((wifi == null || wifi.getState() != null) && (gprs == null || gprs.getState() != null)) {
				if (!wifiConnected && !gprsConnected) {
					FileLogger.logError(TAG, "no network");
					// 变为暂停状态
					for (DownloadJob job : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
						if(job.getStatus() == 2){
							job.pauseOnOther(0);
							if(MoviesApplication.getInstance().getAppPackageName().equals("com.chaojishipin.lightningvideo")) {
								Toast.makeText(context, context.getResources().getString(R.string.pause_download_no_network), Toast.LENGTH_SHORT).show();
							} else {
								setNotification(context, context.getResources().getString(R.string.download_pause_title), context.getResources().getString(R.string.pause_download_no_network));
							}
						}
						// Stamping 0 keeps a job out of both the Wi-Fi-to-mobile case, which needs
						// 1, and the mobile-to-Wi-Fi case, which needs 2, on the next
						// reconnection.
						job.setLastConnectivityState(0);
				    }
				}
			}
		}

		if(DOWNLOADCAN3G.equals(action)) {
			// A missing extra defaults to false, which takes the pause path below.
			boolean isDownloadcan3g = intent.getBooleanExtra("isDownloadcan3g", false);
			int type = NetworkUtils2.getNetworkType(MoviesApplication.getInstance());
			if (type != 2) {
				// 只在移动网络下处理
				return;
			}
			if(!isDownloadcan3g) {
				//如果不能在移动网络下运行
				for(DownloadJob j : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
					if(j != null && j.getStatus() == 2) {
						j.pauseOnOther(0);
					}
				}
			} else {
				// Restarts follow the same rule as on Wi-Fi: only status-0 jobs, and never those
				// with exception type 4 or 2.
				for(DownloadJob j : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
					if(j != null && j.getStatus() == 0) {
						if(j.getExceptionType() == 4 || j.getExceptionType() == 2) {
							continue;
						}
						j.start();
					}
				}
			}
		}
		
		if(SDCARD_NOSPACE_ACTION.equals(action)) {
			// No exception type is set here, so these jobs can be restarted later by the Wi-Fi
			// branch or the other restart paths.
			for(DownloadJob j : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
				if(j != null && j.getStatus() == 2) {
					j.pauseOnOther(0);
				}
			}
		}
		if(SPEED_ACTION.equals(action)) {
			/**
			 * intent 携带的 参数
			 */
			boolean isPlayer = intent.getBooleanExtra("player", false);
			// The playing flag is stored on the application before any job is touched.
			MoviesApplication.getInstance().setPlaying(isPlayer);
			if(isPlayer) {
				//如果正在播放 使下载慢下来 --> 暂停
				for(DownloadJob j : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
					if(j != null && j.getStatus() == 2) {
						j.pauseOnOther(0);
					}
					// Observers are notified once per queued job, whether or not it was paused,
					// and not at all when the queue is empty.
					MoviesApplication.getInstance().getDownloadManager().notifyObservers();
				}
			} else {
				// When playback stops, status-0 jobs resume, again skipping exception types 4 and
				// 2.
				for(DownloadJob j : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
					if(j != null && j.getStatus() == 0) {
						if(j.getExceptionType() == 4 || j.getExceptionType() == 2) {
							continue;
						}
						j.start();
					}
				}
			}
		}
		if(Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			for(DownloadJob j : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
				if(DownloadActivity.containSizeManager != null) {
				}
			}
		}
		
		if(Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
			//sdcard 拔出，需要暂停当前
			//暂停。下载
			// 位置改变
			for(DownloadJob j : MoviesApplication.getInstance().getDownloadManager().getQueuedDownloads()) {
				if(j != null && j.getStatus() == 2) {
					// Exception type 4 is set before pausing, so the restart paths in this
					// receiver leave these jobs paused. Only status-2 jobs are marked.
					j.setExceptionType(4);
					j.pauseOnOther(0);
				}
			}
		}
		if(Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
		}
		if(Intent.ACTION_MEDIA_EJECT.equals(action)) {
		}
	}
}
