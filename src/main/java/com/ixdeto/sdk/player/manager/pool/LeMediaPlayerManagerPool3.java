/*
 * Maintains a size-limited pool of preloading player managers keyed by program id, filled through
 * a debounced, position-ordered queue of play parameters. offer records params in a TreeMap under
 * lock and reschedules one delayed message on the main looper. The handler then empties that queue
 * and hands each entry, lowest position first, to put. put makes room through poll once the pool
 * reaches Constants.poolLimit3, and putNewPlayer creates, registers and starts the manager.
 * preCachePos chooses the end that receives new managers, and poll removes from the opposite end,
 * so the earliest added is dropped first.
 */
package com.ixdeto.sdk.player.manager.pool;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixdeto.sdk.player.Interface.LeVideoView;
import com.ixdeto.sdk.player.LeVideoViewBuilder;
import com.ixdeto.sdk.player.manager.LeMediaPlayerManager;
import com.ixdeto.sdk.player.manager.bean.PlayerParams;
import com.ixdeto.sdk.player.manager.util.Constants;
import com.ixdeto.sdk.core.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 预载池
 * 
 * @description <p>
 *              如果要使用预加载池：<br>
 *              首先，使用限制数<code>Constants.poolLimit3</code>来设置预加载大小(方法为:
 *              <code>setLimit(int limit)</code> ),它需要大于0。 其次，调用往池子里推送数据的方法
 *              <code>offer(PlayerParams params)</code>推入播放参数<code>params</code>,就可以了
 *              <p>
 */

public class LeMediaPlayerManagerPool3 {
	/**
	 * Accepts only 0 or 1. With 1 new managers are appended and eviction takes the front; with 0
	 * new managers go to the front and eviction takes the back.
	 */
	int preCachePos = 0;
	/**
	 * Live preloading managers by program id, in the order poll evicts from. Writes are made under
	 * poolLock.
	 */
	final LinkedHashMap<String, LeMediaPlayerManager> managerMap = new LinkedHashMap<String, LeMediaPlayerManager>();
	/**
	 * Queued params sorted by position. A second offer with the same position overwrites the
	 * first, and the handler replays the queue in ascending order. Accessed under lock.
	 */
	final TreeMap<Integer, PlayerParams> cacheMap = new TreeMap<Integer, PlayerParams>();
	private final int MESSAGE_PUT_DATA = 100;
	private final int DEFAULT_DELAY_TIME = 100;
	/**
	 * Milliseconds to wait after the last offer before flushing; never set below 100.
	 */
	private int delayTime = DEFAULT_DELAY_TIME;

	/**
	 * Built lazily by getInstance and reused afterwards.
	 */
	private static LeMediaPlayerManagerPool3 poolInstance;
	/**
	 * lock protects cacheMap for offer and the handler; poolLock protects managerMap writes.
	 */
	final Lock lock = new ReentrantLock();
	private final Lock poolLock = new ReentrantLock();

