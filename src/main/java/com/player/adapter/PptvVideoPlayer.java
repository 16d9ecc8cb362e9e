/*
 * Adapts a singleton streaming SDK to the app's PlayerContract player interface. Call bindViews
 * first, so the cover image exists when initPlayerView creates the video view and registers
 * playerStatusListener with the SDK. After that, call setPlayParams and then start, which builds a
 * query string from the encoded URL and seek offset and hands it to the SDK. The SDK callbacks
 * keep the prepared, playing and pendingStart flags and playerState up to date, forward events to
 * the MediaPlayer-style listeners, and post ad UI changes through messageHandler. The definition
 * methods translate between the SDK's ft codes and DefinitionCodes values, sharing defaultFt.
 */
package com.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.player.media.core.PlayerContract;
import com.player.media.core.ad.AdStateListener;
import com.player.media.core.definition.DefinitionCodes;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.media.ffmpeg.FFMpegPlayer;
import com.zallavo.model.VideoSource;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.listener.StateChangeListener;
import com.zalnera.player.PPTVPlayerStatusListener;
import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerStatCallback;
import com.valsaro.api.SohuScreenView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PptvVideoPlayer implements PlayerContract{
	
	/**
	 * SDK-side ft codes. FT_NONE, FT_AUTO and FT_AUTO_ALT all become DefinitionCodes.FT_AUTO, and
	 * 1, 2 and 3 each map to the DefinitionCodes value one name down (FT_SMOOTH to FT_AUTO_ALT,
	 * FT_HIGH to FT_SMOOTH, FT_SUPER to FT_HIGH), in both directions.
	 */
	public static final int FT_NONE = 0;
    public static final int FT_SMOOTH = 1;
    public static final int FT_HIGH = 2;
    public static final int FT_SUPER = 3;
    public static final int FT_AUTO = 5;
    public static final int FT_AUTO_ALT = 6;
    
    /**
     * What codes messageHandler handles; ad view updates and replay requests are routed through it
     * rather than run directly inside SDK callbacks.
     */
    private static final int MSG_SHOW_AD                         = 1000;
    private static final int MSG_AD_COUNTDOWN                    = 2000;
    private static final int MSG_REPLAY                          = 3000;
    
    /**
     * Set by bindViews; the show-ad message and onAdFinished dereference adContainer and
     * adCountdownView, so bindViews must run before any ad starts.
     */
    private View adContainer;
    private ImageView loadingImage;
    private ImageView coverImage;
    private TextView adCountdownView;
    /**
     * Cast to Activity inside the error and ad-finished callbacks, so the constructor must receive
     * an Activity.
     */
    private Context context;
    
    /**
     * Created by initPlayerView; getView returns null until then.
     */
    protected PPTVVideoView playerView = null;
    
    //播放参数
    private String   playUrl        = "";
    /**
     * Last SDK status seen by onStatus, except buffer start/end. startPlayback checks it for the
     * pause status to decide between resume and a fresh play request.
     */
    private int      playerState    = 0;
    /**
     * Seek offset in seconds: seekTo stores progress/1000 here, and startPlayback appends it to
     * the request only when it is above zero.
     */
    private int 	 seekTime 		= 0;

    //播放状态
    private boolean prepared  		= false;
    private boolean playing         = false;
    /**
     * While true, start() does nothing; onStarted, ad loading/start, errors and completion all
     * clear it again.
     */
    private boolean pendingStart  	= false;    //准备好时pendingStart为true
    private String errorText;
    /**
     * SDK ft code that getSupportDefinitions found for the auto entry; changeDefinition sends it
     * for DefinitionCodes.FT_AUTO, and while it is still -1 that request is skipped.
     */
    private int defaultFt = -1;
    private LinkedHashMap<String,Integer> definitionMap;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private AdStateListener adListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private StateChangeListener viewStateListener;
    
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this adapter; construct on the UI thread for the view updates below to be valid.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_AD:
                    // 展示广告
                	adContainer.setVisibility(View.VISIBLE); 
                    adCountdownView.setVisibility(View.VISIBLE);
                    break;
                case MSG_AD_COUNTDOWN:
                    // 广告倒计时
                    String countDown = (String)msg.obj;
                    adCountdownView.setText(countDown);
                    break;
                case MSG_REPLAY:
                    // 重播
                    PPTVSdkMgr.getInstance().replay();
                    break;
            }
        }
    };
    
    /**
     * Registered with the SDK in initPlayerView. Callbacks may arrive off the UI thread, so view
     * changes go through runOnUiThread or messageHandler, while the flag updates happen in place.
     */
    private BasePlayerStatusListener playerStatusListener = new PPTVPlayerStatusListener() {	
		@Override
        public void onError(final int type, final int code, final int musicok) {
			Log.e("pptv_sdk", "onError: err=" + type + ", what=" + code + ", extra=" + musicok);
            // Clearing all three flags lets the next start() reach startPlayback instead of being
            // blocked by pendingStart.
            prepared = false;
            playing = false;
            pendingStart = false;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                    	// The SDK's type, code and extra are only logged; the listener always
                    	// receives a null player and zero codes.
                    	errorListener.onError(null, 0, 0);
                	} 
                }
            });
        }

		@Override
        public void onPrepared() {
            // Read only for the log line below.
            long duration = PPTVSdkMgr.getInstance().getDuration();
            Integer ft = PPTVSdkMgr.getInstance().getCurrentFt();
            Integer scale = PPTVSdkMgr.getInstance().getCurrentScaleType();
            prepared = true;
            // Set before the prepared listener runs, so a start() made from inside that listener
            // is a no-op rather than a second play request.
            pendingStart = true;
            if (preparedListener != null) {
            	preparedListener.onPrepared(null);
        	}
            Log.e("pptv_sdk", "onPrepared: totaltime=" + duration + ", default_ft=" + ft + ", default_scale=" + scale);
        }

		@Override
		public void onStoped() {
			playing = false;
		}

        @Override
        public void onStatus(int status) {
            Log.e("pptv_sdk", "onStatus: status=" + playerState + ", new status=" + status);
            //状态701、702不改变播放状态
            if(status == BasePlayerStatusListener.STATUS_BUFFER_START || status == BasePlayerStatusListener.STATUS_BUFFER_END){
                return;
            }
            
            //状态为12时收到2000则重播
            if(status == BasePlayerStatusListener.STATUS_NETWORK_CONNECTED && playerState == BasePlayerStatusListener.STATUS_PLAY_UNCOMPLETED){
                messageHandler.sendEmptyMessage(MSG_REPLAY);
            }else{
                // Any other status is stored. Start sets playing, pause, finish and stop clear it,
                // and any other status leaves playing as it was.
                playerState = status;
                if (playerState == BasePlayerStatusListener.STATUS_PLAY_START) {
					playing = true;
				}
                else if (playerState == BasePlayerStatusListener.STATUS_PLAY_PAUSE){
                	playing = false;
				}
                else if(playerState == BasePlayerStatusListener.STATUS_PLAY_FINISH 
                	|| playerState == BasePlayerStatusListener.STATUS_PLAY_STOP) {
					playing = false;
				}
            }
        }
        
        @Override
        public void onCompletion() {
        	Log.e("pptv", "onCompletion " + getCurrentPosition()/1000);
            prepared = false;
            playing = false;
            pendingStart = false;
            // Completion is reported only near the end: getDuration 600000 and position 598000
            // differ by 2000, so the listener runs; at position 300000 it does not. The flags are
            // cleared in both cases.
            if (completionListener != null && Math.abs(getCurrentPosition() - getDuration()) <= 5000) {
            	completionListener.onCompletion(null);
        	}
        }

        @Override
        public void onLoading(boolean buffer_start) {
        }

        @Override
        public void onSizeChanged(int width, int height) {
        }
        
        @Override
		public void onSeekStartFromUser() {
		}

		@Override
		public void onSeekComplete(int status, int position) {
		}
        
        @Override
        public void onAdCountDown(int countDown) {
            // Builds the countdown label with the remaining seconds, e.g. countDown 5 puts 5 into
            // the text.
            String adCountDown = "广告剩余"+ countDown + "秒";
            Log.e("pptv", "AdCountDown " + adCountDown);
            // Posted so the TextView is updated on the handler's thread.
            Message msg = messageHandler.obtainMessage(MSG_AD_COUNTDOWN);
            msg.obj = adCountDown;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onAdWebViewVisibleChanged(int visibility) {
        }

        @Override
        public void onAdError(int errorCode, int adCountdown) {
        	if (adListener != null) {
        		adListener.onAdError(errorCode, adCountdown);
        	}
        }

        @Override
        public void onAdFinished() {
            Log.e("pptv", "AdFinished ");
            // The view is hidden on the UI thread, since the SDK may call this off the UI thread.
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adContainer.setVisibility(View.GONE);
                }
            });
            // Runs on the calling thread right away, so the listener may fire before the posted
            // hide has taken effect.
            if (adListener != null) {
        		adListener.onAdFinished();
        	}
        }

        @Override
        public void onAdLoading() {
            Log.e("pptv", "AdLoading ");
            // Clearing pendingStart stops it from blocking start() while the ad plays.
            pendingStart = false;
            
        }
        
        @Override
        public void onAdSizeChanged(int width, int height) {
        }

        @Override
        public void onAdStarted() {
            Log.e("pptv", "AdStarted ");
            pendingStart = false;
    		// The ad container and countdown are made visible through the handler.
    		Message msg = messageHandler.obtainMessage(MSG_SHOW_AD);
        	messageHandler.sendMessage(msg);
        	if (adListener != null) {
        		adListener.onAdStarted();
        	}
        }

		@Override
		public void onPaused() {
			
		}

		@Override
		public void onStarted() {
			// After this, start() goes to startPlayback, which resumes if playerState is the pause
			// status.
			playing = true;
			pendingStart = false;
			
		}

		@Override
		public void onResolutionChanged(int newResolution) {
		}

		@Override
		public void onProgressUpdate(int allTime, int currentTime) {
		}
		@Override
		public void onBufferingUpdate(int percent) {
		}

		@Override
		public void onBufferStart() {
		}

		@Override
		public void onBufferEnd() {
		}
    	
    };

    /**
     * Only stores the context; the view and SDK listener are set up later by initPlayerView.
     */
    public PptvVideoPlayer(Context context) {
    	this.context = context;
    	definitionMap = new LinkedHashMap<String,Integer>();
    }

    @Override
    public void setVideoPlayUrl(VideoSource videoSource) {
  		
  	}

    @Override
    public void setVideoPath(String path) {
    	
    }
    
    @Override
    public void setDataSourceWithHeaders(String path,
    		Map<String, String> headers) {
    	
    }
    
    @Override
    public View getView() {
    	return playerView;
    }

    /**
     * Keeps the views used by the ad and cover UI. The Activity argument is not stored; the
     * constructor's context is the one used.
     */
    public void bindViews(View adContainer, ImageView coverImage, TextView adCountdownView, Activity context) {
		this.adContainer = adContainer;
		this.coverImage = coverImage;
		this.adCountdownView = adCountdownView;
	}
    
    /**
     * The SDK view setup runs only when a cover image was bound, but the status listener is
     * registered either way.
     */
    public void initPlayerView() {
    	playerView = new PPTVVideoView(context);
    	if (coverImage != null) {
    		PPTVSdkMgr.getInstance().initVideoView(context, playerView, coverImage);
    	}
        PPTVSdkMgr.getInstance().setOnPlayerStatusListener(playerStatusListener);
	}
    
    /**
     * Read by startPlayback on the next fresh play request; seekTime is in seconds.
     */
    public void setPlayParams(String url, int seekTime) {
    	this.playUrl = url;
    	this.seekTime = seekTime;
    }
    
    @Override
    public void setStatCallback(SohuPlayerStatCallback callback) {
    	
    }
      
    @Override
    public void setPlayItemBuilder(SohuPlayerItemBuilder builder) {
    	
    }
  
    @Override
    public boolean isAdvertInPlayback() {
    	return false;
    }
    
    @Override
    public void setScreenView(SohuScreenView screenView) {
    	
    }

    @Override
    public void start() {
        try {
			// A start() between onPrepared and the SDK's start or ad callbacks is ignored. Any
			// Throwable from startPlayback is printed and not passed to the caller.
			if (!pendingStart) {
				startPlayback();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
    
    private void startPlayback() {
        // Paused playback is resumed without building a new request, so changes to playUrl or
        // seekTime take effect only on a fresh play.
        if (playerState == BasePlayerStatusListener.STATUS_PLAY_PAUSE) {
            PPTVSdkMgr.getInstance().resume();
            return;
        }
        String encodeUrl = null;
        try {
            // If encoding throws, nothing is played and no listener is told.
            encodeUrl = URLEncoder.encode(playUrl, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Example: playUrl "a b" and seekTime 90 give "ft=0&encodeurl=a+b&seekTime=90"; with
        // seekTime 0 the seekTime pair is left off.
        String vipStr = String.format("%s=%s&%s=%s", "ft", "0", "encodeurl", encodeUrl);
        if(seekTime>0) {
            vipStr = String.format("%s&%s=%d", vipStr, "seekTime", seekTime);
        }
        try {
            PPTVSdkMgr.getInstance().play(context, vipStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playNext() {
    }

    @Override
    public void setVideoInfo(TVK_UserInfo userInfo,
    		TVK_PlayerVideoInfo videoInfo, int currentTime) {
    	
    }

    @Override
    public void setLetvView(LetvPlayerView playerView) {
    	
    }

    @Override
    public void setPlayerExtra(long size, int type) {
    	
    }

    @Override
    public void playIndex(int index) {
    	
    }

    @Override
    public void pause() {
    	PPTVSdkMgr.getInstance().pause();
    }
    
    @Override
    public int getDuration() {
        // The SDK value is cast to int before the multiplication and treated as seconds, e.g. 120
        // becomes 120000, matching the millisecond input of seekTo.
        return (int)PPTVSdkMgr.getInstance().getDuration() * 1000;
    }

    @Override
    public int getCurrentPosition() {
        // Same conversion as getDuration, e.g. 45 becomes 45000.
        return (int)PPTVSdkMgr.getInstance().getRelTime() * 1000;
    }

    @Override
    public void stopPlayback() {
    	PPTVSdkMgr.getInstance().stop(false);
    }

    @Override
    public void seekTo(int progress) {
    	// Milliseconds are truncated to whole seconds, e.g. 90500 becomes 90. seekTime is updated
    	// so a later fresh play starts there too.
    	PPTVSdkMgr.getInstance().seek(progress / 1000);
    	seekTime = progress/1000;
    	// The seek-complete listener runs right after the seek is issued; the SDK's own
    	// onSeekComplete callback does nothing.
    	if (seekCompleteListener != null) {
    		seekCompleteListener.onSeekComplete(null);
    	}
    }

    @Override
    public boolean isPlaying() {
        // Comes from the flags the status callbacks maintain, not from a query to the SDK.
        return playing;
    }

    @Override
    public int getBufferPercentage() {
    	return 0;
    }
   
    @Override
    public boolean canPause() {
    	return true;
    }

    @Override
    public boolean canSeekBackward() {
    	return true;
    }

    @Override
    public boolean canSeekForward() {
    	return true;
    }
    
    @Override
    public void releaseResources() {
		
	}
    
    @Override
	public void resetState() {
		
	}

	@Override
	public void setScaleType(int scaleType) {
		
	}

	@Override
	public MediaPlayer getMediaPlayer() {
		return null;
	}
	
	@Override
	public int getLastSeekWhenDestoryed() {
		return 0;
	}

	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public void setMediaController(MediaController mediaController) {
		
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
    	this.completionListener = completionListener;
	}

	@Override
	public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
    	this.infoListener = infoListener;
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
    	this.errorListener = errorListener;
	}
    
    @Override
	public void setAdListener(AdStateListener adListener) {
		this.adListener = adListener; 
	}
     
    @Override
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener = seekCompleteListener;
	}
    
    @Override
	public void setOnVideoSizeChangedListener(
			MediaPlayer.OnVideoSizeChangedListener videoSizeListener) {
		this.videoSizeListener = videoSizeListener;
	}

	@Override
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener bufferingListener) {
		this.bufferingListener = bufferingListener;
	}
	
	@Override
	public void setVideoViewStateChangeListener(StateChangeListener stateChangeListener) {
		this.viewStateListener = stateChangeListener;
	}
	
	@Override
	public void setOnSubtitleListener(SubtitleListener subtitleListener) {
		
	}

	@Override
	public void setInitPosition(int time) {
		
	}

	@Override
	public void setHeaderParams(String cookie, int connectTime, int readTime) {
		
	}

	@Override
	public int getSubtitleTrack(int type) {
		return 0;
	}

	@Override
	public void setOption(int category, Object args) {
	}
	
	@Override
	public boolean handleTouch(MotionEvent event) {
		return false;
	}
	
	@Override
	public void setOptionFlag(int key, boolean enabled) {
		
	}
	
	@Override
	public void setLanguage(String lang) {
		 
	}
	
	@Override
	public String[] getLanguage() {
		return new String[]{};
	}

	@Override
	public void setOnAdNumberListener(FFMpegPlayer.OnAdNumberListener adNumberListener) {
		
	}
	
	@Override
	public void setOnBlockListener(FFMpegPlayer.OnBlockListener blockListener) {
	}
	
	@Override
	public void setOnHardDecodeErrorListener(FFMpegPlayer.OnHardDecodeErrorListner hardDecodeErrorListner) {
		
	}
	
	@Override
	public boolean isMuted() {
		return false;
	}
	
	@Override
	public void setMuted(boolean mute) {
		
	}

	@Override
	public boolean isHardDecode() {
		return false;
	}
	
	@Override
	public void setHardDecode(boolean hardDecode) {

	}
	
	@Override
	public void setViewRect(int left, int top, int right, int bottom) {
	}
	
	@Override
	public List<Integer> getSupportDefinitions() {
		// Keeps the SDK's order. The first of 0, 5 or 6 adds one FT_AUTO and records defaultFt,
		// and later auto codes are dropped. Example: SDK list [1, 5, 3, 6] gives [FT_AUTO_ALT,
		// FT_AUTO, FT_HIGH] with defaultFt 5.
		List<Integer> definitionList = PPTVSdkMgr.getInstance().getFtList();
		List<Integer> aviableList = new ArrayList<Integer>();
		for (Integer integer : definitionList) {
			if (!aviableList.contains(DefinitionCodes.FT_AUTO) && (integer == FT_NONE || integer == FT_AUTO || integer == FT_AUTO_ALT)) {
				defaultFt = integer;
				aviableList.add(DefinitionCodes.FT_AUTO);
			}
			else if (integer == FT_SMOOTH) {
				aviableList.add(DefinitionCodes.FT_AUTO_ALT);
			}
			else if (integer == FT_HIGH) {
				aviableList.add(DefinitionCodes.FT_SMOOTH);
			}
			else if (integer == FT_SUPER) {
				aviableList.add(DefinitionCodes.FT_HIGH);
			}
		}
		return aviableList;
	}
	
	@Override
	public void changeDefinition(int definition) {
		// Inverse of getSupportDefinitions. Any other definition, or FT_AUTO before defaultFt is
		// known, leaves ft at -1 and no change is sent.
		int ft = -1;
		if (definition == DefinitionCodes.FT_HIGH) {
			ft = FT_SUPER;
		}
		else if (definition == DefinitionCodes.FT_SMOOTH) {
			ft = FT_HIGH;
		}
		else if (definition == DefinitionCodes.FT_AUTO_ALT) {
			ft = FT_SMOOTH;
		}
		else if (definition == DefinitionCodes.FT_AUTO) {
			ft = defaultFt;
		}
		if (ft != -1) {
			PPTVSdkMgr.getInstance().changeFt(ft);
		}
	}
	
	@Override
	public int getCurrentDefinition() {
		// Same mapping as getSupportDefinitions, read from the SDK's current ft. Codes outside
		// these cases, such as 4, keep the FT_AUTO default.
		int currentFt = PPTVSdkMgr.getInstance().getCurrentFt();
		int definition = DefinitionCodes.FT_AUTO;
		if (currentFt == FT_NONE || currentFt == FT_AUTO || currentFt == FT_AUTO_ALT) {
			definition = DefinitionCodes.FT_AUTO;
		}
		else if (currentFt == FT_SMOOTH) {
			definition = DefinitionCodes.FT_AUTO_ALT;
		}
		else if (currentFt == FT_HIGH) {
			definition = DefinitionCodes.FT_SMOOTH;
		}
		else if (currentFt == FT_SUPER) {
			definition = DefinitionCodes.FT_HIGH;
		}
		return definition;
	}
}
