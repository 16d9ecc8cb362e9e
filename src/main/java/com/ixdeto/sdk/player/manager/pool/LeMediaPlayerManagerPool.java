/*
 * Keeps a bounded set of preloading players keyed by program id, which get hands out while they
 * are already loading. Offered params are buffered by list position under lock. After a debounce
 * delay they are flushed on the main thread, and each one goes through put in ascending position
 * order. put then builds a new player, skips an existing one, or evicts an entry first.
 * putNewPlayer starts the player and inserts it into the insertion-ordered managerMap under
 * poolLock. Capacity is the static Constants.poolLimit, where 0 disables offering, and remove
 * releases a player before dropping its entry.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 预加载播放器池，key为programId
 */
public class LeMediaPlayerManagerPool {

    /**
     * Created lazily by getInstance; every caller then shares this one pool, its buffers and its
     * handler.
     */
    private static LeMediaPlayerManagerPool poolInstance;
    int preCachePos = 0; // 预缓存位置，取值0或1
    // 播放器列表（key+media）
    final LinkedHashMap<String, LeMediaPlayerManager> managerMap = new LinkedHashMap<>();
    /**
     * A TreeMap keeps pending offers in ascending position order, so a flush builds lower
     * positions first.
     */
    final TreeMap<Integer, PlayerParams> cacheMap = new TreeMap<>();
    // 消息队列，用于获取队列放数据的消息
    private final int MESSAGE_PUT_DATA = 100;
    /**
     * Debounce delay in milliseconds between the last offer and the flush, and also the lowest
     * value setDelayTime accepts.
     */
    private final int DEFAULT_DELAY_TIME = 100;
    private int delayTime = DEFAULT_DELAY_TIME;

    //锁
    final Lock lock = new ReentrantLock();
    /**
     * poolLock guards writes to managerMap in remove and putNewPlayer, while lock guards cacheMap;
     * this class never holds both at once.
     */
    private final Lock poolLock = new ReentrantLock();

    public int getPreCachePos() {
        return preCachePos;
    }

    /**
     * Values other than 0 or 1 are ignored and the previous value stays.
     */
    public void setPreCachePos(int prePos) {
        if (prePos == 0 || prePos == 1) {
            preCachePos = prePos;
        }
    }

    /**
     * Bound to the main looper, so each flush, and with it every put and player build that offer
     * triggers, runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PUT_DATA:
                    List<PlayerParams> pending;
                    try {
                        lock.lock();
                        pending = new ArrayList<>(cacheMap.values());
                        // Copied and cleared under lock, so an offer during the flush is kept for
                        // the next flush.
                        cacheMap.clear();
                    } finally {
                        lock.unlock();
                    }
                    for (PlayerParams params : pending) {
                        if (params != null) {
                            // Flushed entries use refreshPlayer false, so new keys go to the head
                            // and ascending order leaves the highest position first: buffered
                            // positions 3 and 5 end up ordered 5, 3.
                            put(params, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private LeMediaPlayerManagerPool() {
    }

    public static LeMediaPlayerManagerPool getInstance() {
        if (poolInstance == null) {
            poolInstance = new LeMediaPlayerManagerPool();
        }
        return poolInstance;
    }

    public void offer(PlayerParams params) {
        if (null != params) {
            // With a limit of 0 the params are dropped and no flush is scheduled.
            if (Constants.poolLimit != 0) {
                try {
                    lock.lock();

                    // When the buffer is full, the lowest position is dropped: with a limit of 2
                    // and offers at 1, 2 and 3, the third offer leaves 2 and 3.
                    if (cacheMap.size() >= Constants.poolLimit) {
                        cacheMap.remove(cacheMap.firstKey());
                    }

                    cacheMap.put(params.position, params);

                } finally {
                    lock.unlock();
                }
                // Cancelling the pending message before posting a new one means a burst of offers
                // closer together than delayTime produces a single flush, delayTime after the last
                // offer.
                mHandler.removeMessages(MESSAGE_PUT_DATA);
                Message message = mHandler.obtainMessage(MESSAGE_PUT_DATA);
                mHandler.sendMessageDelayed(message, delayTime);
            }
        }
    }

    public int getPoolSize() {
        return managerMap.size();
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int time) {
        if (time >= DEFAULT_DELAY_TIME) {
            this.delayTime = time;
        }
    }

    public int getLimit() {
        return Constants.poolLimit;
    }

    /**
     * Writes the shared static limit; negatives are ignored. Lowering it evicts nothing at once,
     * and put trims the pool on its next new key.
     */
    public void setLimit(int limit) {
        if (limit >= 0) {
            Constants.poolLimit = limit;
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool remove:key=" + key);
            LeMediaPlayerManager media = managerMap.get(key);
            if (media != null) {
                // The player is released before its entry is dropped; an empty or absent key does
                // nothing.
                media.releasePlayer(true);
                try {
                    poolLock.lock();
                    managerMap.remove(key);
                } catch (Exception e) {
                    DebugLog.log("LePlayer", "errMsg=" + e.getMessage());
                } finally {
                    poolLock.unlock();
                }
            }
        }
    }

