/*
 * Test screen that sets up the SDK singleton, creates a LetvPlayer bound to the layout's player
 * view, and drives it from button handlers and activity lifecycle callbacks. The player is
 * obtained in onCreate after LetvPlayerSDK.init, so the SDK context already exists. Each lifecycle
 * event is passed on to the player until onDestroy releases it and clears the field. playerMonitor
 * receives player events, and its onPlay and onError callbacks clear and set hasPlayError, which
 * decides what the play button does. A local video can also be picked from the media store and
 * played by its file path.
 */
package com.letv.sdk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.callbacks.LetvPlayerError;
import com.letv.sdk.callbacks.LetvPlayerMonitor;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.letv.sdk.utils.ActivityUtils;
import com.letv.sdk.utils.LogUtils2;
import com.belnodex.video.R;

public class MainActivity extends Activity {

    // 从本地获取视频的请求码
	private static int VIDEO_PICK_REQUEST_CODE = 10;
	private String logTag = "MainActivity";
	private LetvPlayerView playerView;
	private LetvPlayer player;
	/**
	 * Set by onError and cleared by onPlay; while true, the play button calls onResume instead of
	 * switching between play and pause.
	 */
	private boolean hasPlayError;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_test);
		ActivityUtils.init(this);
		// Passes no ad parameters and no CDE helper, so the SDK sets up the player manager itself
		// and builds its own CDE helper.
		LetvPlayerSDK.getInstance().init(
				getApplicationContext(), false,null);

		player = LetvPlayer.getInstance(this);
		player.onCreate();
		playerView = (LetvPlayerView) findViewById(R.id.letv_player);
		player.setLetvPlayerMonitor(playerMonitor);
		player.setLetvScreenView(playerView);

	}

	private void playDefaultVideo() {
		// Plays a fixed video id with a null path, unlike the local-file call in onActivityResult.
		player.playVideo(27247728L, 0L, 1200000L, null);
	}

	public void onCLick_start(View view){
		playDefaultVideo();
	}
	public void onCLick_play(View view) {
		if(player != null || playerView != null ){
			if(hasPlayError){
				player.onResume();
			}else{
				if (playerView.isPaused()) {
					player.play();
				} else {
					player.pause();
				}
			}
		}
	}

	public void onCLick_next(View view) {
		// Seeks to 5 seconds before the end; for example, a duration of 60000 ms seeks to 55000
		// ms.
		long max = playerView.getDuration()- 5000L;
		LogUtils2.log("MainActivity", "maxPosition = " + max+"  max = "+max+ "5000");
		playerView.seekTo(max,false);
		LogUtils2.log("MainActivity", "播放下一集");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is passed to the player, not auto-repeats, and the default
		// handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (player != null) {
				player.onKeyDownBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 跳转系统Gallery，获取Video
	 * 
	 * @param view
	 */
	public void onClick_local(View view) {
		// Opens the system picker for external videos; the choice comes back in onActivityResult
		// under VIDEO_PICK_REQUEST_CODE.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, VIDEO_PICK_REQUEST_CODE);
	}

	private LetvPlayerMonitor playerMonitor = new LetvPlayerMonitor() {

		@Override
		public void updateProgress(int pos, int duration) {

		}

		@Override
		public void onSeekComplete() {
			LogUtils2.log(logTag, "onSeekComplete...");
		}

		@Override
		public void onPrepared() {
			LogUtils2.log(logTag, "onPrepared...");
		}

		@Override
		public void onPlay() {
			hasPlayError = false;
			LogUtils2.log(logTag, "onPlay...");
		}

		@Override
		public void onPause() {
			LogUtils2.log(logTag, "onPause...");
		}

		@Override
		public void onStop() {
			LogUtils2.log(logTag, "onStop...");
		}

		@Override
		public void onError(LetvPlayerError error) {
			LogUtils2.log(logTag, "onError..."+error);
			hasPlayError = true;
			if (error == LetvPlayerError.NETWORK_ERROR) {
			}
		}

		@Override
		public void onBlock(int blockInfo) {
			LogUtils2.log(logTag, "onBlock... blockinfo = " + blockInfo);
		}

		@Override
		public void onStartLoading() {
			LogUtils2.log(logTag, "onStartLoading...");
		}

		@Override
		public void onLoadSuccess() {
			LogUtils2.log(logTag, "onLoadSuccess...");
		}

		@Override
		public void onComplete() {
			LogUtils2.log(logTag, "onComplete...");
			// The player is released when playback completes.
			if(player != null){
				player.release();
			}
		}

		@Override
		public void onSkipHeader() {
			LogUtils2.log(logTag, "onSkipHeader...");
		}

		@Override
		public void onSkipTail() {
			LogUtils2.log(logTag, "onSkipTail...");
		}

		@Override
		public void initProcess(int max, int process, int secondaryProgress) {
			LogUtils2.log(logTag, "initProcess 初始化seekbar进度 ：" + "max =" + max
					+ " progress = " + process + " 缓存 ： " + secondaryProgress);
		}

		@Override
		public void onDefinitionChanged(boolean success) {
			LogUtils2.log(logTag, "码流切换  " + (success ? "成功" : "失败"));
		}

		@Override
		public void onADBlock(boolean start) {
			LogUtils2.log(logTag, "广告卡顿  " + (start ? "开始" : "结束"));
		}

		@Override
		public void onADPlay() {
			LogUtils2.log(logTag, "开始播放广告  " );
		}

		@Override
		public void onADFinish() {
			LogUtils2.log(logTag, "播放广告完成  ");
		}

		@Override
		public void onADLoading() {
			LogUtils2.log(logTag, "广告正在加载  ");
		}

		@Override
		public void onADPaused() {
			LogUtils2.log(logTag, "广告播放暂停  ");
		}
	};


	
	@Override
	protected void onStart() {
		super.onStart();
		if (player != null && player.mPlayerView != null) {
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field makes later lifecycle callbacks skip the player.
		if (player != null) {
			player.onDestroy();
			player = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lifecycle calls are passed on only when both the player and its view exist.
		if (player != null && player.mPlayerView != null) {
			player.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null && player.mPlayerView != null) {
			player.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (player != null && player.mPlayerView != null) {
			player.onStop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles only results from the local video picker.
		if (requestCode == VIDEO_PICK_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();

				// 用ContentProvider查询到对应的视频，保存路径.
				String[] filePathColumn = { MediaStore.Video.Media.DATA,
						MediaStore.Images.Media.DATA };
				// Queries every column of the picked item; getColumnIndexOrThrow throws if a data
				// column is absent.
				Cursor cursor = getContentResolver().query(uri,
                        null, null, null, null);
				if(cursor != null ){
					if (cursor.moveToFirst()) {
						int videoColumnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
						int imagesColumnIndex = cursor.getColumnIndexOrThrow(filePathColumn[1]);
						Log.e(logTag, "videoColumnIndex = "+videoColumnIndex+"imagesColumnIndex" + imagesColumnIndex);
						String videoPath = cursor.getString(videoColumnIndex);
						String imagePath = cursor.getString(imagesColumnIndex);
						//文件地址
						Log.e(logTag, "videoPath = " + videoPath 
								+ "\n imagePath = "+imagePath );	
						// The path comes from the video data column of the first row and is passed
						// with a zero id.
						String path = cursor.getString(videoColumnIndex);
						player.playVideo(0L, 0L, 10000L, path);
					}
					// The cursor is closed whether or not it had a first row.
					cursor.close();
				}
				
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
}
