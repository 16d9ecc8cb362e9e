/*
 * Wraps a swappable VideoPlayer engine for album playback and reports what it does to the owning
 * player's monitor and to the AlbumPlayFlow's play info and statistics. initVideoView must run
 * first, because every play, seek and query method does nothing or returns a default while
 * videoPlayer is null. playOnline and playLocal choose an engine type through configureDecoder or
 * changeVideoView, hand it the URL and a start position, then either seek or start. The engine
 * calls back into onStateChanged, onError, onBlock and the info listener, which update flow fields
 * and call the protected hooks that subclasses fill in. Once errorRetryCount is above zero, a
 * reload falls back to the software engine, and the static DeviceInfo2 flags are global state
 * shared with the engine library.
 */
package com.letv.sdk.albumvideo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.letv.datastatistics.DataStatistics;
import com.letv.datastatistics.util.DataStatisticsUtils;
import com.letv.sdk.LetvPlayerSDK;
import com.letv.sdk.ad.AdEventReporter;
import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.callbacks.LetvPlayerError;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.letv.sdk.constant.PlayConstant;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.flow.BasePlayFlow;
import com.letv.sdk.utils.LogUtils2;
import com.letv.sdk.utils.NetworkUtils2;
import com.letv.sdk.utils.PlayUtils;
import com.media.ffmpeg.FFMpegPlayer;
import com.zallavo.VideoPlayer;
import com.zallavo.VideoPlayerFactory;
import com.zallavo.VideoPlayerFactory.PlayerType;
import com.zallavo.listener.StateChangeListener;
import com.zallavo.utils.DeviceInfo2;

public abstract class AlbumVideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, FFMpegPlayer.OnBlockListener, StateChangeListener {
   public VideoPlayer videoPlayer;
   public Uri playUri;
   /**
    * Holds the last state code passed to onStateChanged; isPaused and the dispatch there read it.
    */
   public int currentState;
   public long lastPosition;
   public long seekPosition;
   public long startPosition;
   private PlayerType videoViewType;
   /**
    * Position in milliseconds that resume falls back to when the engine reports no last seek;
    * savePosition and playOnline write it.
    */
   public int savedPosition = 0;
   /**
    * True after playLocal and false after playOnline; reloadPlayUrl and onError use it to pick the
    * local or online path.
    */
   protected boolean localPlayback = false;
   protected boolean inBackground = false;
   protected boolean needRetry = false;
   /**
    * Counts handled errors; any value above zero makes configureDecoder force SW_COMMON, and
    * resetState clears it.
    */
   protected int errorRetryCount = 0;
   protected boolean autoStart = false;
   /**
    * Set by reloadPlayUrl before it switches to the software engine; only playLocal reads it, and
    * playLocal clears it.
    */
   protected boolean streamSwitching = false;
   public String playerTag = "";
   /**
    * Bound to the looper of the thread that builds this view, so the info listener's posted
    * stream-switch callbacks run on that thread.
    */
   protected Handler handler = new Handler();
   protected LetvPlayer player;
   protected LetvPlayerView playerView;

   public AlbumVideoView(LetvPlayer letvPlayer) {
      // The player view is read once here, so later changes to the player's mPlayerView field are
      // not seen by this object.
      this.player = letvPlayer;
      this.playerView = this.player.mPlayerView;
   }

