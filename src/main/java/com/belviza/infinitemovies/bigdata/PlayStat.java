/*
 * Tracks one video playback and reports its lifecycle: each on* callback updates shared playback
 * fields and posts a StatTask inner class to BigDataStats, whose doRequest reads the PlayStat
 * fields at that moment and calls StatsReporter. A uuid of the form <random UUID>_<n> ties the
 * reports together; it is created lazily, and its suffix goes up on resume or on a stream change.
 * End, finish, pause, drag, error, time and play reports repost themselves after a failure through
 * one retryCount that all of them share, while init, ad and process reports are sent once.
 * onPlayStart should come before timing and error reporting, since it sets startTimeMs and reopens
 * error reporting.
 */
package com.belviza.infinitemovies.bigdata;

import com.ixvolin.http.bean.ApiResult;

import android.text.TextUtils;

import com.base.log.Log2;
import com.belviza.infinitemovies.utils.StringUtils2;

import java.util.UUID;

public class PlayStat {

	/**
	 * Error text for the next ErrorEvent; set by onPlayError and cleared by resetState.
	 */
	private String errorDetail = "";

	private String errorPlatform;
	/**
	 * Sent in the sdk version slot of every play report; onStreamTypeChanged overwrites it with
	 * the stream type.
	 */
	private String sdkVersion = "162";
	private String videoId;
	private String channelId;
	private String albumId;
	private String pageId;
	private int playType;
	/**
	 * Shared by every retrying event: each failed send increments it and it is reported with the
	 * play data, so retries of different event types count against the same limit of ten.
	 */
	private int retryCount = 0;
	/**
	 * Whole seconds, because setDurationMs divides by 1000; updateProgress scales progress against
	 * it.
	 */
	private long playDuration;
	private String deviceToken;
	private int networkType;
	/**
	 * Position on the same scale as playDuration when set through updateProgress; setProgress
	 * stores its argument unscaled.
	 */
	private int progress = 0;
	private String sourceType;
	private String appChannel;
	private String playerBuild;
	/**
	 * Epoch milliseconds of the last onPlayStart; 0 until then.
	 */
	private long startTimeMs = 0L;
	private String subType = "0";
	/**
	 * Milliseconds from startTimeMs to the last buffer-end, time or process callback.
	 */
	private long elapsedMs = 0L;
	private String playerName;
	private boolean isPlaying = false;
	private String extraParams = "";

	/**
	 * Playback id "<UUID>_<n>"; null until getUuid, onPlayStart, ensureUuid or resetUuid creates
	 * one.
	 */
	private String uuid;

	private String extraInfo;

	/**
	 * Action name sent by ProcessEvent; if it was never set, the report carries null.
	 */
	private String actionName;
	/**
	 * Set by the first onPlayError after onPlayStart and cleared only by onPlayStart.
	 */
	private boolean errorReported = false;

	public String getExtraParams() {
		return this.extraParams;
	}

	public void setExtraParams(String params) {
		this.extraParams = params;
	}

