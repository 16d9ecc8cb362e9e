/*
 * Keeps one process-wide instance. The listener and device lists are guarded by the instance lock.
 * The playback fields (device, playing, position, volume) are plain values set by the drive calls,
 * and they only report back what was last set.
 */
package com.tencent.qqlive.mediaplayer.dlna;

import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The caster: keeps the devices found and the one cast to. This build has no network discovery,
 * so a search finds none and a cast with no device ends at once (state 1).
 */
public class DlnaManager implements TVK_IDlnaMgr {
	private static DlnaManager instance = null;
	/**
	 * Duplicates are refused in register, so each listener is called once per event.
	 */
	private final List<DlnaListener> listeners = new ArrayList<DlnaListener>();
	private final List<TVK_DlnaDevice> devices = new ArrayList<TVK_DlnaDevice>();
	private TVK_DlnaDevice device = null;
	private boolean playing = false;
	private long position = 0;
	private int volume = 0;

	public static synchronized DlnaManager getInstance() {
		if (instance == null) {
			instance = new DlnaManager();
		}
		return instance;
	}

	@Override
	public synchronized void register(DlnaListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void unRegister(DlnaListener listener) {
		listeners.remove(listener);
	}

	@Override
	public synchronized void search(boolean refresh) {
		if (refresh) {
			// Nothing here adds to devices, so after any search isHasDevice stays false.
			devices.clear();
		}
	}

	@Override
	public synchronized boolean isHasDevice() {
		return !devices.isEmpty();
	}

	@Override
	public synchronized List<TVK_DlnaDevice> getAvaiableDevice() {
		// Returns a copy, so callers cannot alter the manager's list, and the copy stays valid
		// when devices changes.
		return new ArrayList<TVK_DlnaDevice>(devices);
	}

	@Override
	public void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition,
			long startPosition, long skipEndPosition) {
		this.device = device;
		position = startPosition;
		// playing follows whether a device was given. position starts at startPosition, e.g. a
		// cast from 30000 reports 30000 until seekTo changes it.
		playing = device != null;
		// Iterates over a copy, so a listener may register or unregister inside onStateChanged
		// without breaking the loop.
		for (DlnaListener l : new ArrayList<DlnaListener>(listeners)) {
			l.onStateChanged(device == null ? 1 : 0);
		}
	}

	@Override
	public void start() {
		// start cannot resume without a device, e.g. after stop has cleared it.
		playing = device != null;
	}

	@Override
	public void pause() {
		playing = false;
	}

	@Override
	public void stop() {
		playing = false;
		// Clears the device, so a later start leaves playing false until cast is called again.
		device = null;
	}

	@Override
	public void seekTo(long position) {
		this.position = position;
	}

	@Override
	public long getCurrentPostion() {
		// Returns the last cast or seek position; it does not advance with time.
		return position;
	}

	@Override
	public int getVolume() {
		return volume;
	}

	@Override
	public void setVolume(int volume) {
		// Stored as given, with no range check.
		this.volume = volume;
	}
}