   public boolean playOnline(String playUrl, long position, boolean autoStart, boolean afterAd) {
      boolean result = true;
      // An empty URL, a missing engine or a missing flow makes this method return false and change
      // nothing.
      if (!TextUtils.isEmpty(playUrl) && this.videoPlayer != null && this.player.getFlow() != null) {
         this.localPlayback = false;
         AlbumPlayFlow flow = this.player.getFlow();
         StringBuilder info = (new StringBuilder()).append(this.getLogPrefix()).append("创建播放器,播放地址");
         flow.addPlayInfo(info.toString(), playUrl);
         this.player.getFlow().mIsStarted = true;
         // Replaces mType17 with the current time minus its stored value, and stamps
         // mVideoLoadConsumeTime with the current time.
         flow.mPlayInfo.mType17 = System.currentTimeMillis() - flow.mPlayInfo.mType17;
         flow.mPlayInfo.mVideoLoadConsumeTime = System.currentTimeMillis();
         this.playerView.mIsResume = false;
         // Must run before the URL is set, because it may release and replace videoPlayer along
         // with its listeners and view.
         this.configureDecoder(flow);
         DeviceInfo2.isDefaultPlayer = false;
         // The engine flags use the reverse of configureDecoder's test: any format other than
         // "ios", or the excluded video type, marks the default player as used.
         if (!TextUtils.equals("ios", LetvPlayerSDK.getInstance().getVideoFormat()) || flow.mVideoType == PlayConstant.VideoType.Dolby) {
            DeviceInfo2.isDefaultPlayer = true;
            DeviceInfo2.defaultPlayerUsed = true;
         }

         DeviceInfo2.isPlayStarted = false;
         this.playUri = Uri.parse(playUrl);
         this.startPosition = position;
         // A start position of zero or less, or a combined ad that has not finished yet (afterAd
         // false), starts from zero; the original value is still kept in startPosition.
         if (position <= 0L || flow.shouldCombineAdPlay() && !afterAd) {
            position = 0L;
         }

         this.videoPlayer.setInitPosition((int)position);
         this.videoPlayer.setVideoPlayUrl(PlayUtils.getPlayUrl(playUrl, this.videoViewType, flow.mPlayLevel));
         this.player.getFlow().mPlayInfo.mPlayUrl = playUrl;
         this.videoPlayer.getView().requestFocus();
         // A trial view (pay status 0) caps the start at tryLookTime seconds: with tryLookTime 360
         // and position 500000, the cap is 360000 ms.
         if (this.player.getFlow().mPayInfo != null && this.player.getFlow().mPayInfo.status == 0 && position > (long)(this.player.getFlow().mPayInfo.tryLookTime * 1000)) {
            position = (long)(this.player.getFlow().mPayInfo.tryLookTime * 1000);
         }

         this.savedPosition = (int)position;
         if (this.player.getFlow().mPayInfo != null && this.player.getFlow().mPayInfo.status == 0 && this.savedPosition > this.player.getFlow().mPayInfo.tryLookTime * 1000) {
            this.savedPosition = this.player.getFlow().mPayInfo.tryLookTime * 1000;
         }

         // Passes the capped value to the engine again, along with the URL, so the engine holds
         // the trial-limited start position.
         this.videoPlayer.setInitPosition(this.savedPosition);
         this.videoPlayer.setVideoPlayUrl(PlayUtils.getPlayUrl(playUrl, this.videoViewType, flow.mPlayLevel));
         this.videoPlayer.getView().requestFocus();
         this.autoStart = autoStart;
         // Passing !afterAd lets seekAndStart add the front-ad duration when the flow plays ads
         // combined with the video.
         if (position > 0L) {
            this.seekTo(position, !afterAd);
         } else {
            this.videoPlayer.start();
         }

         AdEventReporter.reportVideoStarted(this.player.mContext);
      } else {
         result = false;
      }

      return result;
   }

   private void configureDecoder(AlbumPlayFlow flow) {
      // Only the first attempt follows the SDK's format and decoder settings; after any error the
      // software engine is always chosen.
      if (this.errorRetryCount == 0) {
         if ("ios".equals(LetvPlayerSDK.getInstance().getVideoFormat()) && flow.mVideoType != PlayConstant.VideoType.Dolby) {
            if (LetvPlayerSDK.getInstance().getDefaultHardStreamDecorder()) {
               this.changeVideoView(PlayerType.HW_COMMON);
            } else {
               this.changeVideoView(PlayerType.SW_COMMON);
            }
         } else {
            this.changeVideoView(PlayerType.DEFAULT);
         }
      } else {
         this.changeVideoView(PlayerType.SW_COMMON);
      }

      // Buffer options depend on the engine type, so they are applied after the engine may have
      // been swapped.
      this.applyBufferConfig();
   }

