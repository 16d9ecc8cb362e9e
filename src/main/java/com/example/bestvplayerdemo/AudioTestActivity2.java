/*
 * Plays an audio stream with a live audio player and shows its state and elapsed time in a text
 * view, driven by a play/pause button and a stop button. Playback begins in onCreate, and the two
 * click listeners call togglePlayPause and stopPlayback, which check the player's stopped and
 * paused flags before acting. ProgressHandler runs a self-reposting message loop that refreshes
 * the time label about once a second. startPlayback and onResume start that loop, and stopPlayback
 * and onPause clear it.
 */
package com.example.bestvplayerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnodex.video.R;
import com.lanvezo.app.media.BestvLiveAudioPlayer;
import com.lanvezo.app.media.BestvLiveAudioPlayerListener;

public class AudioTestActivity2 extends Activity {
	private static final int MSG_PROGRESS = 0;

	TextView statusText;
	Button playPauseButton;
	Button stopButton;
	
	BestvLiveAudioPlayer player = null;
	
	/**
	 * Splits a millisecond count into h:mm:ss without wrapping hours, so 3725000 gives 3725 s mod
	 * 60 = 5 s, 62 min mod 60 = 2 min and 1 h, printed as 1:02:05.
	 */
	static private String formatTime(int time)
	{
		int seconds = (time /1000 ) % 60;
		int minutes = (time / (1000*60)) % 60;
		int hours = time / (1000*60*60);
		return String.format("%d:%02d:%02d", hours, minutes, seconds);
	}
	
	class PlayPauseClickListener implements Button.OnClickListener
	{
		@Override
		public void onClick(View v) {
			togglePlayPause();
		}
	}
	
	class StopClickListener implements Button.OnClickListener
	{
		@Override
		public void onClick(View v) {
			stopPlayback();
		}
	}
	
	class PlayerEventListener implements BestvLiveAudioPlayerListener
	{
	
		@Override
		public void onError(int i) {
			
		}
	}
	
	
	/**
	 * Each progress tick calls this, and the label is left unchanged while stopped or paused so
	 * the last text stays visible.
	 */
	final void updateProgress()
	{
		if (!player.isPlayerStop() && !player.isPlayerPaused())
		{
			statusText.setText("\ufffd\ufffd\ufffd\u06b2\ufffd\ufffd\ufffd " + formatTime((int)player.getCurrentPosition()));	
		}
	}
	
	private void startPlayback(String url)
	{
		// The guard keeps a second start from restarting a stream that is already running or
		// paused, and the first tick follows after 100 ms rather than the usual second.
		if (player.isPlayerStop())
		{
			player.StartPlay(url);
			progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
			statusText.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd..");
		}
	}
	
	final void togglePlayPause()
	{
		if (!player.isPlayerStop())
		{
			if (player.isPlayerPaused())
			{
				player.play();
				statusText.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd..");
			}
			else
			{
				player.pause();
				statusText.setText("\ufffd\ufffd\ufffd\ufffd\u0363");
			}
		}
		else
		{
			// When the player is stopped, the button starts playback again with the same argument
			// onCreate uses.
			startPlayback("65");
		}
	}
	
	final void stopPlayback()
	{
		if (!player.isPlayerStop())
		{
			player.stop();
			// Clears the tick loop so a stopped player no longer updates the label.
			progressHandler.removeCallbacksAndMessages(null);
			statusText.setText("\ufffd\ufffd\u0363\u05b9");
		}
	}
	
	final ProgressHandler progressHandler = new ProgressHandler(this);
	static class ProgressHandler extends Handler
	{
		private AudioTestActivity2 activity_;
		
		public ProgressHandler(AudioTestActivity2 activity)
		{
			activity_ = activity;
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_PROGRESS:
				activity_.updateProgress();
				// Reposting from inside the handler keeps the loop alive, so only
				// removeCallbacksAndMessages ends it.
				sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audiotest);
		
		statusText = (TextView)findViewById(R.id.txt_state);
		playPauseButton = (Button)findViewById(R.id.buttonPlayOrPause);
		stopButton = (Button)findViewById(R.id.buttonStopPlay);
		
		playPauseButton.setOnClickListener(new PlayPauseClickListener());
		
		stopButton.setOnClickListener(new StopClickListener());
		
		player = new BestvLiveAudioPlayer(this, new PlayerEventListener());
		
		// Playback starts here without posting a tick, and the loop begins from onResume, which
		// runs after onCreate.
		player.StartPlay("65");
		statusText.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd..");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		player.reset();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
    	progressHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
    	// Restarts the tick loop after a one-second delay, pairing with onPause, which removes it.
    	progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
	}
}