	// Moves the cached params into the pool once the delay has passed
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Draining under lock and calling put after unlocking keeps offer from waiting while
			// players are built, since new offers land in the emptied cache.
			if (msg.what == MESSAGE_PUT_DATA) {
				List<PlayerParams> paramsList = new ArrayList<PlayerParams>();
				try {
					lock.lock();
					paramsList.addAll(cacheMap.values());
					cacheMap.clear();
				} finally {
					lock.unlock();
				}
				for (PlayerParams params : paramsList) {
					put(params, preCachePos == 1);
				}
			}
		}
	};

	public int getPreCachePos() {
		return preCachePos;
	}

	/**
	 * Anything other than 0 or 1 leaves the current value unchanged.
	 */
	public void setPreCachePos(int preCachePos) {
		if (preCachePos == 0
				|| preCachePos == 1) {
			this.preCachePos = preCachePos;
		}
	}

	private LeMediaPlayerManagerPool3() {

	}

	public static LeMediaPlayerManagerPool3 getInstance() {
		if (poolInstance == null) {
			poolInstance = new LeMediaPlayerManagerPool3();
		}
		return poolInstance;
	}

	/**
	 * 加入队列
	 * 
	 * @param params
	 */
	public void offer(PlayerParams params) {
		// Null params are skipped, and a limit of 0 disables queuing entirely.
		if (params != null) {
			if (Constants.poolLimit3 == 0) {
				return;
			}
			try {
				lock.lock();
				// A full cache drops its smallest position first. Example with limit 3 holding
				// {2,4,6}: offering 9 removes 2, giving {4,6,9}.
				if (cacheMap.size() >= Constants.poolLimit3) {
					cacheMap.remove(cacheMap.firstKey());
				}
				cacheMap.put(params.position, params);
			} finally {
				lock.unlock();
			}
			// Removing and reposting the message restarts the wait on every offer, so a burst of
			// offers causes a single flush delayTime after the last one.
			mHandler.removeMessages(MESSAGE_PUT_DATA);
			Message message = mHandler.obtainMessage(MESSAGE_PUT_DATA);
			mHandler.sendMessageDelayed(message, delayTime);
		}
	}

	public int getPoolSize() {
		return managerMap.size();
	}

	public int getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(int delayTime) {
		// Values below the 100 ms default leave the delay unchanged.
		if (delayTime >= DEFAULT_DELAY_TIME) {
			this.delayTime = delayTime;
		}
	}

	public int getLimit() {
		return Constants.poolLimit3;
	}

	/**
	 * 设置最大预载的数量
	 * 
	 * @param limit
	 */
	public void setLimit(int limit) {
		// Negative limits are rejected. The static Constants.poolLimit3 field is shared and read
		// fresh by offer, put and poll.
		if (limit >= 0) {
			Constants.poolLimit3 = limit;
		}
	}

	/**
	 * 删除特定key的LeMediaPlayerManager
	 * 
	 * @param key
	 */
	public void remove(String key) {
		// Ignores null, empty or unknown keys.
		if (!TextUtils.isEmpty(key)) {
			DebugLog.log("LePlayer", "LeMediaPlayerManagerPool remove:key="
					+ key);
			LeMediaPlayerManager manager = managerMap.get(key);
			if (manager != null) {
				manager.releasePlayer(true);
                try {
                	poolLock.lock();
                    managerMap.remove(key);
                }catch (Exception e){
					DebugLog.log("LePlayer","errMsg=" + e.getMessage());
				}finally {
                	poolLock.unlock();
				}
			}
		}
	}

	public void removeAll() {
		DebugLog.log("LePlayer", "LeMediaPlayerManagerPool removeAll");
		// remove changes managerMap, so keys are copied out first to avoid
		// ConcurrentModificationException from the live entry-set iterator. Keys mapped to null
		// are not copied and remain.
		List<String> keysList = new ArrayList<String>();
		Iterator<Entry<String, LeMediaPlayerManager>> iter = managerMap
				.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, LeMediaPlayerManager> entry = iter.next();
			if (entry.getValue() != null) {
				keysList.add(entry.getKey());
			}
		}
		for (int i = 0; i < keysList.size(); i++) {
			if (hasKey(keysList.get(i))) {
				DebugLog.log("LePlayer",
						"LeMediaPlayerManagerPool poll,key=" + keysList.get(i));
				remove(keysList.get(i));
			}
		}
		keysList.clear();
	}

	/**
	 * 删除超出限制数的LeMediaPlayerManager
	 */
	@SuppressWarnings("unchecked")
	private void poll(boolean fromTop) {
		// Evicts a single manager when size is at least the limit: the first entry when fromTop is
		// true, the last entry otherwise.
		if (managerMap.size() >= Constants.poolLimit3) {
			if (fromTop) {
				Entry<String, LeMediaPlayerManager> eldestEntry = managerMap.entrySet()
						.iterator().next();
				if (eldestEntry != null) {
					String key = eldestEntry.getKey();
					if (!TextUtils.isEmpty(key)) {
						DebugLog.log("LePlayer",
								"LeMediaPlayerManagerPool poll from top,key="
										+ key);
						remove(key);
					}
				}
			} else {
				// The entry set is copied into a list to walk it backwards from the end, and the
				// loop breaks after one entry.
				List<Map.Entry> keyList = new ArrayList(managerMap.entrySet());
				ListIterator iterator = keyList.listIterator(managerMap.size());
				while (iterator.hasPrevious()) {
					Entry<String, LeMediaPlayerManager> entry = (Entry<String, LeMediaPlayerManager>)iterator.previous();
					if (entry != null) {
						String key = entry.getKey();
						if (!TextUtils.isEmpty(key)) {
							DebugLog.log("LePlayer",
									"LeMediaPlayerManagerPool poll from bottom,key="
											+ key);
							remove(key);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * 获得LeMediaPlayerManager
	 * 
	 * @param key
	 */
	public LeMediaPlayerManager get(String key) {
		// Returns null for a null key.
		if (key == null)
			return null;
		return managerMap.get(key);
	}

	public boolean hasKey(String key) {
		return managerMap.containsKey(key);
	}

	/**
	 * Creates a preloading manager for params.programId if the pool lacks it; a null id is
	 * skipped. When the id exists, a new manager replaces it only if refreshPlayer is true, always
	 * with fromTop true, and the key keeps its slot in the LinkedHashMap.
	 */
	final void put(final PlayerParams params,boolean fromTop) {
		String programId = params.programId;
		if (programId != null) {
			if (hasKey(programId)) {
				if (params.refreshPlayer) {
					DebugLog.log(
							"LePlayer",
							"LeMediaPlayerManagerPool put,pool has exist key,override preview player and create new player:"
									+ programId);
					putNewPlayer(params,true);
				} else {
					DebugLog.log(
							"LePlayer",
							"LeMediaPlayerManagerPool put,pool has exist key,needn't to refresh player,do none:"
									+ programId);
				}
			} else {
				DebugLog.log("LePlayer",
						"LeMediaPlayerManagerPool put,pool not has exist key:"
								+ programId);

				// Equal to the limit: evict one, then add. Below it: just add. Above it, after the
				// limit has been lowered: evict one and call put again. Example: 5 managers with
				// limit 3 recurse at 4 and 3, evict to 2, then add, ending at 3.
				if (managerMap.size() == Constants.poolLimit3) {
					poll(fromTop);
					putNewPlayer(params,fromTop);
				} else if (managerMap.size() < Constants.poolLimit3) {
					putNewPlayer(params,fromTop);
				} else {
					poll(fromTop);
					put(params,fromTop);
				}
			}
		}
	}

	/**
	 * Creates a manager in preload mode with log writing off. RTMP is built for Live and HLS for
	 * Replay, MultLive and ReplayLive; an unmatched type keeps what at 0. Only a build that
	 * returns 1 is registered and played.
	 */
	private void putNewPlayer(PlayerParams params,boolean fromTop) {
		final Context context = params.context;
		final String programId = params.programId;
		final String playUrl = params.playUrl;
		final Constants.VideoType videoType = params.videoType;
		final Object cmdHeader = params.cmdHeader;
		int what = 0;
		final LeMediaPlayerManager manager = new LeMediaPlayerManager();
		manager.setPreload(true);
		manager.setCanWriteLog(false);
		if (videoType == Constants.VideoType.Replay) {
			what = manager.build(context, LeVideoViewBuilder.Type.HLS);
		} else if (videoType == Constants.VideoType.Live) {
			what = manager.build(context, LeVideoViewBuilder.Type.RTMP);
		} else if (videoType == Constants.VideoType.MultLive) {
			what = manager.build(context, LeVideoViewBuilder.Type.HLS);
		} else if (videoType == Constants.VideoType.ReplayLive) {
			what = manager.build(context, LeVideoViewBuilder.Type.HLS);
		}
		if (what == 1) {
			manager.setOnVideoSizeChangedListener(new LeVideoView.OnVideoSizeChangedListener() {
						@Override
						public void callBack(int[] size) {
							// Ignores size updates once the manager is released.
							if (!manager.isReleased()) {
								manager.setVideoSize(size);
							}
						}
					});
			manager.setOnErrorListener(new LeVideoView.OnErrorListener() {
				@Override
				public void callBack(String errMsg, int errCode) {
					try{
						// On a preload error while still active, the failure is logged and remove
						// drops the id from the pool and releases the player.
						if (!manager.isReleased()) {
							manager.writeLogByKey(
									"playLog",
									"preload failed,errMsg=" + errMsg
											+ ",errCode=" + errCode, true);
							remove(programId);
						}
					}catch (Exception e){
						DebugLog.log("LePlayer","errMsg=" + e.getMessage());
					}
				}
			});
			manager.setCmdHeader(cmdHeader);
			// No playUrl means playing by program id (PLAY_PROGRAMID); a URL is played as given
			// with PLAY_URL_NO_CDE.
			if (TextUtils.isEmpty(playUrl)) {
				try {
					poolLock.lock();
					if(fromTop) {
						managerMap.put(programId, manager);
					}else{
						// Front insertion rebuilds the map because LinkedHashMap only appends.
						// Example: {X,Y} with Z added gives {Z,X,Y}.
						LinkedHashMap<String, LeMediaPlayerManager> tempMap = new LinkedHashMap<String, LeMediaPlayerManager>();
						tempMap.putAll(managerMap);
						managerMap.clear();
						managerMap.put(programId, manager);
						managerMap.putAll(tempMap);
						tempMap.clear();
					}
					DebugLog.log("LePlayer",
							"LeMediaPlayerManagerPool put,Not RTMP Video,poolSize="
									+ managerMap.size());
				} finally {
					poolLock.unlock();
				}
				DebugLog.log("LePlayer",
						"LeMediaPlayerManagerPool put,programId=" + programId
								+ ",playUrl=" + playUrl);

				// Registration comes before playVideo, so the error listener can find this id when
				// it calls remove.
				Bundle bundle = new Bundle();
				bundle.putSerializable("playMode",
						LeMediaPlayerManager.PlayMode.PLAY_PROGRAMID);
				bundle.putString("programId", String.valueOf(programId));
				manager.playVideo(bundle);

			} else {
				try {
					poolLock.lock();
					if(fromTop) {
						managerMap.put(programId, manager);
					}else{
						// Same front insertion as in the program id branch.
						LinkedHashMap<String, LeMediaPlayerManager> tempMap = new LinkedHashMap<String, LeMediaPlayerManager>();
						tempMap.putAll(managerMap);
						managerMap.clear();
						managerMap.put(programId, manager);
						managerMap.putAll(tempMap);
						tempMap.clear();
					}
					DebugLog.log("LePlayer",
							"LeMediaPlayerManagerPool put,RTMP Video,poolSize="
									+ managerMap.size());
				} finally {
					poolLock.unlock();
				}
				DebugLog.log("LePlayer",
						"LeMediaPlayerManagerPool put,programId=" + programId
								+ ",playUrl=" + playUrl);

				Bundle bundle = new Bundle();
				bundle.putSerializable("playMode",
						LeMediaPlayerManager.PlayMode.PLAY_URL_NO_CDE);
				bundle.putString("playUrl", playUrl);
				manager.playVideo(bundle);
			}
		}
	}

}