   private void applyBufferConfig() {
      // Option values differ by engine type and by the flow's mIsUseCde flag; DEFAULT engines get
      // no options here.
      if (this.videoViewType == PlayerType.HW_COMMON) {
         if (this.player.getFlow() != null && this.player.getFlow().mIsUseCde) {
            this.videoPlayer.setOption(2, Integer.valueOf(60));
         } else {
            this.videoPlayer.setOption(2, Integer.valueOf(400));
         }

         this.videoPlayer.setOption(0, Float.valueOf(0.2F));
         this.videoPlayer.setOption(1, Float.valueOf(2.0F));
      } else if (this.videoViewType == PlayerType.SW_COMMON) {
         // A missing flow is treated like mIsUseCde false, so it gets the larger values, 400 and
         // 90.
         if (this.player.getFlow() == null || !this.player.getFlow().mIsUseCde) {
            this.videoPlayer.setOption(2, Integer.valueOf(400));
            this.videoPlayer.setOption(4, Integer.valueOf(90));
         } else {
            this.videoPlayer.setOption(2, Integer.valueOf(60));
            this.videoPlayer.setOption(4, Integer.valueOf(30));
         }

         this.videoPlayer.setOption(5, Integer.valueOf(3));
      }

   }

   public void playLocal(String path, long position) {
      if (!TextUtils.isEmpty(path) && this.videoPlayer != null && this.player.getFlow() != null) {
         // Unlike playOnline there is no trial cap and no ad offset, and the engine type is always
         // DEFAULT unless a stream switch is under way.
         this.localPlayback = true;
         AlbumPlayFlow flow = this.player.getFlow();
         flow.addPlayInfo("创建本地播放器,播放地址", path);
         flow.mIsStarted = true;
         flow.mPlayInfo.mVideoLoadConsumeTime = System.currentTimeMillis();
         DeviceInfo2.isPlayStarted = false;
         DeviceInfo2.isDefaultPlayer = true;
         DeviceInfo2.setLocalPlayPath(path);
         this.playUri = Uri.parse(path);
         this.startPosition = position;
         // While streamSwitching is set by reloadPlayUrl, the software engine it created is kept
         // rather than replaced by DEFAULT.
         if (!this.streamSwitching) {
            this.changeVideoView(PlayerType.DEFAULT);
         }

         this.streamSwitching = false;
         this.videoPlayer.setVideoPlayUrl(PlayUtils.getPlayUrl(path, this.videoViewType, flow.mPlayLevel));
         this.videoPlayer.getView().requestFocus();
         if (position > 0L) {
            // Seeks without the ad offset, because a local file carries no combined front ad.
            this.seekTo(position, false);
         } else {
            this.videoPlayer.start();
         }
      }

   }

   public void seekTo(long position, boolean addAdDuration) {
      this.seekAndStart(position, addAdDuration, true);
   }

   /**
    * The offset is added only when addAdDuration is true and the flow has mIsCombineAd set:
    * position 30000 with a 15000 ms front ad seeks to 45000.
    */
   public void seekAndStart(long position, boolean addAdDuration, boolean start) {
      if (this.videoPlayer != null) {
         long target = position;
         if (addAdDuration) {
            target = position;
            if (this.player.getFlow() != null) {
               target = position;
               if (this.player.getFlow().mIsCombineAd) {
                  target = position + this.player.getFlow().mPlayInfo.frontAdDuration;
               }
            }
         }

         StringBuilder message = (new StringBuilder()).append(this.getLogPrefix()).append("###############seekto:");
         LogUtils2.log("zhuqiao", message.append(target).toString());
         // The target is cast to int for the engine, but the full long value is stored in
         // seekPosition.
         this.videoPlayer.seekTo((int)target);
         if (start) {
            this.videoPlayer.start();
         }

         this.seekPosition = target;
      }

   }

   /**
    * Replays the last URI; with forceSoftDecode the engine becomes SW_COMMON before replaying, so
    * the reload uses software decoding.
    */
   public void reloadPlayUrl(long position, boolean forceSoftDecode, boolean afterAd) {
      if (this.playUri != null && this.player.getFlow() != null) {
         // The local path switches to the software engine without checking the current type;
         // changeVideoView itself does nothing when the type is already SW_COMMON.
         if (this.localPlayback) {
            if (forceSoftDecode) {
               this.streamSwitching = true;
               this.changeVideoView(PlayerType.SW_COMMON);
            }

            this.playLocal(this.playUri.toString(), position);
         } else {
            if (forceSoftDecode && this.videoViewType != PlayerType.SW_COMMON) {
               this.streamSwitching = true;
               this.changeVideoView(PlayerType.SW_COMMON);
            }

            // Reuses the autoStart value stored by the previous playOnline call.
            this.playOnline(this.playUri.toString(), position, this.autoStart, afterAd);
         }
      }

   }

