/*
 * Collects per-playback statistics for a video player and sends one report per viewing session
 * through DACService. The player feeds status codes into onPrepare, progress ticks into
 * onProgressChange, and seek events into addSeekNum and onSeekComplete; outside callers set the
 * string fields and duration fields directly. These events start, pause and stop several DACWatch
 * timers and bump seek and block counters. reportPlayback copies everything into the
 * DacPlayBackInfo that STATUS_NEW_START created, sends it, then clears the session state. init
 * must supply a Context before a new start, or no report object is built and nothing is sent.
 */
package com.zalnera.videoplayer.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.BaseMediaPlayer;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.UnicomConfig;
import com.zalnera.videoplayer.utils.UtilMethod;

public class DACHelper {

	// 播放流程
	public final static int PHASE_INIT      = 10;
	/**
	 * The phase values rise in playback order. Whatever phase is current when a report is sent
	 * becomes its playStopPhase.
	 */
	public final static int PHASE_DETAIL    = 20;
	public final static int PHASE_BOXPLAY   = 30;
	public final static int PHASE_M3U8SDK   = 40;
	public final static int PHASE_AD_FINISH = 50;
	public final static int PHASE_PLAY      = 60;

	public String videoId, viewFrom, videoType, ac, videoSecond, bitrate, channelId, channelcatid, pt, pp, channelName;
	public String lh, f1, f2, g1, ks, ph, uh, pw, ft;
	public DACParam dacParam;

	private Context context;
	/**
	 * Set by callers. When it is positive, the report's stopTime is the whole seconds elapsed
	 * since this moment on the elapsedRealtime clock.
	 */
	public long playLaunchTime;
	private DACWatch bufferWatch, seekBufferWatch;
	/**
	 * seekStartTime is nonzero only while a seek is in progress; seekCompleteTime marks when the
	 * last seek finished; bufferStartTime is nonzero only between BUFFER_START and BUFFER_END.
	 */
	private long seekStartTime, seekCompleteTime, bufferStartTime;

	public long timeBetweenPlayAndStart;
	public long timeBetweenStartAndPrepared;
	public long displayAdDuration;

	public long requestDetailDuration;
	public long downloadAdMaterialDuration;
	public long requestAdInfoDuration;
	public long uiInitDuration;

	public DacPlayBackInfo dacPlaybackInfo;

	private boolean playSucceeded;
	private int seekCount, blockCount, phase;
	/**
	 * The error code passed to reportPlayback when resetAllDac closes a session that is still
	 * pending. Every assignment shown sets it to 1.
	 */
	private int resetErrorCode;
	private String errorCode;

	public boolean sdkruning;
	private boolean seekBuffer;
	public DACWatch uiInitDacWatch;
	public DACWatch playerPrepareDacWatch;
	public DACWatch playStartDacWatch;

	private DACWatch viewVideoWatch;
	private DACWatch jumpWatch;
	DownloadSpeedWatch downloadSpeedWatch;

	private BaseMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingListener(this);
	/**
	 * In milliseconds. A non-seek buffer longer than this counts as a block, and a buffer that
	 * starts within this long after a seek completes counts as seek buffering.
	 */
	public static final int BUFFER_BLOCK_TIME = 500;

	public DACHelper(){
		errorCode = "0";
		phase = 0;
		sdkruning = false;
		resetErrorCode = 1;
	}

	public void setPhase(int phase) {
		LogUtils.error("~~~set phase-->" + phase);
		this.phase = phase;
	}

	public int getPhase() {
		return this.phase;
	}

	public long getSeekBufferTime() {
		if (seekBufferWatch != null) {
			LogUtils.error("dacSeekBuffer.getDurationNoStop() = " + seekBufferWatch.getDurationNoStop());
		}
		// Reads the accumulated time without stopping the watch, and returns 0 before any session
		// has created the watch.
		return seekBufferWatch == null ? 0 : seekBufferWatch.getDurationNoStop();
	}

