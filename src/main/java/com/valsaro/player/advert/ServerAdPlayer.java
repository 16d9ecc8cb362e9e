/*
 * A singleton that decides whether server ads may play and starts the pre-roll (OAD) and pause
 * (PAD) load tasks. Callers set the parent view and play info first, then call playServerOad or
 * showPad. The player holds the state that the tasks and the click and finish callbacks share:
 * currentAd, countDown, popupWindow and the showing and playing flags. reportAndOpen handles
 * clicks, and finishAd and reset tear everything down and drop the singleton.
 */
package com.valsaro.player.advert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsaro.api.SohuPlayVideoByApp;
import com.valsaro.player.model.PlayInfo;
import com.valsaro.player.config.AppContext;
import com.valsaro.player.config.AppSettings;
import com.valsaro.player.config.PreferencesUtil;
import com.valsaro.player.entity.AdItem;
import com.valsaro.player.util.AdConfig;
import com.valsaro.player.sohuvideoapp.AppDownloader;
import com.valsaro.player.sohuvideoapp.AppStatus;
import com.valsaro.player.statistic.StatisticHelper;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.tools.TaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 服务器广告播放控制类，可以控制开始广告和暂停广告
 * 
 */
public class ServerAdPlayer {

	/**
	 * finishAd and reset set this to null, so the next getInstance call builds a new player.
	 */
	private static ServerAdPlayer instance = null;
	static Context context = null;

	/**
	 * Static container shared by OAD and PAD; each show rebuilds its children, and getInstance or
	 * playServerOad recreate it after finishAd or reset null it.
	 */
	static FrameLayout adContainer;

	private static AppSettings settings;
	AdItem currentAd;
	PlayInfo playInfo;
	AdCountDown countDown;

	ViewGroup parentView;

	/**
	 * When false, the next playServerOad skips with reason 2 and sets this back to true, so
	 * exactly one call is skipped.
	 */
	private boolean needPlayOad = true;
	PopupWindow popupWindow;
	boolean showing = false;
	/**
	 * Set when a load starts and checked when it ends; finishAd or reset clear them in between to
	 * keep a loaded ad from showing.
	 */
	boolean oadPlaying = false;
	boolean padPlaying = false;

	public interface AdEventListener {
		void onStart();

		/**
		 * Reasons used: 0 shown and finished or no longer wanted, 2 skipped by setNeedPlayOad, 3
		 * refused by shouldPlayOad, 4 no ad or attach failed.
		 */
		void onFinish(boolean isPreviousFinished, int reason);
		
		void onShown();
	}

	public interface ShowResultCallback {
		void onShowResult(boolean showSuccess);
	}

	public interface OpenResultCallback {
		void onOpenResult(boolean openSuccess);
	}

	public interface FinishCallback{
		void onFinish();
	}
	
	private ServerAdPlayer() {
		context = AppContext.getContext();

		settings = AppSettings.getInstance();

	}

	public static ServerAdPlayer getInstance() {
		if (instance == null) {
			instance = new ServerAdPlayer();
		}
		if (adContainer == null) {
			adContainer = new FrameLayout(context);
		}
		return instance;
	}