   public void resume() {
      if (this.videoPlayer != null) {
         // Prefers the engine's last seek position from before it was destroyed; only when that is
         // 0 does it use savedPosition. Example: lastSeek 0 and savedPosition 120000 seeks to
         // 120000.
         long lastSeek = this.videoPlayer.getLastSeekWhenDestoryed();
         long position = lastSeek;
         if (lastSeek == 0L) {
            position = lastSeek;
            if (this.savedPosition != 0) {
               position = this.savedPosition;
            }
         }

         // Options are applied again here, since the engine may have been rebuilt while the app
         // was in the background.
         this.applyBufferConfig();
         if (position > 0L) {
            this.videoPlayer.seekTo((int)position);
         }

         // A pause ad still on screen keeps playback paused instead of restarting it.
         if (this.player.getFlow() != null && this.player.getFlow().mIsPauseAdIsShow) {
            this.playerView.pause();
         } else {
            this.playerView.start();
         }
      }

   }

   public void savePosition() {
      // A reading of 0 is ignored so that a reset engine does not overwrite a position already
      // saved.
      if (this.videoPlayer != null && this.videoPlayer.getCurrentPosition() != 0) {
         this.savedPosition = this.videoPlayer.getCurrentPosition();
      }

   }

   public void releasePlayer() {
      if (this.videoPlayer != null) {
         // retries the release after freeing memory, at most three attempts
         for(int attempt = 0; attempt < 3; ++attempt) {
            try {
               // Leaves the loop on the first call that succeeds; if the third attempt also
               // throws, the error is caught and nothing more happens.
               this.videoPlayer.release2();
               break;
            } catch (OutOfMemoryError error) {
               if (attempt != 2) {
                  LetvPlayerSDK.getInstance().onAppMemoryLow();
               }
            }
         }
      }

   }

   public void pause() {
      if (this.videoPlayer != null) {
         this.videoPlayer.pause();
      }

   }

   public void start() {
      if (this.videoPlayer != null) {
         this.videoPlayer.start();
      }

   }

   /** State 4 is STATE_PAUSED of the video view. */
   public boolean isPaused() {
      return this.videoPlayer != null && this.currentState == 4;
   }

   /** Told the buffered percent of the stream; subclasses act on it. */
   public void onBufferUpdate(int percentNum) {
   }

   /**
    * Returns false when there is no engine, so callers need no null check.
    */
   public boolean isPlaying() {
      boolean playing;
      if (this.videoPlayer != null && this.videoPlayer.isPlaying()) {
         playing = true;
      } else {
         playing = false;
      }

      return playing;
   }