	public void addSeekNum() {
		// Marks a seek as in progress so that the next BUFFER_START is attributed to seeking.
		// Clearing the completion time removes the old post-seek window.
		seekStartTime = SystemClock.elapsedRealtime();
		seekCompleteTime = 0;
		seekCount++;
		LogUtils.debug("seekNum:" + seekCount);
	}

	public void init(Context context) {
		this.context = context;
		playSucceeded = false;
		resetErrorCode = 1;
	}

	public void uninit() {
		// With dacPlaybackInfo gone, a later reportPlayback sends nothing but still resets the
		// counters.
		context = null;
		dacPlaybackInfo = null;
	}

	public BaseMediaPlayer.OnBufferingUpdateListener getBufferingUpdateListener() {
		return bufferingUpdateListener;
	}

	/**
	 * The argument is 0 for a normal finish, 2 for an error, or resetErrorCode for a session
	 * superseded by a new start. Only 0 stops the timers as successful. The seek-buffer watch is
	 * always stopped as successful.
	 */
	private void reportPlayback(int errorCode) {
		LogUtils.debug("errorCode:" + errorCode);
		if (playerPrepareDacWatch != null) {
			playerPrepareDacWatch.stop(errorCode==0);
			// Only reached if STATUS_PREPARE_FINISH never arrived, so the time until the failure
			// or stop is recorded as the startup time.
			timeBetweenStartAndPrepared = Math.round(playerPrepareDacWatch.getDuration()/1000);
			playerPrepareDacWatch = null;
		}
		if (downloadSpeedWatch != null) {
			downloadSpeedWatch.stop(errorCode==0);
		}
		if (bufferWatch != null) {
			bufferWatch.stop(errorCode==0);
		}
		if (seekBufferWatch != null) {
			seekBufferWatch.stop(true);
			LogUtils.error("dacSeekBuffer.stop(true)");
		}
		if (viewVideoWatch != null) {
			viewVideoWatch.stop(errorCode==0);
		}

		if (context == null) {
			LogUtils.debug("统计DAC，但是PPTVVideoView为空！");
		}
		try {
			// Set just before being copied into the report. After sending, it is reset to "5".
			pp = "2";
			if (dacPlaybackInfo == null) {
				LogUtils.debug("dacPlaybackInfo == null");
			} else {
				if (viewVideoWatch == null) {
					LogUtils.debug("dacViewVideo == null，还未播放起来");
				}
				DacPlayBackInfo dacInfo = dacPlaybackInfo;
				if (context != null) {
					if (viewVideoWatch != null) {
						dacInfo.setVideoviewTime((int)(viewVideoWatch.getDuration()/1000));
					} else {
						dacInfo.setVideoviewTime(0);
					}
					LogUtils.debug("观看时长：" + dacInfo.getVideoviewTime() + "s");

					dacInfo.setSeekNum(seekCount);

					dacInfo.setStartuptimeVideoplay(timeBetweenStartAndPrepared);
					LogUtils.debug("播放启动时长：" + timeBetweenStartAndPrepared + "s");

					dacInfo.setSucceedVideoPlay(playSucceeded);
					LogUtils.debug("播放是否成功：" + playSucceeded);
					if (jumpWatch != null) {
						// This watch is supplied from outside through setDacJumpUrl. Its duration
						// is reported in milliseconds, while view and buffer times are divided
						// down to seconds.
						dacInfo.setTimeJumpVideoUrl((int) (jumpWatch.getDuration()));
						LogUtils.debug("跳转中心时长：" + (int) (jumpWatch.getDuration()) + "ms");

						dacInfo.setSucceedJumpVideoUrl(jumpWatch.isSucceed() ? "1" : "0");
						LogUtils.debug("跳转中心是否成功：" + jumpWatch.isSucceed());
					}

					// The numeric reason passed to this method goes here. The string code stored
					// by onError goes separately into errorcode below.
					dacInfo.setErrorCodeVideoPlay(errorCode);

					if (playLaunchTime > 0L) {
						dacInfo.stopTime = (SystemClock.elapsedRealtime() - playLaunchTime) / 1000L;
					}

					dacInfo.playStopPhase = this.phase;
					dacInfo.errorcode = this.errorCode;
					LogUtils.debug("播放停止原因:" + errorCode);

					if (bufferWatch != null) {
						dacInfo.setBufferTime((int)(bufferWatch.getDuration()) / 1000);
						dacInfo.bufferNum = bufferWatch.num;
					}
					dacInfo.q = this.blockCount;

					if (seekBufferWatch != null) {
						dacInfo.seekBufferTime = (int) (seekBufferWatch.getDuration() / 1000);
					}

					if (downloadSpeedWatch != null) {
						dacInfo.setAverageDownloadSpeed(downloadSpeedWatch.getAverageSpeed());
					}
					if (NetworkUtils.isWifiNetwork(context)) {
						dacInfo.setDataType("0");
					} else if (NetworkUtils.isMobileNetwork(context)) {
						dacInfo.setDataType("1");
					}
					dacInfo.setVvid(BipHelper.s_vvid);

					dacInfo.pt = pt;
					dacInfo.pp = pp;
					dacInfo.ac = ac;
					dacInfo.lh = lh;
					dacInfo.f1 = f1;
					dacInfo.f2 = f2;
					dacInfo.g1 = g1;
					dacInfo.channelId = channelId;
					dacInfo.videoId = videoId;
					dacInfo.videoType = videoType;
					dacInfo.ft = ft;
					dacInfo.bitrate = bitrate;
					dacInfo.videoSecond = videoSecond;
					dacInfo.channelName = channelName;
					dacInfo.viewFrom = viewFrom;
					dacInfo.pw = pw;
					dacInfo.pk = sdkruning ? "1" : "0";
					dacInfo.pd = sdkruning ? UtilMethod.getPPBoxVersion(context) : null;

					dacInfo.uiInitDuration = uiInitDuration;
					dacInfo.requestDetailDuration = requestDetailDuration;
					dacInfo.requestAdInfoDuration = requestAdInfoDuration;
					dacInfo.downloadAdMaterialDuration = downloadAdMaterialDuration;
					dacInfo.displayAdDuration = displayAdDuration;
					// A watch still present means STATUS_PLAY_START never stopped it, so its
					// running duration is taken now. Otherwise the value saved at play start is
					// used.
					if (playStartDacWatch != null) {
						dacInfo.timeBetweenPlayAndStart = playStartDacWatch.getDuration();
						playStartDacWatch = null;
					} else {
						dacInfo.timeBetweenPlayAndStart = timeBetweenPlayAndStart;
					}
					LogUtils.debug("DAC UI Init Duration: " + uiInitDuration + "(ms)");
					LogUtils.debug("DAC Detail Request Duration: "  + dacInfo.requestDetailDuration +"(ms)");
					LogUtils.debug("DAC Play Request Duration: "    +
							(jumpWatch == null ? 0 : jumpWatch.getDuration()) + "(ms)");
					LogUtils.debug("DAC AD Info Request Duration: " + dacInfo.requestAdInfoDuration + "(ms)");
					LogUtils.debug("DAC AD Material Download Duration: " + dacInfo.downloadAdMaterialDuration + "(ms)");
					LogUtils.debug("DAC AD Display Duration: " + dacInfo.displayAdDuration + "(s)");
					LogUtils.debug("DAC timeBetweenPlayAndPrepared Duration: " + timeBetweenStartAndPrepared + "(s)");
					LogUtils.debug("DAC timeBetweenPlayAndStart Duration: " +
							(dacInfo.timeBetweenPlayAndStart) + "(ms)");

					// These extra fields are filled only on a mobile network. r2 is set only when
					// a number is available.
					if (NetworkUtils.isMobileNetwork(context)) {
						String imsi = UnicomConfig.getUnicomNumber(context);
						if (TextUtils.isEmpty(imsi)) {
							dacInfo.r1 = "0";
						} else {
							dacInfo.r1 = UnicomConfig.getUnicomNumberChannel(context);
							dacInfo.r2 = imsi;
						}
						dacInfo.r3 = "0";
						dacInfo.r4 = "0";
					}
					dacInfo.serverAddrass = ph;
					dacInfo.userAddrass = uh;
					DACService.get(context).sendRequest(dacInfo);
				} else {
					LogUtils.debug("统计DAC，但是channelVideoView为空！");
				}
			}
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}

		// Play time is accumulated only for sessions that reached PREPARE_FINISH and still had a
		// report object.
		if ((viewVideoWatch != null) && (dacPlaybackInfo != null)) {
			LogUtils.debug("dacViewVideo不为空");
			UtilMethod.addPlayTime(context, viewVideoWatch.getDuration());
		} else {
			LogUtils.debug("dacViewVideo为空");
		}

		// Restores defaults so the next session starts clean. Caller-set fields other than pt, pp
		// and ac, plus requestDetailDuration, keep their values.
		dacPlaybackInfo = null;
		pt = "0";
		pp = "5";
		ac = "";
		seekCount = 0;
		blockCount = 0;
		seekStartTime = 0;
		seekCompleteTime = 0;
		playSucceeded = false;
		bufferWatch = null;
		seekBufferWatch = null;
		downloadSpeedWatch = null;
		viewVideoWatch = null;
		resetErrorCode = 1;
		jumpWatch = null;
		playerPrepareDacWatch = null;
		playStartDacWatch = null;
		uiInitDacWatch = null;
		uiInitDuration = 0;
		requestAdInfoDuration = 0;
		downloadAdMaterialDuration = 0;
		displayAdDuration = 0;
		timeBetweenStartAndPrepared = 0;
		timeBetweenPlayAndStart = 0;
		playLaunchTime = 0;
		this.errorCode = "0";
		phase = 0;
		sdkruning = false;
	}

