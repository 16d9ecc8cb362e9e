/*
 * Inflates the controller layout and wires its play button and seek bar to the listener. A local
 * playing flag picks the button icon and decides whether refreshing continues. show makes the
 * controls visible and starts a main-thread loop that re-reads the title, total and position every
 * second while playing; hide and release cancel it. A seek drag halts the loop until the finger
 * lifts, then seeks and restarts it. An optional overlay view can sit over the controls until
 * overlay mode is turned off.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.style.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnodex.video.R;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

import java.util.Locale;

/**
 * The play controls over the video: the title, the play/pause button and the seek bar with the
 * time. Before the first start (waitStart) the button offers play; while playing the position is
 * refreshed every second. The try-play (limit) controls have no seek bar.
 */
public class StyleController {
	private static final int REFRESH_MS = 1000;
	private final ViewGroup root;
	private final ImageView playButton;
	private final SeekBar seekBar;
	private final TextView timeView;
	private final TextView titleView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private UIControllerListener listener;
	private Context hostContext;
	/**
	 * The state as this class last knew it: the button flips it locally, and pause, resume and
	 * updateStyle set it.
	 */
	private boolean playing = false;
	private View overlay = null;

	private final Runnable refresher = new Runnable() {
		@Override
		public void run() {
			// Refreshes once, then reschedules only while playing, so a pause stops the loop after
			// one last update.
			refresh();
			if (playing) {
				handler.postDelayed(this, REFRESH_MS);
			}
		}
	};

	StyleController(Context context, UIControllerListener listener, boolean limit, boolean waitStart) {
		this.listener = listener;
		// Inflated without a parent so attachTo can place it in any group later.
		root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tvk_player_controller, null);
		playButton = (ImageView) root.findViewById(R.id.tvk_controller_play);
		seekBar = (SeekBar) root.findViewById(R.id.tvk_controller_seek);
		timeView = (TextView) root.findViewById(R.id.tvk_controller_time);
		titleView = (TextView) root.findViewById(R.id.tvk_controller_title);
		seekBar.setVisibility(limit ? View.GONE : View.VISIBLE);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips before the listener is told, so the value passed is the requested
				// state: true asks to start.
				playing = !playing;
				StyleController.this.listener.startPlayOnClick(playing);
				// show updates the icon at once and restarts the loop if now playing.
				show();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only user drags update the time text here; refresh already shows it for
				// programmatic changes.
				if (fromUser) {
					showTime(progress, bar.getMax());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Halting the loop keeps a refresh from snapping the thumb back to the play
				// position mid-drag.
				handler.removeCallbacks(refresher);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// The progress is in milliseconds, because refresh sets the bar's max and progress
				// from the listener's times.
				StyleController.this.listener.seekPlayOnClick(bar.getProgress());
				show();
			}
		});
		updateStyle(waitStart);
	}

	public void attachTo(ViewGroup group) {
		// Removing it from any previous parent first avoids the IllegalStateException addView
		// throws for a view that already has one.
		if (root.getParent() instanceof ViewGroup) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		group.addView(root);
	}

	/** A tap shows or hides the controls. */
	public boolean dealTouch(MotionEvent event) {
		// Only the finger lift toggles the controls; down and move return false and stay
		// unconsumed.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		if (root.getVisibility() == View.VISIBLE) {
			hide();
		} else {
			show();
		}
		return true;
	}

	public void setViewVisibility(int visibility) {
		root.setVisibility(visibility);
	}

	public void show() {
		root.setVisibility(View.VISIBLE);
		// Removing pending runs first keeps a single loop even when show is called repeatedly.
		handler.removeCallbacks(refresher);
		refresher.run();
	}

	public void hide() {
		root.setVisibility(View.GONE);
		handler.removeCallbacks(refresher);
	}

	public void pause() {
		playing = false;
		show();
	}

	public void resume() {
		playing = true;
		show();
	}

	public void release() {
		handler.removeCallbacks(refresher);
		if (root.getParent() instanceof ViewGroup) {
			((ViewGroup) root.getParent()).removeView(root);
		}
	}

	public void updateStyle(boolean waitStart) {
		// true shows the play icon and false the pause icon; the loop is not started here.
		playing = !waitStart;
		refresh();
	}

	public void setHostContext(Context hostContext) {
		this.hostContext = hostContext;
	}

	public void setListener(UIControllerListener listener) {
		this.listener = listener;
	}

	/** The overlay (the casting screen) covers the controls until overlay mode ends. */
	public void addOverlay(View view) {
		// Only one overlay is kept, so a new one replaces the old.
		if (overlay != null) {
			root.removeView(overlay);
		}
		overlay = view;
		root.addView(view);
	}

	public void setOverlayMode(boolean on) {
		// Turning the mode on does nothing; the overlay arrives through addOverlay.
		if (!on && overlay != null) {
			root.removeView(overlay);
			overlay = null;
		}
	}

	private void refresh() {
		playButton.setImageResource(playing ? R.drawable.tvk_controller_pause : R.drawable.tvk_controller_play);
		if (listener.getVideoInfoUI() != null) {
			titleView.setText(listener.getVideoInfoUI().getTitle());
		}
		// Casting to int limits times to about 24.8 days of milliseconds; a total of 0 leaves the
		// bar empty.
		int total = (int) listener.getTotlePlayTime();
		int position = (int) listener.getPlayPostion();
		seekBar.setMax(total);
		seekBar.setProgress(position);
		showTime(position, total);
	}

	private void showTime(int position, int total) {
		timeView.setText(format(position) + " / " + format(total));
	}

	private static String format(int ms) {
		// Minutes are not folded into hours: 3725000 ms is 3725 s, shown as 62:05.
		int s = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