   public boolean isReady() {
      boolean ready;
      if (this.videoPlayer != null && this.videoPlayer.isInitialized()) {
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }

   /**
    * Returns 0 when there is no engine; otherwise it returns the engine's own position, with no ad
    * offset removed.
    */
   public long getCurrentPosition() {
      long position;
      if (this.videoPlayer != null) {
         position = this.videoPlayer.getCurrentPosition();
      } else {
         position = 0L;
      }

      return position;
   }

   public long getDuration() {
      long duration;
      if (this.videoPlayer != null) {
         duration = this.videoPlayer.getDuration();
      } else {
         duration = 0L;
      }

      return duration;
   }

   public void resetState() {
      // Clears the retry state, so the next configureDecoder call follows the SDK settings again.
      this.errorRetryCount = 0;
      this.needRetry = false;
   }

   @Override
   public void onPrepared(MediaPlayer mediaPlayer) {
      LogUtils2.log("LetvSDK", "AlbumVideoView onPrepared 准备完成。。。  ");
   }

   @Override
   public void onBlock(FFMpegPlayer ffMpegPlayer, int arg) {
      LogUtils2.log("LetvSDK", "AlbumVideoView onBlock 卡顿。。。 arg1 = " + arg);
      if (!NetworkUtils2.isNetworkAvailable()) {
         this.player.getPlayerMonitor().onError(LetvPlayerError.NETWORK_ERROR);
      } else {
         this.player.getPlayerMonitor().onBlock(arg);
      }

      if (this.player.getFlow() != null) {
         this.player.getFlow().mPlayInfo.blockTime = 0L;
      }

   }

   @Override
   public void onCompletion(MediaPlayer mediaPlayer) {
      LogUtils2.log("LetvSDK", " AlbumVideoView  onCompletion 。。。");
      this.player.getPlayerMonitor().onComplete();
   }

   @Override
   public void onStateChanged(int state) {
      // The state is stored before the flow and engine checks, so isPaused reflects it even when
      // no flow is set.
      this.currentState = state;
      LogUtils2.log("LetvSDK", "AlbumVideoView.onChange()  state = " + state);
      AlbumPlayFlow flow = this.player.getFlow();
      if (flow != null && this.videoPlayer != null) {
         flow.mPlayInfo.mCurrentState = this.currentState;
         // Each state code calls the monitor callback and, for playing, paused, error, idle and
         // prepared, the matching protected hook; other codes are only recorded.
         if (state == 3) {
            LogUtils2.log("LetvSDK", " AlbumVideoView " + this.getLogPrefix() + "STATE_PLAYING");
            this.player.getPlayerMonitor().onPlay();
            this.onStatePlaying(flow);
         } else if (state == 4) {
            this.player.getPlayerMonitor().onPause();
            LogUtils2.log("LetvSDK", " AlbumVideoView " + this.getLogPrefix() + "STATE_PAUSED");
            this.onStatePaused(flow);
         } else if (state == -1) {
            this.player.getPlayerMonitor().onError(LetvPlayerError.INTERNAL);
            LogUtils2.log("LetvSDK", " AlbumVideoView " + this.getLogPrefix() + "STATE_ERROR");
            this.onStateError(flow);
         } else if (this.currentState == 0) {
            LogUtils2.log("LetvSDK", " AlbumVideoView " + this.getLogPrefix() + "STATE_IDLE  空闲状态");
            this.onStateIdle(flow);
         } else if (this.currentState == 5) {
            AdEventReporter.reportVideoEnd(this.player.mContext);
            this.player.getPlayerMonitor().onComplete();
            LogUtils2.log("LetvSDK", this.getLogPrefix() + "STATE_PLAYBACK_COMPLETED  完成回播状态 ");
         } else if (this.currentState == 6) {
            LogUtils2.log("LetvSDK", this.getLogPrefix() + "STATE_STOPBACK  播放停止状态");
            this.player.getPlayerMonitor().onStop();
         } else if (this.currentState == 7) {
            this.player.getPlayerMonitor().onStop();
            LogUtils2.log("LetvSDK", this.getLogPrefix() + "STATE_ENFORCEMENT  强制释放状态");
         } else if (this.currentState == 2) {
            this.player.getPlayerMonitor().onPrepared();
            LogUtils2.log("LetvSDK", this.getLogPrefix() + "STATE_PREPARED  准备完成状态");
            this.onStatePrepared(flow);
         }

      }
   }

   protected void onStatePlaying(AlbumPlayFlow flow) {
      // Replaces mTypeNew3 with the current time minus its stored value and resets the flow's
      // error state on every entry to playing.
      flow.mPlayInfo.mTypeNew3 = System.currentTimeMillis() - flow.mPlayInfo.mTypeNew3;
      flow.mErrorState = BasePlayFlow.ErrorState.NORMAL;
      // mIsStartPlay makes the first-frame log, the onStartPlaying call and the total-duration
      // update happen only once per flow; totalDuration is in seconds, so 5400000 becomes 5400.
      if (!flow.mIsStartPlay) {
         flow.addPlayInfo("播放出第一帧", "");
         this.player.mPlayingHandler.onStartPlaying();
         if (flow.mPlayRecord != null) {
            flow.mPlayRecord.totalDuration = flow.mPlayInfo.videoTotalTime / 1000L;
         }

         flow.mIsStartPlay = true;
      }

   }

   protected void onStatePaused(AlbumPlayFlow flow) {
   }

   protected void onStateError(AlbumPlayFlow flow) {
      // Stops the buffer download in the player view whenever the engine enters the error state.
      this.playerView.stopCdeDownloadBuffer();
   }

   protected void onStateIdle(AlbumPlayFlow flow) {
   }

   protected void onStateCompleted(AlbumPlayFlow flow) {
   }

   protected void onStateStopBack(AlbumPlayFlow flow) {
   }

   protected void onStateEnforcement(AlbumPlayFlow flow) {
   }

   protected void onStatePrepared(AlbumPlayFlow flow) {
   }

   @Override
   public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
      LogUtils2.log("LetvSDK", "AlbumVideoView  onError what = " + what);
      String cid = "-";
      String aid = "-";
      String vid = "-";
      String zid = "-";
      String uuid = "-";
      String streamLevel = "";
      // Without a flow, the ids stay "-", the stream level stays empty, and the detail string
      // holds only the play URL.
      if (this.player.getFlow() != null) {
         cid = DataStatisticsUtils.getData(this.player.getFlow().mCid);
         aid = DataStatisticsUtils.getData(this.player.getFlow().mAid);
         vid = DataStatisticsUtils.getData(this.player.getFlow().mVid);
         zid = DataStatisticsUtils.getData(this.player.getFlow().mZid);
         uuid = this.player.getFlow().mPlayInfo.mUuidTimp;
         streamLevel = this.player.getFlow().mStreamLevel;
      }

      StringBuilder builder = new StringBuilder();
      // Builds detail such as "vt=<level>&playurl=<uri>"; the "vt=" part is dropped when the
      // stream level is empty.
      if (!TextUtils.isEmpty(streamLevel)) {
         builder.append("vt=").append(streamLevel).append("&");
      }

      if (this.playUri != null) {
         builder.append("playurl=").append(this.playUri.toString());
      }

      // -91 and -103 map to TIMEOUT and NOSURPORT and are reported every time; any other code maps
      // to UNKNOWN and is reported only while errorRetryCount is 0.
      if (what == -91) {
         this.player.getPlayerMonitor().onError(LetvPlayerError.TIMEOUT);
         DataStatistics.getInstance().sendErrorInfo(this.player.mContext, "0", "0l1", "0403", null, builder.toString(), cid, aid, vid, zid, "pl", uuid);
      } else if (what == -103) {
         this.player.getPlayerMonitor().onError(LetvPlayerError.NOSURPORT);
         DataStatistics.getInstance().sendErrorInfo(this.player.mContext, "0", "0l1", "0405", null, builder.toString(), cid, aid, vid, zid, "pl", uuid);
      } else {
         this.player.getPlayerMonitor().onError(LetvPlayerError.UNKNOWN);
         if (this.errorRetryCount == 0) {
            if (this.localPlayback) {
               // Local failures are reported under their own code and send no detail string.
               DataStatistics.getInstance().sendErrorInfo(this.player.mContext, "0", "0l1", "19001", null, null, cid, aid, vid, zid, "pl", uuid);
            } else {
               DataStatistics.getInstance().sendErrorInfo(this.player.mContext, "0", "0l1", "0406", null, builder.toString(), cid, aid, vid, zid, "pl", uuid);
            }
         }
      }

      AlbumPlayFlow flow = this.player.getFlow();
      if (flow != null) {
         // A local file is retried once, immediately, with soft decoding from its original start
         // position. needRetry is true only after the first such error.
         if (this.localPlayback) {
            ++this.errorRetryCount;
            if (this.errorRetryCount == 1) {
               this.reloadPlayUrl(this.startPosition, true, false);
            }
            boolean firstRetry;
            if (this.errorRetryCount == 1) {
               firstRetry = true;
            } else {
               firstRetry = false;
            }

            this.needRetry = firstRetry;
         } else if (NetworkUtils2.isNetworkAvailable()) {
            ++this.errorRetryCount;
            this.onPlayError(flow, what, extra);
         }
      }

      return false;
   }