	/**
	 * The string code is kept for the report, then the session is closed with reason 2, so every
	 * timer stops as failed.
	 */
	public void onError(String errCode) {
		this.errorCode = errCode;
		reportPlayback(2);
	}

	public void onPrepare(int what) {
		LogUtils.error("dacHelper.onPrepare: status=" + what + ", seekNum=" + seekCount + ", blockNum=" + this.blockCount);
		switch (what) {
		case BasePlayerStatusListener.STATUS_NEW_START:
			LogUtils.debug("STATUS_NEW_START");
			// A report object still present means the previous session was never reported. It is
			// sent first so its data is not lost or mixed with the new one.
			if (dacPlaybackInfo != null) {
				resetAllDac();
			}
			downloadSpeedWatch = new DownloadSpeedWatch();
			downloadSpeedWatch.start();
			// The buffer watches are created idle and only run between BUFFER_START and
			// BUFFER_END.
			bufferWatch = new DACWatch();
			seekBufferWatch = new DACWatch();
			playerPrepareDacWatch = new DACWatch();
			playerPrepareDacWatch.start();
			playSucceeded = false;
			if (context != null) {
				// Built only when init has supplied a context. Without one, reportPlayback later
				// has nothing to send.
				dacPlaybackInfo = new DacPlayBackInfo(UtilMethod.getDacBaseInfo(context));
			} else {
				LogUtils.debug("新节目播放，但 VideoView 为空");
			}
			seekCount = 0;
			blockCount = 0;
			viewVideoWatch = null;
			break;
		case BasePlayerStatusListener.STATUS_PREPARE_START:
			LogUtils.debug("STATUS_PREPARE_START");
			// Restarts the download and timing watches for a new prepare while keeping the
			// session's report object, seek count and block count.
			downloadSpeedWatch = new DownloadSpeedWatch();
			downloadSpeedWatch.start();
			bufferWatch = new DACWatch();
			seekBufferWatch = new DACWatch();
			playerPrepareDacWatch = new DACWatch();
			playerPrepareDacWatch.start();
			break;

		case BasePlayerStatusListener.STATUS_PREPARE_FINISH:
			LogUtils.debug("STATUS_PREPARE_FINISH");
			playSucceeded = true;
			if (playerPrepareDacWatch != null) {
				playerPrepareDacWatch.stop(true);
				// Float division keeps the fraction before rounding, so a 2750 ms prepare is
				// stored as 3 s.
				timeBetweenStartAndPrepared = Math.round(((float) playerPrepareDacWatch.getDuration()) / 1000);
				playerPrepareDacWatch = null;
			}
			// Created only once per session, so viewing time is not restarted when the player
			// prepares again.
			if (viewVideoWatch == null) {
				viewVideoWatch = new DACWatch();
			}
			resetErrorCode = 1;
			break;

		case BasePlayerStatusListener.STATUS_PLAY_FINISH:
			LogUtils.debug("STATUS_PLAY_FINISH");
			reportPlayback(0);
			break;

		case BasePlayerStatusListener.STATUS_PLAY_START:
			// playback has actually started
			if (playStartDacWatch != null) {
				playStartDacWatch.stop(true);
				timeBetweenPlayAndStart = playStartDacWatch.getDuration();
				playStartDacWatch = null;
			}
			break;

		case BasePlayerStatusListener.STATUS_BUFFER_START:
			LogUtils.error("STATUS_BUFFER_START");
			bufferStartTime = SystemClock.elapsedRealtime();
			if (bufferWatch != null) {
				bufferWatch.start();
			}
			this.seekBuffer = false;
			LogUtils.error("STATUS_BUFFER_START dacSeekBuffer =" + seekBufferWatch + " ,seekStartTime =" + seekStartTime +
					" ,bufferStartTime =" + bufferStartTime + " ,seekCompleteTime + 3000 =" + seekCompleteTime + "3000");
			// Buffering counts as seek buffering if a seek is still running or began under 500 ms
			// after the last seek completed. For example, a seek completing at 10000 and buffering
			// starting at 10300 gives 10300 < 10500.
			if (seekStartTime > 0L || bufferStartTime < seekCompleteTime + BUFFER_BLOCK_TIME) {
				this.seekBuffer = true;
				if (seekBufferWatch != null) {
					seekBufferWatch.start();
					LogUtils.error("dacSeekBuffer.start()");
				}
			}
			break;

		case BasePlayerStatusListener.STATUS_BUFFER_END:
			LogUtils.error("STATUS_BUFFER_END");
			if (bufferWatch != null) {
				bufferWatch.pause();
			}
			LogUtils.error("STATUS_BUFFER_END dacSeekBuffer =" + seekBufferWatch);
			if (seekBufferWatch != null) {
				seekBufferWatch.pause();
				LogUtils.error("dacSeekBuffer.pause()");
			}
			// A block is counted only for a non-seek buffer that started properly and lasted over
			// 500 ms. Zeroing bufferStartTime afterwards stops a repeated BUFFER_END from counting
			// twice.
			if (bufferStartTime > 0L && !seekBuffer && SystemClock.elapsedRealtime() - bufferStartTime > BUFFER_BLOCK_TIME) {
				blockCount++;
				if (seekBufferWatch != null) {
					seekBufferWatch.getDurationNoStop();
				}
			}
			bufferStartTime = 0L;
			break;
		}
	}

	public void resetAllDac() {
		// Sends the pending session with resetErrorCode and clears all state. It is called
		// automatically when a new start finds an unreported session.
		reportPlayback(resetErrorCode);
	}

	public void onProgressChange(int progress) {
		if (downloadSpeedWatch != null) {
			// Each progress tick lets the speed watch update its average. Ticks arriving before a
			// start or after a report are ignored.
			downloadSpeedWatch.update();
		}
	}

	public DACWatch getDacViewVideo() {
		return viewVideoWatch;
	}

	public void setDacJumpUrl(DACWatch dacWatch) {
		this.jumpWatch = dacWatch;
	}

	public void onSeekComplete() {
		// Ends the seek and opens the 500 ms window in which a following BUFFER_START still counts
		// as seek buffering.
		seekCompleteTime = SystemClock.elapsedRealtime();
		seekStartTime = 0L;
	}

	public int getSeekCount() {
		return this.seekCount;
	}

	/**
	 * Reflects only the most recent BUFFER_START. It stays true until the next buffering begins.
	 */
	public boolean isSeekBuffer() {
		return this.seekBuffer;
	}
}
