/*
 * Adapts a separate SDK player object to the app's PlayerContract interface by delegation. The
 * constructor creates the player and installs playerMonitor. The control, seek, query and
 * definition calls forward directly to that player. The monitor passes prepare, error and
 * completion events on to the MediaPlayer-style listeners before running the base monitor
 * behaviour. Call setScreenView and setPlayItemBuilder before start, and set the prepared, error
 * and completion listeners before the player reports those events, because the monitor calls them
 * without null checks. stopPlayback ends the instance's use.
 */
package com.player.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import com.player.media.core.PlayerContract;
import com.player.media.core.ad.AdStateListener;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.media.ffmpeg.FFMpegPlayer;
import com.zallavo.model.VideoSource;
import com.zallavo.listener.SubtitleListener;
import com.zallavo.listener.StateChangeListener;
import com.valsaro.api.SohuPlayerError;
import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuPlayerLoadFailure;
import com.valsaro.api.SohuPlayerMonitor;
import com.valsaro.api.SohuPlayerStatCallback;
import com.valsaro.api.SohuScreenView;
import com.valsaro.api.ValsaRoPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;
import java.util.Map;

public class ValsaRoPlayer2 implements PlayerContract {
	
  	    /**
  	     * Only stored; no method here reads it.
  	     */
  	    private Context context;

	    /**
	     * Owned by this instance, so each instance controls and releases only its own player, and
	     * the monitor is the one from this instance.
	     */
	    private ValsaRoPlayer sohuPlayer;  
  	    private MediaPlayer.OnPreparedListener preparedListener;
	    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	    private MediaPlayer.OnCompletionListener completionListener;
	    private MediaPlayer.OnErrorListener errorListener;
	    private MediaPlayer.OnInfoListener infoListener;
	    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    	private StateChangeListener viewStateListener;
    	/**
    	 * Returned by getView; it stays null until setScreenView runs.
    	 */
    	private SohuScreenView screenView;

	   /**
	    * Installed on the player in the constructor. Most overrides call super after any
	    * forwarding, so the base monitor behaviour still runs.
	    */
	   private final SohuPlayerMonitor playerMonitor = new SohuPlayerMonitor() {

		        @Override
		        public void onAppPlayOver() {
		        }

		        @Override
		        public void onAppPlayStart() {
		        }

		        @Override
		        public void onPreparing() {
		   			if (sohuPlayer.isAdvertInPlayback()) {
		   				
		   			}

		            super.onPreparing();
		        }

		        @Override
		        public void onPrepared() {
		        	// Called before super with a null player; it must already be set, or this
		        	// throws before the base handling runs.
		        	preparedListener.onPrepared(null);
		            super.onPrepared();
		        }

		        @Override
		        public void onPlay() {
		            super.onPlay();
		        }

		        @Override
		        public void onStop() {
		            super.onStop();
		        }

		        @Override
		        public void onStartLoading() {
		            super.onStartLoading();
		        }

		        @Override
		        public void onLoadSuccess() {
		            super.onLoadSuccess();
		        }

		        @Override
		        public void onLoadFail(SohuPlayerLoadFailure loadFailure) {
		            super.onLoadFail(loadFailure);
		        }

		        @Override
		        public void onError(SohuPlayerError error) {
		        	// The SDK error object is not passed on; the listener gets a null player and
		        	// zero codes.
		        	errorListener.onError(null, 0, 0);
		            super.onError(error);
		        }

		        @Override
		        public void onPause() {
		            super.onPause();
		        }

		        @Override
		        public void onPausedAdvertShown() {
		            super.onPausedAdvertShown();
		        }

		        @Override
		        public void onComplete() {
		        	// Forwarded before the base handling; completionListener must be set by the
		        	// time playback ends.
		        	completionListener.onCompletion(null);
		            super.onComplete();
		        }

		        @Override
		        public void onBuffering(int percentage) {

		            super.onBuffering(percentage);
		        }

		        @Override
		        public void onPlayItemChanged(SohuPlayerItemBuilder itemBuilder, int index) {
		        }

		        @Override
		        public void onProgressUpdated(int currentTime, int totalTime) {
		            super.onProgressUpdated(currentTime, totalTime);
		        }

		        @Override
		        public void onDefinitionChanged() {
		            super.onDefinitionChanged();
		        }

		        @Override
		        public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
		            super.onPreviousNextStateChange(hasPrevious, hasNext);
		        }

		        @Override
		        public void onSkipHeader() {
		            super.onSkipHeader();
		        }