	/**
	 * adType 1 is the OAD and 2 the PAD; it picks click statistic 19001 or 19002.
	 */
	void reportAndOpen(int adType) {
		//上报
		long playTime = (playInfo == null) ? 0 : playInfo.getPlayTime();
		int playIndex = (playInfo == null) ? 0 : playInfo.getPlayIndex();
		int type = adType == 1 ? 19001 : 19002;
		StatisticHelper.logAction( type,"" + playTime, ""+playIndex, "");

		//打开
		if(currentAd != null){
			if( adContainer != null )
				adContainer.removeAllViews();
			if(parentView != null)
				parentView.removeView(adContainer);
			if(countDown != null)
				countDown.cancel();
			
			if (currentAd.getEventType() == AdItem.TYPE_URL && TextUtils.isEmpty(currentAd.getClickUrl())){//有url链接但无下载链接则返回
				return;
			}
			if (currentAd.getEventType() == AdItem.TYPE_APP) {
				// If the target app is missing, the click URL is downloaded as a package;
				// otherwise 19026 or 19027 is logged and the app is asked to play the ad's vid.
				if (!AppStatus.isSohuAppInstalled()) { 
					downloadAndInstall(adType, currentAd.getClickUrl(), playTime, playIndex);
				} else {
					StatisticHelper.logAction(adType == 1 ? 19026 : 19027, "" + playTime, "" + playIndex, "");
					SohuPlayVideoByApp.playValsaRoInDetail(AppContext.getContext(), "" + currentAd.getVid(), "", "", "",
							"", String.valueOf(2), "0");

				}
			} else if (currentAd.getEventType() == AdItem.TYPE_URL) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(currentAd.getClickUrl().trim());
				intent.setData(uri);
				// Needed because the activity is started from the application context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (context != null)
					context.startActivity(intent);
			}
		}
	}

	private void downloadAndInstall(int adType, String downloadUrl, long playTime, int playIndex) {
		ApkDownloadCallback callback = new ApkDownloadCallback(this, adType, playTime, playIndex);
		AppDownloader.getInstance().download(callback, downloadUrl, false);
	}

	/**
	 * 创建设置OAD、PAD时弹出窗口的布局参数
	 * 
	 * @param type
	 *            广告类型
	 */
	final FrameLayout.LayoutParams createLayoutParams(int type) {
		// Returns null for types other than 1 and 2. Type 1 is full screen when
		// isServerOADClickFull is set, else a bottom-right box of a third of the longer side plus
		// 50 by a fifth of the shorter side plus 50. A 1280x720 parent gives 476x194.
		FrameLayout.LayoutParams params = null;
		if (1 == type) {
			if (AppSettings.getInstance().isServerOADClickFull()) {
				params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
			} else {
				params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.RIGHT);
				if (parentView.getWidth() > parentView.getHeight()) {
					params.width = parentView.getWidth() / 3 + 50;
					params.height = parentView.getHeight() / 5 + 50;
				} else {
					params.width = parentView.getHeight() / 3 + 50;
					params.height = parentView.getWidth() / 5 + 50;
				}
			}

		} else if (2 == type) {
			// Type 2 is the full image box (three fifths of each side) or a bottom-right box of
			// half its width plus 50 by a quarter of its height plus 50. A 1280x720 parent gives
			// 768x432 or 434x158.
			if (AppSettings.getInstance().isServerPADClickFull()) {
				if (parentView.getWidth() > parentView.getHeight()) {
					params = new FrameLayout.LayoutParams(parentView.getWidth()
							* 3 / 5, parentView.getHeight() * 3 / 5,
							Gravity.CENTER);
				} else {
					params = new FrameLayout.LayoutParams(
							parentView.getHeight() * 3 / 5,
							parentView.getWidth() * 3 / 5, Gravity.CENTER);
				}
			} else {
				params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.RIGHT);

				if (parentView.getWidth() > parentView.getHeight()) {
					params.width = parentView.getWidth() * 3 / 5 / 2 + 50;
					params.height = parentView.getHeight() * 3 / 5 / 4 + 50;
				} else {
					params.width = parentView.getHeight() * 3 / 5 / 2 + 50;
					params.height = parentView.getWidth() * 3 / 5 / 4 + 50;
				}
			}
		}
		return params;
	}

	/**
	 * 设置显示OAD的容器（整个View）
	 * 
	 * @param parent
	 */
	public void setParentView(ViewGroup parent) {
		parentView = parent;
	}

	/**
	 * 播放前贴（OAD）
	 * 
	 * @param cb
	 *            广告播放开始、结束时回调
	 */
	public void playServerOad(AdEventListener cb) {
		if (!needPlayOad) { 
			if (cb != null) {
				cb.onFinish(false, 2);
			}
			needPlayOad = true; 
			return;
		}
		
		if(adContainer==null)adContainer = new FrameLayout(context);

		if (!shouldPlayOad()) {
			if (cb != null) {
				cb.onFinish(false,3);
				showing = false;
			}
			return;
		}

		// Cleared so that reportAndOpen does nothing until the new ad is loaded.
		currentAd = null;
		Logger.debug("ServerAdPlayer", "playServerOAD");
		if (cb != null) {
			cb.onStart();
		}
		oadPlaying = true;
		TaskExecutor.getInstance().execute(new OadLoadTask(this, cb));
	}

	/**
	 * 显示悬挂广告（PAD）
	 * 
	 * @param callback
	 *            广告播放结束时回调
	 */

	public void playPad(final OpenResultCallback callback) {
		Logger.debug("ServerAdPlayer", "playServerPAD");
		if(adContainer == null){
			adContainer = new FrameLayout(AppContext.getContext());
		}
		currentAd = null;

		// Without a parent view nothing starts and callback is never called.
		if (parentView != null) {
			adContainer.setOnClickListener(null);
			padPlaying = true;
			TaskExecutor.getInstance().execute(new PadLoadTask(this, callback));
		}
	}

	public void showPad(ShowResultCallback callback) {
		// When PAD is disabled in AppSettings, callback is never called.
		if (isPadEnabled()) {
			playPad(new PadOpenCallback(this, callback));
		}
	}

	/**
	 * 设置播放信息，在调用playServerOad和showPad方法前就应设置好，否则播放广告时无法上报
	 * 
	 * @param info
	 */
	public void setPlayInfo(PlayInfo info) {
		playInfo = info;
	}

	public void setNeedPlayOad(boolean need) {
		Logger.debug("ServerAdPlayer", "setNeedPlayOAD = " + need);
		needPlayOad = need;
	}

	/**
	 * Removes any shown ad and clears both playing flags so running loads will not show. It also
	 * drops the singleton and the shared container.
	 */
	public void finishAd(boolean shouldPlayOad, int reason) {
		setNeedPlayOad(!shouldPlayOad);
		this.removePad();
		instance = null;
		adContainer = null;
		oadPlaying = false;
		padPlaying = false;
	}

	public boolean isShowing() {
		return showing;
	}

	/**
	 * Like finishAd, but it leaves needPlayOad true, so the next playServerOad is not skipped.
	 */
	public void reset() {
		removePad();
		needPlayOad = true;
		instance = null;
		adContainer = null;
		oadPlaying = false;
		padPlaying = false;
	}

	/**
	 * Returns false when play info is missing or forbids ads. After more than
	 * AdConfig.RESET_INTERVAL ms since the stored reset time, the count is zeroed and a new reset
	 * time is stored. It then returns true only if server OAD is on and the count is below the
	 * limit; a limit of 3 allows counts 0, 1 and 2.
	 */
	public boolean shouldPlayOad() {
		if (playInfo == null || !playInfo.canShowAd())
			return false;
		long lastTime = PreferencesUtil.getInstance().getOadResetTime();
		long currentTime = System.currentTimeMillis();

		if (currentTime - lastTime > AdConfig.RESET_INTERVAL) {// 超过间隔后，播放记录清零
			PreferencesUtil.getInstance().setOadPlayCount(0);
			PreferencesUtil.getInstance().setOadResetTime(AdConfig.getCurrentResetTime());
		}
		if (context != null) {
			int hasPlayedOadTimes = PreferencesUtil.getInstance().getOadPlayCount();
			int OADOnedayLimitCount = settings.getServerOadsCountLimit();
			if (settings.isServerOad()
					&& (hasPlayedOadTimes < OADOnedayLimitCount)) {
				return true;
			}
		}

		return false;
	}

	public boolean isPadEnabled() {
		return settings.isServerPad();
	}

	/**
	 * Undoes both kinds of ad: it cancels and drops the countdown, empties and detaches the
	 * container, and dismisses the popup. Each step checks for null.
	 */
	public void removePad() {
		Logger.debug("ServerAdPlayer", "removePAD");
		showing = false;
		if (countDown != null) {
			countDown.cancel();
			countDown = null;
		}
		if (adContainer != null)
			adContainer.removeAllViews();

		if (parentView != null)
			parentView.removeView(adContainer);

		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	/**
	 * 广告倒计时，每秒刷新剩余秒数，结束时回调
	 */
	class AdCountDown extends CountDownTimer {

		private TextView textView;
		private FinishCallback finishCallback;

		public AdCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void setTextView(TextView t) {
			textView = t;
		}
		
		public void setFinishCallback(FinishCallback callback){
			finishCallback = callback;
		}

		@Override
		public void onFinish() {
			Logger.debug("ServerAdPlayer", "MyCount onFinish");
			if(finishCallback!=null)finishCallback.onFinish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (textView != null) {
				Logger.debug("ServerAdPlayer", "MyCount onTick=" + millisUntilFinished);
				// Shows whole seconds left with a leading 0; for example, 4300 ms shows 04.
				textView.setText("0" + String.valueOf(millisUntilFinished / 1000));
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(20);
			}
		}
	}

	/**
	 * Blocking image download, called from the load tasks' worker threads. App ads use the app
	 * image URL when the target app is installed and that URL is non-empty, else the image URL. It
	 * returns null for a null item, an empty or malformed URL, an I/O error or an undecodable
	 * stream.
	 */
	public static Bitmap loadBitmap(AdItem adItem) {
		Logger.debug("ServerAdPlayer", "getHttpBitmap()");
		Bitmap bitmap = null;
		if (adItem == null) {
			return null;
		}
		Logger.debug("ServerAdPlayer", "Event_type = " + adItem.getEventType());
		String url = "";
		if (adItem.getEventType() == AdItem.TYPE_URL) {
			url = adItem.getImageUrl();
		} else if (adItem.getEventType() == AdItem.TYPE_APP) {
			if (AppStatus.isSohuAppInstalled()) {
				url = adItem.getAppImageUrl();
				if (TextUtils.isEmpty(url)) {
					url = adItem.getImageUrl();
				}
			} else {
				url = adItem.getImageUrl();
			}
		}
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A timeout of 0 means the connect waits without limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