	public String getExtraInfo() {
		return this.extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public PlayStat setActionName(String name) {
		this.actionName = name;
		return this;
	}

	public PlayStat setPlayType(int playType) {
		this.playType = playType;
		return this;
	}

	public PlayStat setPlayerName(String name) {
		this.playerName = name;
		return this;
	}

	public PlayStat setPlayerBuild(String build) {
		this.playerBuild = build;
		return this;
	}

	public PlayStat setDeviceToken(String token) {
		this.deviceToken = token;
		return this;
	}

	public PlayStat setNetworkType(int networkType) {
		this.networkType = networkType;
		return this;
	}

	public PlayStat setAppChannel(String appChannel) {
		this.appChannel = appChannel;
		return this;
	}

	/**
	 * Creates the uuid with suffix _0 on first use, so each event's doRequest reports an id even
	 * if no start callback ran.
	 */
	public String getUuid() {
		if (TextUtils.isEmpty(this.uuid)) {
			this.uuid = new StringBuilder().append(newUuid()).append("_0")
					.toString();
		}
		return this.uuid;
	}

	/**
	 * Stores the stream type into sdkVersion and moves to the next uuid suffix, so later reports
	 * carry a different id; with no uuid yet, incrementUuidSuffix throws NullPointerException.
	 */
	public void onStreamTypeChanged(String streamType) {
		Log2.debug(new StringBuilder()
				.append("play post streamType changed: ").append(streamType)
				.toString());
		setSdkVersion(streamType);
		incrementUuidSuffix();
		Log2.debug(new StringBuilder()
				.append("play post StreamChange and uuid changed: uuid is ")
				.append(this.uuid).toString());
	}

	// Increments the trailing digit of the uuid
	private void incrementUuidSuffix() {
		// Only the last character is parsed, so "abc_9" becomes "abc_10" and the next call reads
		// '0' and gives "abc_11"; a uuid ending in a non-digit makes Integer.valueOf throw
		// NumberFormatException.
		int lastIdx = this.uuid.length() - 1;
		int seq = Integer.valueOf(
				String.valueOf(this.uuid.charAt(lastIdx))).intValue();
		this.uuid = this.uuid.substring(0, lastIdx) + (seq + 1);
	}

	/**
	 * Same suffix bump as a stream change, and it likewise needs an existing uuid.
	 */
	public void onResume() {
		incrementUuidSuffix();
		Log2.debug(new StringBuilder()
				.append("play post onresume and uuid changed: uuid is ")
				.append(this.uuid).toString());
	}

	public PlayStat setSourceType(String source) {
		this.sourceType = source;
		return this;
	}

	/**
	 * Overwrites extraParams with "name=<adId>&src=<source>", e.g. adId "a1" and source "web" give
	 * "name=a1&src=web".
	 */
	public PlayStat setNameSource(String adId, String source) {
		StringBuilder params = new StringBuilder();
		params.append("name=").append(adId).append("&src=")
				.append(source);
		this.extraParams = params.toString();
		return this;
	}

	public PlayStat setChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	public String getChannelId() {
		return this.channelId;
	}

	public PlayStat setVideoId(String videoId) {
		this.videoId = videoId;
		return this;
	}

	public PlayStat setAlbumId(String albumId) {
		this.albumId = albumId;
		return this;
	}

	/**
	 * Converts milliseconds to whole seconds by integer division, e.g. 125400 becomes 125 and 999
	 * becomes 0.
	 */
	public PlayStat setDurationMs(long duration) {

		this.playDuration = (duration / 1000L);
		return this;
	}

	public void resetDuration() {
		// Sets the raw value 6000 directly, without the millisecond-to-second division that
		// setDurationMs applies.
		this.playDuration = 6000L;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Scales the position ratio to playDuration in float math: curPosition 30000 of totalDuration
	 * 120000 with playDuration 120 gives 0.25 * 120 = 30. A totalDuration of 0 gives a non-finite
	 * value or NaN, which the int cast turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
	 */
	public void updateProgress(int curPosition, long totalDuration) {
		this.progress = (int) (curPosition / (float) totalDuration
				* this.playDuration);
	}

	public PlayStat setSubType(String type) {
		this.subType = type;
		return this;
	}

	public PlayStat setPageId(String pageId) {
		this.pageId = pageId;
		return this;
	}

	public PlayStat setSdkVersion(String version) {
		this.sdkVersion = version;
		return this;
	}

	/**
	 * Keeps an existing uuid, so a replayed stream keeps its id unless resetUuid ran first; the
	 * start time is taken here and onPlayError is allowed one more report.
	 */
	public void onPlayStart() {
		if (TextUtils.isEmpty(this.uuid)) {
			this.uuid = new StringBuilder().append(newUuid()).append("_0")
					.toString();
			Log2.errorWithTag("qrx", new StringBuilder()
					.append("onPlayStart() uuid is null and genUUid and cur uuid ")
					.append(this.uuid).toString());
		} else {
			Log2.errorWithTag("qrx", new StringBuilder()
					.append("onPlayStart() uuid not null and uuid is ")
					.append(this.uuid).toString());
		}
		this.errorReported = false;
		this.startTimeMs = System.currentTimeMillis();
	}

	/**
	 * Posts the init report; its fields are read when doRequest runs, not when the event is
	 * created, so setters called after posting can still show up in it.
	 */
	public void onPlayerInit() {
		Log2.debug("play post onPlayerInit");
		this.isPlaying = false;
		BigDataStats.post(new InitEvent());
	}

	public void onAdStart() {
		Log2.error("onAdstart");
		BigDataStats.post(new AdStartEvent());
	}

	public void onAdEnd() {
		Log2.error("onAdEnd");
		BigDataStats.post(new AdEndEvent());
	}

	public void onBufferEnd() {
		Log2.debug("play post onBufferEnd");
		this.isPlaying = true;
		// Elapsed time is measured from the last onPlayStart; before that call startTimeMs is 0.
		this.elapsedMs = (System.currentTimeMillis() - this.startTimeMs);

		BigDataStats.post(new PlayEvent());
	}

	public void onPlayTime() {
		Log2.debug("play post onPlayTime");
		this.isPlaying = true;
		this.elapsedMs = (System.currentTimeMillis() - this.startTimeMs);

		BigDataStats.post(new TimeEvent());
	}

	public void onPlayProcess() {
		Log2.debug("play post onPlayProcess");
		this.isPlaying = true;
		this.elapsedMs = (System.currentTimeMillis() - this.startTimeMs);

		BigDataStats.post(new ProcessEvent());
	}

	/**
	 * Makes sure a uuid exists before the end report, whose final attempt calls resetState.
	 */
	public void onPlayEnd() {
		Log2.error(new StringBuilder().append("onPlayEnd() end called and cur uuid ")
				.append(this.uuid).toString());

		ensureUuid();

		Log2.debug("play post onPlayEnd");

		BigDataStats.post(new EndEvent());
	}

	public void onPlayFinish() {
		ensureUuid();

		Log2.debug("play post onPlayFinish");

		BigDataStats.post(new FinishEvent());
	}

	public void onPlayPause() {
		ensureUuid();

		Log2.debug("play post onPlayPause");

		BigDataStats.post(new PauseEvent());
	}

	/**
	 * Reports the drag action through DragEvent, not a pause or an end.
	 */
	public void onPlayStop() {
		ensureUuid();

		Log2.debug("play post onPlayPause");

		BigDataStats.post(new DragEvent());
	}

	/**
	 * Clears the per-playback counters after a retrying play report completes; uuid, ids and
	 * startTimeMs are left as they are.
	 */
	private void resetState() {
		this.retryCount = 0;
		this.progress = 0;
		this.playDuration = 0L;
		this.errorDetail = "";
	}

	/**
	 * Reports only the first error after each onPlayStart. Later calls are ignored until the flag
	 * is cleared there.
	 */
	public void onPlayError(boolean platformError, String errorDetail) {

		if (!this.errorReported) {
			this.errorReported = true;
			// The platform code is sent only for platform errors; other errors send an empty
			// platform.
			if (platformError)
				this.errorPlatform = StatConfig2.platformCode;
			else {
				this.errorPlatform = "";
			}
			this.errorDetail = errorDetail;
			Log2.debug("play post onPlayError");

			BigDataStats.post(new ErrorEvent());
			this.isPlaying = false;
		}
	}

	/** The stream's play through the CDE starts: the playback gets its uuid. */
	public void markCdeStart() {
		ensureUuid();
	}

	/** The url starts loading: the playback gets its uuid. */
	public void markLoadStart() {
		ensureUuid();
	}

	public void reportPlayStart() {
		onPlayStart();
	}

	public void reportEnd() {
		onPlayEnd();
	}

	public void reportAdFinished() {
		onAdEnd();
	}

	public void reportFailure(boolean platformError, String errorDetail) {
		onPlayError(platformError, errorDetail);
	}

	/**
	 * Stores the value as it is, with no scaling to playDuration.
	 */
	public void setSeekPosition(int position) {
		setProgress(position);
	}

	/**
	 * Alias of setDurationMs, so the argument is in milliseconds.
	 */
	public PlayStat setDuration(long duration) {
		return setDurationMs(duration);
	}

	/** The played url, reported where the album id goes. */
	public PlayStat setPlayUrl(String url) {
		return setAlbumId(url);
	}

	/** The source (site or flag), reported as the extra info. */
	public void setSource(String source) {
		setExtraInfo(source);
	}

	/**
	 * Reports the int flag as its decimal string in extraInfo.
	 */
	public void setSource(int flag) {
		setExtraInfo(String.valueOf(flag));
	}

	/**
	 * Uses StringUtils2.isBlank instead of TextUtils.isEmpty, and logs the uuid whether or not it
	 * created one.
	 */
	public void ensureUuid() {
		if (StringUtils2.isBlank(this.uuid)) {
			this.uuid = new StringBuilder().append(newUuid()).append("_0")
					.toString();
		}
		Log2.error(new StringBuilder()
				.append("genUUID() uuid not null and genUUid and cur uuid ")
				.append(this.uuid).toString());
	}

	/**
	 * Always replaces the uuid with a fresh _0 id; the log runs first, so it prints the id that is
	 * being replaced.
	 */
	public void resetUuid() {
		Log2.errorWithTag("qrx", new StringBuilder()
				.append("reset uuid and new uuid is ").append(this.uuid)
				.toString());
		this.uuid = new StringBuilder().append(newUuid()).append("_0")
				.toString();
	}

	private String newUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Reports "end". A failed send with retryCount under 10 increments the count, posts a fresh
	 * EndEvent and returns false; otherwise resetState runs and true is returned, even after a
	 * failure. Starting from 0, ten failures raise retryCount to 10, and the eleventh attempt
	 * resets whatever its result.
	 */
	private class EndEvent extends StatTask {
		private EndEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "end", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					PlayStat.this.retryCount, PlayStat.this.subType, PlayStat.this.sdkVersion, PlayStat.this.pageId, PlayStat.this.albumId,
					PlayStat.this.extraParams, PlayStat.this.progress, PlayStat.this.playerName, PlayStat.this.playerBuild, PlayStat.this.deviceToken, "",
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel, PlayStat.this.extraInfo);
			boolean success = ret.getCode() == 262;

			if ((!success) && (PlayStat.this.retryCount < 10)) {
				++PlayStat.this.retryCount;
				BigDataStats.post(new EndEvent());
				success = false;
			} else {
				PlayStat.this.resetState();
				success = true;
			}

			return success;
		}
	}