		        @Override
		        public void onSkipTail() {
		            super.onSkipTail();
		        }

		    };
		    
		    /**
		     * The monitor field is initialised before this body runs, so it can be installed right
		     * after the player is created.
		     */
		    public ValsaRoPlayer2(Context context){
		    	this.context = context;
		    	sohuPlayer = new ValsaRoPlayer();
		    	sohuPlayer.setSohuPlayerMonitor(playerMonitor);
		    	
		    }
		    
		    /*************************************Base*******************************************/
		    
		    @Override
		    public void setVideoPlayUrl(VideoSource videoSource) {
		  		
		  	}
		    
		    @Override
		    public void setVideoPath(String path) {
		    	
		    }
		    
		    @Override
		    public void setAdListener(AdStateListener adListener) {
				
		    }
		    
		    @Override
		    public void setDataSourceWithHeaders(String path,
		    		Map<String, String> headers) {
		    	
		    }
		 	
		    /*************************************Resource release*******************************************/
		    
		    @Override
		    public void stopPlayback() {
		    	// Stops and releases. The player is not recreated, so this instance cannot
		    	// play again afterwards.
		    	sohuPlayer.stop(true);
		    	sohuPlayer.release();
		    	
		    }
		    
		    @Override
		    public void resetState() {
				
			}
		    
		    @Override
		    public void releaseResources() {
		    	
		    }
		   
		    /*************************************Play Status*******************************************/
		    
			@Override
			public void setScaleType(int scaleType) {
				
			}
		    
		    @Override
			public MediaPlayer getMediaPlayer() {
				return null;
			}
		    
		    @Override
		    public View getView() {
		    	// The screen view from setScreenView, or null if none was set.
		    	return screenView;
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
			public boolean isFullScreen() {
				return false;
			}

			@Override
			public void setMediaController(MediaController mediaController) {
				
			}

		    
		    /*************************************Listener*******************************************/
		
		    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
		    	// Stored only; the monitor reads preparedListener when the player reports it is
		    	// prepared.
		    	this.preparedListener = onPreparedListener;
		    }
		    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
		        this.completionListener = onCompletionListener;
		    }
		    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
		    	this.infoListener = onInfoListener;
		    }
		    /**
		     * The monitor calls this on every player error, so set it before playback starts.
		     */
		    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
			  	this.errorListener = onErrorListener;
				}

		    /**
		     * seekTo reads this after each seek.
		     */
		    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
		        this.seekCompleteListener = onSeekCompleteListener;
		    }

			public void setOnVideoSizeChangedListener(
					MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
				this.videoSizeListener = onVideoSizeChangedListener;
				
			}
			
			 public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingListener) {
			        this.bufferingListener = onBufferingListener;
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
			    
			 /*************************************Play Control*******************************************/
			 
			 @Override
			    public void setStatCallback(SohuPlayerStatCallback sohuPlayerStatCallback) {
					// Passed straight to the player rather than stored here.
					sohuPlayer.setSohuPlayerStatCallback(sohuPlayerStatCallback);
			    	
			    }
			   
			    @Override
			    public void setPlayItemBuilder(SohuPlayerItemBuilder sohuPlayerItemBuilder) {
			    	// The item builder becomes the player's data source; set it before start or
			    	// playIndex.
			    	sohuPlayer.setDataSource(sohuPlayerItemBuilder);
			    }
			  
			    @Override
			    public boolean isAdvertInPlayback() {

			    	// Delegated, unlike the other adapter, which always reports false.
			    	return sohuPlayer.isAdvertInPlayback();
			    }
			    
			    @Override
			    public void playIndex(int index) {
			    	// The index is passed through without a range check here.
			    	sohuPlayer.playIndex(index);
			    }
			    
			    @Override
			    public void playNext() {
			    	sohuPlayer.next();
			    }
			    		    
			    @Override
			    public void setScreenView(SohuScreenView screenView) {
			    	this.screenView = screenView;
			    	// Kept for getView and also handed to the player as its render surface.
			    	sohuPlayer.setSohuScreenView(screenView);
			    }
			    
			    @Override
			    public void setVideoInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, int currentTime) {
			    	
			    }
			    
			    @Override
			    public void setLetvView(LetvPlayerView playerView) {
			    	
			    }
			    
			    @Override
			    public void setPlayerExtra(long size, int type) {
			    	
			    }
		    
			    @Override
			    public void start() {
			    	// Maps directly to the player's play, with no guard on prepare state.
			    	sohuPlayer.play();
			    }
			
			    @Override
			    public void pause() {
			    	sohuPlayer.pause();
			    	
			    }
			    
			    @Override
			    public int getDuration() {
			        // Returned as the player reports it, with no unit conversion in this class.
			        return sohuPlayer.getDuration();
			    }

			    @Override
			    public int getCurrentPosition() {
			        return sohuPlayer.getCurrentPosition();
			    }
			   			    
			    @Override
			    public void seekTo(int progress) {
			        // The position is passed through unchanged, and the listener is notified right
			        // after the request, not when the player finishes seeking.
			        sohuPlayer.seekTo(progress);
			        if (seekCompleteListener != null) {
					    seekCompleteListener.onSeekComplete(null);
					}
			    }
			    
			    @Override
			    public boolean isPlaying() {
			        // Reflects the player's playback-state query.
			        return sohuPlayer.isPlaybackState();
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
				public List<Integer> getSupportDefinitions() {
					// Definition codes pass through untranslated; if no player is present this
					// returns null.
					return sohuPlayer != null ? sohuPlayer.getSupportDefinitions() : null;
				}

				@Override
				public void changeDefinition(int definition) {
					if (sohuPlayer != null) {
						sohuPlayer.changeDefinition(definition);
					}
				}

				@Override
				public int getCurrentDefinition() {
					// Falls back to 1 when no player is present.
					return sohuPlayer != null ? sohuPlayer.getCurrentDefinition() : 1;
				}
}