    public void removeAll() {
        DebugLog.log("LePlayer", "LeMediaPlayerManagerPool removeAll");
        // Keys are collected first because remove edits managerMap, which would break iteration
        // over its entries; entries holding a null value are not collected and stay.
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<String, LeMediaPlayerManager> entry : managerMap.entrySet()) {
            LeMediaPlayerManager value = entry.getValue();
            if (value != null) {
                keyList.add(entry.getKey());
            }
        }

        for (int i = 0; i < keyList.size(); i++) {
            if (hasKey(keyList.get(i))) {
                DebugLog.log("LePlayer", "LeMediaPlayerManagerPool poll,key=" + keyList.get(i));
                remove(keyList.get(i));
            }
        }
        keyList.clear();
    }

    /**
     * Evicts at most one entry, and only at or over the limit. refreshPlayer true drops the first
     * entry in iteration order and false drops the last, which is the oldest of the head-inserted
     * preloads.
     */
    private void poll(boolean refreshPlayer) {
        if (managerMap.size() >= Constants.poolLimit) {
            if (refreshPlayer) { //从头部删除
                Map.Entry<String, LeMediaPlayerManager> entry = managerMap.entrySet().iterator().next();
                if (null != entry) {
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        DebugLog.log("LePlayer", "LeMediaPlayerManagerPool poll from top,key=" + key);
                        remove(key);
                    }
                }
            } else { //从尾部删除
                ListIterator<Map.Entry<String, LeMediaPlayerManager>> lit = new ArrayList<>(managerMap.entrySet()).listIterator(managerMap.size());
                if (lit.hasPrevious()) {
                    Map.Entry<String, LeMediaPlayerManager> entry = lit.previous();
                    if (entry != null) {
                        String key = entry.getKey();
                        if (!TextUtils.isEmpty(key)) {
                            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool poll from bottom,key=" + key);
                            remove(key);
                        }
                    }
                }
            }
        }
    }

    public LeMediaPlayerManager get(String key) {
        if (null == key) return null;
        return (managerMap.get(key));
    }

    public boolean hasKey(String key) {
        return managerMap.containsKey(key);
    }

    /**
     * params.refreshPlayer decides whether an existing key gets a fresh player. The refreshPlayer
     * argument decides which end is evicted and where a new player is placed. Params without a
     * programId are ignored.
     */
    final void put(final PlayerParams params, final boolean refreshPlayer) {

        final String programId = params.programId;

        if (null == programId) return;

        // 如果池子里有这个key
        if (hasKey(programId)) {

            //是否需要刷新
            if (params.refreshPlayer) {
                DebugLog.log("LePlayer", "LeMediaPlayerManagerPool put,pool has exist key,override preview player and create new player:" + programId);
                // 新建播放器进行预加载，覆盖原有的播放器
                putNewPlayer(params, true);

            } else { //不需要刷新
                // 什么都不做
                DebugLog.log("LePlayer", "LeMediaPlayerManagerPool put,pool has exist key,needn't to refresh player,do none:" + programId);
            }

        } else { //第一次做预加载
            // 如果池子里没有这个key
            DebugLog.log("LePlayer", "LeMediaPlayerManagerPool put,pool not has exist key:" + programId);

            // 判断池子是否已满

            if (managerMap.size() == Constants.poolLimit) { //已满
                // At the limit, one entry is evicted before building, so the size stays at
                // poolLimit.
                poll(refreshPlayer);
                // 新建播放器
                putNewPlayer(params, refreshPlayer);
            } else if (managerMap.size() < Constants.poolLimit) { //未满
                // 新建播放器
                putNewPlayer(params, refreshPlayer);
            } else {
                // Over the limit, which follows a lowered setLimit, each recursive call evicts one
                // entry. With 4 entries and a limit of 2, it goes from 4 to 3, then 3 to 2, then
                // at the limit 2 to 1, and the new player brings it back to 2.
                poll(refreshPlayer);
                put(params, refreshPlayer);
            }
        }
    }

    /**
     * The player is built with preload on and logging off, and enters the pool only when build
     * returns 1; otherwise the params are dropped.
     */
    private void putNewPlayer(final PlayerParams params, boolean refreshPlayer) {

        int buildResult = 0;

        Context context = params.context;
        final String programId = params.programId;
        String playUrl = params.playUrl;
        Constants.VideoType videoType = params.videoType;
        Object cmdHeader = params.cmdHeader;

        final LeMediaPlayerManager manager = new LeMediaPlayerManager();
        manager.setPreload(true);
        manager.setCanWriteLog(false);

        // Live builds RTMP; Replay, MultLive and ReplayLive build HLS. Any other or null type
        // leaves buildResult 0, so no player is pooled.
        if (videoType == Constants.VideoType.Replay) {
            buildResult = manager.build(context, LeVideoViewBuilder.Type.HLS);
        } else if (videoType == Constants.VideoType.Live) {
            buildResult = manager.build(context, LeVideoViewBuilder.Type.RTMP);
        } else if (videoType == Constants.VideoType.MultLive) {
            buildResult = manager.build(context, LeVideoViewBuilder.Type.HLS);
        } else if (videoType == Constants.VideoType.ReplayLive) {
            buildResult = manager.build(context, LeVideoViewBuilder.Type.HLS);
        }

        if (buildResult == 1) {
            // 配置新建播放器
            manager.setOnVideoSizeChangedListener(new LeVideoView.OnVideoSizeChangedListener() {
                @Override
                public void callBack(int[] videoSize) {
                    if (!manager.isReleased()) {
                        manager.setVideoSize(videoSize);
                    }
                }
            });
            manager.setOnErrorListener(new LeVideoView.OnErrorListener() {
                @Override
                public void callBack(String errMsg, int errCode) {
                    try {
                        if (!manager.isReleased()) {
                            manager.writeLogByKey("playLog", "preload failed,errMsg=" + errMsg + ",errCode=" + errCode, true);
                            // A failed preload removes its program id, which releases the player
                            // through remove; errors from an already released manager are ignored.
                            remove(programId);
                        }
                    } catch (Exception e) {
                        DebugLog.log("LePlayer", "errMsg=" + e.getMessage());
                    }
                }
            });
            manager.setCmdHeader(cmdHeader);

            // The branch depends only on whether playUrl is empty: an empty URL plays by program
            // id, and any other URL is played directly with PLAY_URL_NO_CDE.
            if (TextUtils.isEmpty(playUrl)) { //非rtmp流

                try {
                    poolLock.lock();
                    //刷新播放器时放到map尾部
                    if (refreshPlayer) {
                        // put on an existing key replaces the value but keeps the key's original
                        // position in insertion order, and the replaced manager is not released:
                        // a refresh is offered by the LiveView that took it out and now plays it.
                        managerMap.put(programId, manager);
                    } else { //放到头部
                        // 1、保存现在的map值，putAll的方式放到新map中
                        LinkedHashMap<String, LeMediaPlayerManager> tempManagerMap = new LinkedHashMap<>();
                        // LinkedHashMap cannot insert at the head, so the map is rebuilt with the
                        // new key first and the old entries after it in their previous order.
                        tempManagerMap.putAll(managerMap);
                        // 2、将原本地址清空擦除
                        managerMap.clear();
                        // 3、把新的添加到这个地址里，现在长度为1
                        managerMap.put(programId, manager);
                        // 4、把刚才的播放器再放到这个地址下
                        managerMap.putAll(tempManagerMap);
                        // 5、清空temp容器
                        tempManagerMap.clear();
                    }
                    DebugLog.log("LePlayer", "LeMediaPlayerManagerPool put,Not RTMP Video,poolSize=" + managerMap.size());
                } finally {
                    poolLock.unlock();
                }

                DebugLog.log("LePlayer", "LeMediaPlayerManagerPool put,programId=" + programId + ",playUrl=" + playUrl);

                Bundle param = new Bundle();
                param.putSerializable("playMode", LeMediaPlayerManager.PlayMode.PLAY_PROGRAMID);
                param.putString("programId", String.valueOf(programId));

                // The entry is already in managerMap when playback starts, so an error reported
                // from here on finds the key to remove.
                manager.playVideo(param);
            } else {
                try {
                    poolLock.lock();
                    if (refreshPlayer) {
                        // Uses the same placement as the branch above: a refresh goes to the tail
                        // or replaces in place, and any other player goes to the head.
                        managerMap.put(programId, manager);
                    } else {
                        LinkedHashMap<String, LeMediaPlayerManager> tempManagerMap = new LinkedHashMap<>();
                        tempManagerMap.putAll(managerMap);
                        managerMap.clear();
                        managerMap.put(programId, manager);
                        managerMap.putAll(tempManagerMap);
                        tempManagerMap.clear();
                    }
                    DebugLog.log("LePlayer", "LeMediaPlayerManagerPool put,RTMP Video,poolSize=" + managerMap.size());
                } finally {
                    poolLock.unlock();
                }

                DebugLog.log("LePlayer", "LeMediaPlayerManagerPool put,programId=" + programId + ",playUrl=" + playUrl);

                Bundle param = new Bundle();
                param.putSerializable("playMode", LeMediaPlayerManager.PlayMode.PLAY_URL_NO_CDE);
                param.putString("playUrl", playUrl);
                manager.playVideo(param);
            }
        }
    }
}
