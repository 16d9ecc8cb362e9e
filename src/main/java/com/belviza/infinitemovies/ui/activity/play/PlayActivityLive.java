/*
 * Hosts full-screen live playback. It keeps the screen on, gives a PlayLiveController the
 * "play_data" VideoInfo from the launching intent, and forwards lifecycle, screen-unlock and
 * back-key events to that controller. A connectivity receiver registered in initData passes each
 * change to HandlerInterfaceImpl. Each check reads the previous network state from shared
 * preferences and writes back the new one, so warnings fire only on transitions. The "3G_play"
 * intent extra sets a flag that suppresses these checks while true; onDestroy clears it and
 * unregisters the receiver and the screen listener.
 */
package com.belviza.infinitemovies.ui.activity.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.DialogHelper;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.TrafficStatsUtils;
import com.belnodex.video.R;
import com.umeng.analytics.MobclickAgent;

public class PlayActivityLive extends Activity implements View.OnClickListener {
	private static final String TAG = "PlayActivityLive";
	private PlayLiveController mLiveController;

	private Window mWindow;
	private ImageView mPlayBack;
	private int mSysAPILevel = 0;
	public boolean isFromBackground = false;
	private boolean isClickBack = false;
	/**
	 * While true, the user has accepted playback over mobile data, so connectivity broadcasts are
	 * not checked.
	 */
	private boolean mIsWifiTo3GFlag;

	private NetworkCheckReceiver mCheckReceiver;
	private HandlerInterface mHandlerCallback;

     private VideoPlayerScreenListener mSceenListener;

	private VideoInfo mPlayData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liveplayer);
		doNotLockScreen();
		
		initData();
	}

	private void doNotLockScreen() {
		mWindow = getWindow();
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}



	private void initData() {
		mPlayBack = (ImageView) findViewById(R.id.videoplayer_playback_btn);
		mPlayBack.setOnClickListener(this);
		mSysAPILevel = DeviceUtils2.getSdkVersion();
		initTrafficStats(mSysAPILevel);

		Intent intent = getIntent();
		if (null != intent) {
			setWifiTo3GFlag(intent.getBooleanExtra("3G_play", false));
		}

		// The controller and callback are created before the receiver is registered, so
		// checkNetwork never sees them as null.
		mLiveController = new PlayLiveController(this);
        mSceenListener = new VideoPlayerScreenListener(this);
        mSceenListener.begin(new PlayerScreenSateListener());
		mHandlerCallback = new HandlerInterfaceImpl();
		registerCheckNetwork();

		if (null != intent && null != intent.getSerializableExtra("play_data")) {
			mPlayData = (VideoInfo) intent.getSerializableExtra("play_data");
			mLiveController.setmPlayData(mPlayData);
		}
	}

	protected void registerCheckNetwork() {
		mCheckReceiver = new NetworkCheckReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mCheckReceiver, filter);
	}
	
	protected void unregisterCheckNetwork() {
		if (mCheckReceiver != null) {
			try {
				unregisterReceiver(mCheckReceiver);
			} catch (IllegalArgumentException illegalError) {
				// An unregistered receiver is logged and ignored, so a second unregister is
				// harmless; any other IllegalArgumentException is rethrown.
				if (illegalError.getMessage().contains("Receiver not registered")) {
					//ignore, ok
					LogUtil.logError(TAG,"!!!!!!!!!!!!!!!!!ignore incorrect unregisterCheckNetwork!!!!!!!!!!!!!!!!!");
				}
				else {
					throw illegalError;
				}
			}
		}
	}

	class NetworkCheckReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips the check entirely while the mobile-playback flag is set.
			if (null != intent && !getWifiTo3GFlag()) {
				checkNetwork(intent);
			}
		}

	}

	protected void checkNetwork(Intent intent){
		if(null != mHandlerCallback){
			SharedPreferences pref = this.getSharedPreferences("priornetstate", Context.MODE_PRIVATE);
			// Defaults to 2 (Wi-Fi) when nothing is stored, so the first Wi-Fi broadcast shows no
			// toast.
			int priorNetState = pref.getInt("netstate", 2);
			DialogHelper dialogHelper = DialogHelper.createWith(this);
			int curNetState = mHandlerCallback.checkNetwork(this ,intent ,mLiveController, dialogHelper, priorNetState);
			SharedPreferences.Editor editor = pref.edit();
	        // Storing the result is what lets the next broadcast tell a real transition from a
	        // repeat.
	        editor.putInt("netstate", curNetState);
	        editor.commit();
		}
	}

	public void statusBarShow(boolean show) {
		Window myWindow = getWindow();
		if (show) {
			WindowManager.LayoutParams params = myWindow.getAttributes();
			// Clearing FLAG_FULLSCREEN shows the status bar, and setting it hides the bar again.
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			myWindow.setAttributes(params);
		} else {
			 WindowManager.LayoutParams params = myWindow.getAttributes();
		       params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		      myWindow.setAttributes(params);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Tells listeners that playback stopped before the controller pauses.
		PlayerUtils.sendNotPlayingBroadcast(this);
		if (mLiveController != null) {
			mLiveController.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// On a locked screen, resuming waits for onUserPresent in PlayerScreenSateListener.
		if(!DeviceUtils2.isScreenLocked(PlayActivityLive.this)){
			if (mLiveController != null) {
				mLiveController.onResume();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isFromBackground = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSceenListener.unregisterListener();
		setWifiTo3GFlag(false);
		unregisterCheckNetwork();
		isFromBackground = false;
	}

	private void initTrafficStats(int osVersion) {
		// Resets the traffic byte baseline only on API level 8 and above.
		if (osVersion >= 8) {
			TrafficStatsUtils.resetLastRxBytes();
		}
	}

	public void setWifiTo3GFlag(boolean flag) {
		mIsWifiTo3GFlag = flag;
	}

	public boolean getWifiTo3GFlag() {
		return mIsWifiTo3GFlag;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back press is consumed; repeats fall through to default and return
			// false.
			if (event.getRepeatCount() == 0) {
				isClickBack = true;
				isKeyDown = true;
				break;
			}
		default:
			break;
		}
		return isKeyDown;
	}

	public int getmSysAPILevel() {
		return mSysAPILevel;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The exit runs on the key release after onKeyDown flagged a back press, and the flag is
		// then cleared so it exits only once.
		if (event.getAction() == KeyEvent.ACTION_UP && isClickBack) {
			LogUtil.logError(TAG, "!!!!!!!!!!!dispatchKeyEvent!!!!!!!!");
			exitEvent();
			isClickBack = false;
		}
		return super.dispatchKeyEvent(event);
	}

	public Window getmWindow() {
		return mWindow;
	}

	private void exitEvent() {
		if (mLiveController != null) {
			mLiveController.exitNormal();
		}
		// The controller's normal exit runs before the activity finishes.
		PlayActivityLive.this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videoplayer_playback_btn:
			exitEvent();
			break;
		default:
			break;
		}
	}
	
	public class PlayerScreenSateListener implements VideoPlayerScreenListener.ScreenStateListener {

        @Override
        public void onUserPresent() {
        	// After unlock, resumes the controller and broadcasts that playback restarted.
        	if((!DeviceUtils2.isScreenLocked(PlayActivityLive.this))&&(mLiveController != null)){
        		mLiveController.onResume();
        		PlayerUtils.sendPlayingBroadcast(PlayActivityLive.this);
        	}
        }

        @Override
        public void onScreenOn() {
        }

        @Override
        public void onScreenOff() {
        }
    }

}