   /**
    * Subclasses decide how to recover from an online error; errorRetryCount has already been
    * raised when this is called.
    */
   protected void onPlayError(AlbumPlayFlow flow, int what, int extra) {
   }

   private void reportError(int what, int extra) throws Exception {
      // The upper 16 bits of extra hold the code, and the shift keeps the sign, so a negative
      // extra falls into the last branch. Example: extra 26476544 gives code 404.
      int code = extra >> 16;
      String title;
      if (code >= 400 && code < 600) {
         title = this.getLogPrefix() + "播放失败";
         StringBuilder detail = (new StringBuilder()).append("error=").append(what).append(",extra=").append(extra).append(",error=").append(code).append(",http错误:");
         this.player.getFlow().addPlayInfo(title, detail.append(code).toString());
      } else if (code >= 1400 && code < 1600) {
         AlbumPlayFlow flow = this.player.getFlow();
         title = this.getLogPrefix() + "播放失败";
         StringBuilder detail = (new StringBuilder()).append("error=").append(what).append(",extra=").append(extra).append(",error=").append(code).append(",http错误:");
         flow.addPlayInfo(title, detail.append(code - 1000).toString());
      } else if (code == 3000) {
         title = this.getLogPrefix() + "播放失败";
         this.player.getFlow().addPlayInfo(title, "error=" + what + ",extra=" + extra + ",error=" + code + ",非tcp协议地址");
      } else if (code == 3001) {
         title = this.getLogPrefix() + "播放失败";
         this.player.getFlow().addPlayInfo(title, "error=" + what + ",extra=" + extra + ",error=" + code + ",port端口错误");
         // Code 3001 stops the SDK's Cde service as well as logging the failure.
         LetvPlayerSDK.getInstance().stopCde();
      } else if (code == 3002) {
         title = this.getLogPrefix() + "播放失败";
         this.player.getFlow().addPlayInfo(title, "error=" + what + ",extra=" + extra + ",error=" + code + ",无法解析hostname");
      } else if (code == 3003) {
         title = this.getLogPrefix() + "播放失败";
         this.player.getFlow().addPlayInfo(title, "error=" + what + ",extra=" + extra + ",error=" + code + ",tcp连接失败");
      } else {
         title = this.getLogPrefix() + "播放失败";
         this.player.getFlow().addPlayInfo(title, "error=" + what + ",extra=" + extra + ",error=" + code + ",其他错误");
      }

   }