	/**
	 * Same retry and reset rules as EndEvent, with the "finish" action.
	 */
	private class FinishEvent extends StatTask {
		private FinishEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "finish", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					PlayStat.this.retryCount, PlayStat.this.subType, PlayStat.this.sdkVersion, PlayStat.this.pageId, PlayStat.this.albumId,
					PlayStat.this.extraParams, PlayStat.this.progress, PlayStat.this.playerName, PlayStat.this.playerBuild, PlayStat.this.deviceToken, "",
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel, PlayStat.this.extraInfo);
			boolean success = ret.getCode() == 262;

			if ((!success) && (PlayStat.this.retryCount < 10)) {
				++PlayStat.this.retryCount;
				BigDataStats.post(new FinishEvent());
				success = false;
			} else {
				PlayStat.this.resetState();
				success = true;
			}

			return success;
		}
	}

	/**
	 * Sends the "pa" action, with the same retry and reset rules as EndEvent.
	 */
	private class PauseEvent extends StatTask {
		private PauseEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "pa", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					PlayStat.this.retryCount, PlayStat.this.subType, PlayStat.this.sdkVersion, PlayStat.this.pageId, PlayStat.this.albumId,
					PlayStat.this.extraParams, PlayStat.this.progress, PlayStat.this.playerName, PlayStat.this.playerBuild, PlayStat.this.deviceToken, "",
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel, PlayStat.this.extraInfo);
			boolean success = ret.getCode() == 262;

			if ((!success) && (PlayStat.this.retryCount < 10)) {
				++PlayStat.this.retryCount;
				BigDataStats.post(new PauseEvent());
				success = false;
			} else {
				PlayStat.this.resetState();
				success = true;
			}

			return success;
		}
	}

	/**
	 * Sends the "drag" action for onPlayStop, with the same retry rules as EndEvent.
	 */
	private class DragEvent extends StatTask {
		private DragEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "drag", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					PlayStat.this.retryCount, PlayStat.this.subType, PlayStat.this.sdkVersion, PlayStat.this.pageId, PlayStat.this.albumId,
					PlayStat.this.extraParams, PlayStat.this.progress, PlayStat.this.playerName, PlayStat.this.playerBuild, PlayStat.this.deviceToken, "",
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel, PlayStat.this.extraInfo);
			boolean success = ret.getCode() == 262;

			if ((!success) && (PlayStat.this.retryCount < 10)) {
				++PlayStat.this.retryCount;
				BigDataStats.post(new DragEvent());
				success = false;
			} else {
				PlayStat.this.resetState();

				success = true;
			}

			return success;
		}
	}

	/**
	 * Sends only the platform, detail, device token and uuid. It retries like EndEvent but on
	 * completion clears only retryCount, so errorDetail stays until resetState or the next
	 * onPlayError replaces it.
	 */
	private class ErrorEvent extends StatTask {
		private ErrorEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportError(null,
					PlayStat.this.errorPlatform, PlayStat.this.errorDetail, PlayStat.this.deviceToken, getUuid());
			boolean success = ret.getCode() == 262;

			if ((!success) && (PlayStat.this.retryCount < 10)) {
				++PlayStat.this.retryCount;
				BigDataStats.post(new ErrorEvent());
				success = false;
			} else {
				PlayStat.this.retryCount = 0;
				success = true;
			}

			return success;
		}
	}

	/**
	 * Sends the "time" report and retries like EndEvent, but keeps progress and duration and only
	 * zeroes retryCount when it is done.
	 */
	private class TimeEvent extends StatTask {
		private TimeEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "time", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					PlayStat.this.retryCount, PlayStat.this.subType, PlayStat.this.sdkVersion, PlayStat.this.pageId, PlayStat.this.albumId,
					PlayStat.this.extraParams, PlayStat.this.progress, PlayStat.this.playerName, PlayStat.this.playerBuild, PlayStat.this.deviceToken, "",
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel, PlayStat.this.extraInfo);
			boolean success = ret.getCode() == 262;

			if ((!success) && (PlayStat.this.retryCount < 10)) {
				++PlayStat.this.retryCount;
				BigDataStats.post(new TimeEvent());
				success = false;
			} else {
				PlayStat.this.retryCount = 0;
				success = true;
			}

			return success;
		}
	}

	/**
	 * Sends the "play" report with the same retry rules as TimeEvent.
	 */
	private class PlayEvent extends StatTask {
		private PlayEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "play", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					PlayStat.this.retryCount, PlayStat.this.subType, PlayStat.this.sdkVersion, PlayStat.this.pageId, PlayStat.this.albumId,
					PlayStat.this.extraParams, PlayStat.this.progress, PlayStat.this.playerName, PlayStat.this.playerBuild, PlayStat.this.deviceToken, "",
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel, PlayStat.this.extraInfo);
			boolean success = ret.getCode() == 262;

			if ((!success) && (PlayStat.this.retryCount < 10)) {
				++PlayStat.this.retryCount;
				BigDataStats.post(new PlayEvent());
				success = false;
			} else {
				PlayStat.this.retryCount = 0;
				success = true;
			}

			return success;
		}
	}

	/**
	 * Sends actionName once with a retry count of 0 and never reposts; a success only zeroes
	 * retryCount.
	 */
	private class ProcessEvent extends StatTask {
		private ProcessEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, PlayStat.this.actionName, PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					0, PlayStat.this.subType, PlayStat.this.sdkVersion,
					PlayStat.this.pageId, PlayStat.this.albumId, PlayStat.this.extraParams, PlayStat.this.progress,
					PlayStat.this.playerName, PlayStat.this.playerBuild,
					PlayStat.this.deviceToken, "",
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel,
							PlayStat.this.extraInfo);

			boolean success = ret.getCode() == 262;

			if (success) {
				PlayStat.this.retryCount = 0;
			} else {
				success = false;
			}

			return success;
		}
	}

	/**
	 * Sends the "init" report once; in the slot that the retrying events leave as "", it passes
	 * StatConfig2.appVersionCode.
	 */
	private class InitEvent extends StatTask {
		private InitEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "init", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					0, PlayStat.this.subType, PlayStat.this.sdkVersion,
					PlayStat.this.pageId, PlayStat.this.albumId, PlayStat.this.extraParams, PlayStat.this.progress,
					PlayStat.this.playerName, PlayStat.this.playerBuild,
					PlayStat.this.deviceToken, StatConfig2.appVersionCode,
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel,
							PlayStat.this.extraInfo);

			boolean success = ret.getCode() == 262;

			if (success) {
				PlayStat.this.retryCount = 0;
			} else {
				success = false;
			}

			return success;
		}
	}

	/**
	 * Sends the ad start once, with the same arguments as InitEvent.
	 */
	private class AdStartEvent extends StatTask {
		private AdStartEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "ac_start", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					0, PlayStat.this.subType, PlayStat.this.sdkVersion,
					PlayStat.this.pageId, PlayStat.this.albumId, PlayStat.this.extraParams, PlayStat.this.progress,
					PlayStat.this.playerName, PlayStat.this.playerBuild,
					PlayStat.this.deviceToken, StatConfig2.appVersionCode,
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel,
							PlayStat.this.extraInfo);

			boolean success = ret.getCode() == 262;

			if (success) {
				PlayStat.this.retryCount = 0;
			} else {
				success = false;
			}

			return success;
		}
	}

	/**
	 * Sends the ad end once, like AdStartEvent.
	 */
	private class AdEndEvent extends StatTask {
		private AdEndEvent() {
		}

		public boolean doRequest() {
			ApiResult ret = StatsReporter.reportPlay(null, "ac_end", PlayStat.this.playType, "", getUuid(),
					PlayStat.this.sourceType, PlayStat.this.videoId, PlayStat.this.channelId, PlayStat.this.playDuration,
					0, PlayStat.this.subType, PlayStat.this.sdkVersion,
					PlayStat.this.pageId, PlayStat.this.albumId, PlayStat.this.extraParams, PlayStat.this.progress,
					PlayStat.this.playerName, PlayStat.this.playerBuild,
					PlayStat.this.deviceToken, StatConfig2.appVersionCode,
							System.currentTimeMillis(), PlayStat.this.networkType, PlayStat.this.appChannel,
							PlayStat.this.extraInfo);

			boolean success = ret.getCode() == 262;

			if (success) {
				PlayStat.this.retryCount = 0;
			} else {
				success = false;
			}

			return success;
		}
	}
}