   private String getLogPrefix() {
      String prefix;
      // The prefix marks log lines and play-info entries that come from a background player.
      if (this.inBackground) {
         prefix = "后台播放器 ";
      } else {
         prefix = "";
      }

      return prefix;
   }

   protected void attachVideoView() {
      // A background player's view goes into the background container so it can prepare without
      // being shown.
      if (this.inBackground) {
         this.playerView.addBackgroundVideoView(this.videoPlayer.getView());
      } else {
         this.playerView.addForegroundVideoView(this.videoPlayer.getView());
      }

   }

   protected void bindListeners() {
      // Must run on every new engine instance, because changeVideoView creates engines that have
      // no listeners yet.
      this.videoPlayer.setOnErrorListener(this);
      this.videoPlayer.setOnPreparedListener(this);
      this.videoPlayer.setOnCompletionListener(this);
      this.videoPlayer.setVideoViewStateChangeListener(this);
      this.videoPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
         @Override
         public void onSeekComplete(MediaPlayer mediaPlayer) {
            LogUtils2.log("LetvSDK", "onSeekComplete...");
            AlbumVideoView.this.player.getPlayerMonitor().onSeekComplete();
         }
      });
      this.videoPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
         // Kept per listener instance, so when a new engine gets a new listener the block timing
         // starts over.
         private long blockStartTime = 0L;

         @Override
         public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
               // The first-frame hook runs on the first rendered frame for HW_COMMON and SW_COMMON
               // engines only, either before the flow has started playing or for a background
               // player; for DEFAULT engines, onStatePlaying handles the first frame.
               if ((!AlbumVideoView.this.player.getFlow().mIsStartPlay || AlbumVideoView.this.inBackground) && AlbumVideoView.this.videoViewType != PlayerType.DEFAULT) {
                  LogUtils2.log("zhuqiao", AlbumVideoView.this.getLogPrefix() + "onFirstPlay");
                  AlbumVideoView.this.onFirstFrame();
               }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
               // Buffering before the first frame is not counted as a block, and the listener
               // returns early.
               if (!AlbumVideoView.this.player.getFlow().mIsStartPlay) {
                  return false;
               }

               if (!NetworkUtils2.isNetworkAvailable()) {
                  AlbumVideoView.this.player.getPlayerMonitor().onError(LetvPlayerError.NETWORK_ERROR);
               } else {
                  AlbumVideoView.this.player.getFlow().mPlayInfo.blockTime = 0L;
                  LogUtils2.log("zhuqiao", "卡顿开始");
                  // The stored start time is used at buffering end: a start at t and an end at t
                  // plus 1500 report a block of 1500 ms.
                  this.blockStartTime = System.currentTimeMillis();
                  AlbumVideoView.this.player.getFlow().updateBlockDataStatistics(true, 0L, false, "-");
               }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
               if (AlbumVideoView.this.player.getFlow().mIsStartPlay) {
                  LogUtils2.log("zhuqiao", "卡顿结束");
                  AlbumVideoView.this.player.getFlow().updateBlockDataStatistics(false, System.currentTimeMillis() - this.blockStartTime, false, "-");
               }
            } else if (what == 101) {
               AlbumVideoView.this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     AlbumVideoView.this.playerView.startCdeDownloadBuffer();
                     AlbumVideoView.this.playerView.onChangeStreamSuccess();
                  }
               });
            } else if (what == 102) {
               AlbumVideoView.this.handler.post(new Runnable() {
                  @Override
                  public void run() {
                     AlbumVideoView.this.playerView.startCdeDownloadBuffer();
                     AlbumVideoView.this.playerView.onChangeStreamError();
                  }
               });
            }

            return false;
         }
      });
   }

   public void initVideoView(boolean forceDefault) {
      LetvPlayerSDK sdk = LetvPlayerSDK.getInstance();
      String videoFormat = sdk.getVideoFormat();
      // The result of this call is not used; the decoder setting is read again below.
      sdk.getDefaultHardStreamDecorder();
      // forceDefault, any format other than "ios", or launch modes 1 and 4 all select the DEFAULT
      // engine.
      if (!forceDefault && TextUtils.equals(videoFormat, "ios") && this.player.mLaunchMode != 1 && this.player.mLaunchMode != 4) {
         if (sdk.getDefaultHardStreamDecorder()) {
            this.videoViewType = PlayerType.HW_COMMON;
         } else {
            this.videoViewType = PlayerType.SW_COMMON;
         }
      } else {
         this.videoViewType = PlayerType.DEFAULT;
      }

      // The engine is created, gets track 0, listeners and a view container, in the same order
      // changeVideoView uses.
      this.videoPlayer = VideoPlayerFactory.getInstance().createPlayer(this.player.mContext, this.videoViewType);
      this.videoPlayer.selectTrack(0);
      this.bindListeners();
      this.attachVideoView();
   }

   public void changeVideoView(PlayerType playerType) {
      LogUtils2.log("zhuqiao", "changVideoView:" + this.videoViewType + "<<>>" + playerType);
      // The requested type is always logged to the flow, even when no swap happens.
      if (playerType != null && !TextUtils.isEmpty(playerType.name()) && this.player.getFlow() != null) {
         this.player.getFlow().addPlayInfo("创建的播放器类型:", playerType.name());
      }

      // The engine is rebuilt only when one exists and the type differs; with no engine, the
      // requested type is not stored either.
      if (this.videoPlayer != null && this.videoViewType != playerType) {
         // The old engine is released before the new one is created and attached, so two engines
         // are never attached at once.
         this.videoPlayer.release2();
         this.videoPlayer = VideoPlayerFactory.getInstance().createPlayer(this.player.mContext, playerType);
         this.videoPlayer.selectTrack(0);
         StringBuilder message = (new StringBuilder()).append("---PlayNet---");
         LogUtils2.log("zhuqiao", message.append("changeVideoView").append(this.videoPlayer.getClass().getSimpleName()).toString());
         // The type is stored before bindListeners, because the info listener compares
         // videoViewType against DEFAULT.
         this.videoViewType = playerType;
         this.bindListeners();
         this.attachVideoView();
      }

   }

   protected void onFirstFrame() {
      AlbumPlayFlow flow = this.player.getFlow();
      long totalConsumeTime = flow.mPlayInfo.mTotalConsumeTime;
      // Logs the sum of the flow's mTotalConsumeTime and type14; unlike onStatePlaying, this does
      // not set mIsStartPlay.
      String info = "耗时:" + (totalConsumeTime + flow.mPlayInfo.type14);
      flow.addPlayInfo("播放出第一帧", info);
      flow.mPlayInfo.mTypeNew3 = System.currentTimeMillis() - flow.mPlayInfo.mTypeNew3;
      this.player.mPlayingHandler.onStartPlaying();
   }

   public void detachVideoView() {
      // Drops the reference without releasing the engine; after this, the guarded methods return
      // defaults and do nothing until initVideoView runs again.
      this.videoPlayer = null;
   }
}
