/*
 * Keeps a table of live LetvMediaPlayer instances keyed by an increasing player id and hands out
 * new ones only once the boot-video system property reports done. The callback path,
 * createPlayerWhenReady, retries on a Handler every 100 ms until then, builds the player through
 * the synchronous createPlayer(opt, isFinish) and reports through the StateListener. Unless
 * isFinish is true, creating a player first releases every existing one. Each player gets a
 * RemovalListener, so releasing it anywhere removes its entry from the table.
 */
package com.letv.spo.player.mediaplayer;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.letv.spo.player.PlayerUtils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LetvPlayerFactory {

    private static final String TAG = "LetvPlayerFactory";
    private static final String BOOT_FINISHED_KEY = "boot.video.finish";
    private static final String BOOT_FINISHED_VALUE = "1";
    private static final int DEFAULT_DELAY_MS = 100;
    /**
     * Insertion order is kept, so releaseAll and notifications walk the players oldest first.
     */
    private static Map<Integer, LetvMediaPlayer> players;
    /**
     * Incremented before use, so ids start at 1; ids are not reused after a player is removed.
     */
    private static int nextPlayerId;
    /**
     * Created when the class loads, so it binds to that thread's Looper, and the class must first
     * be used on a thread that has one.
     */
    private static Handler handler;

    static {
        players = new LinkedHashMap<Integer, LetvMediaPlayer>();
        nextPlayerId = 0;
        handler = new Handler();
    }

    public static void createPlayer(LetvMediaPlayer.StateListener listener) {
        createPlayer(false, listener);
    }

    public static void createPlayer(boolean isFinished, LetvMediaPlayer.StateListener listener) {
        createPlayerWhenReady(null, isFinished, listener);
    }

    public static void createPlayerWhenReady(final PlayerOptions opt, final boolean isFinished,
            final LetvMediaPlayer.StateListener listener) {
        // The listener is attached to the new player only while the table is walked, so it hears
        // from that player with STATE_NORMAL and is detached afterward.
        // removeCallbacksAndMessages(null) then cancels every pending retry on the shared handler,
        // including retries queued by other callers still waiting.
        if (isBootVideoFinished()) {
            LetvMediaPlayer player = createPlayer(opt, isFinished);
            player.setStateListener(listener);
            for (Map.Entry<Integer, LetvMediaPlayer> entry : players.entrySet()) {
                entry.getValue().notifyStateListener();
            }
            player.setStateListener(null);
            handler.removeCallbacksAndMessages(null);
        } else {
            // Asks again after the delay until the boot video has finished.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    createPlayerWhenReady(opt, isFinished, listener);
                }
            }, DEFAULT_DELAY_MS);
        }
    }

    /**
     * A missing or empty property counts as finished, so devices without it never wait; otherwise
     * the trimmed value must be exactly "1", so " 1 " passes and "0" keeps waiting.
     */
    private static boolean isBootVideoFinished() {
        String bootfinished = PlayerUtils2.getSystemProperty(BOOT_FINISHED_KEY);
        Log.i(TAG, "boot video finished: " + bootfinished);
        return TextUtils.isEmpty(bootfinished) || BOOT_FINISHED_VALUE.equals(bootfinished.trim());
    }

    @Deprecated
    public static LetvMediaPlayer createPlayer() {
        return createPlayer(false);
    }

    @Deprecated
    public static LetvMediaPlayer createPlayer(boolean isFinish) {
        return createPlayer(null, isFinish);
    }

    /**
     * Returns null while the boot video runs. An opt whose playerId is already in the table
     * returns that player as it is, even when isFinish is false. Otherwise a fresh id is written
     * into the caller's opt, and the player is built from a copy holding id, type, pip and the
     * current time. Example: with nextPlayerId at 2, a null opt yields id 3.
     */
    @Deprecated
    public static LetvMediaPlayer createPlayer(PlayerOptions opt, boolean isFinish) {
        Log.i(TAG, "instantiate start");
        Log.i(TAG, "instantaces count: " + getPlayerCount());
        LetvMediaPlayer player = null;

        if (!isBootVideoFinished()) {
            Log.w(TAG, "boot video has not finished yet");
            return player;
        }

        if (opt == null) {
            opt = new PlayerOptions();
            nextPlayerId++;
            opt.playerId = nextPlayerId;
        } else {
            if (players.containsKey(opt.playerId)) {
                Log.i(TAG, "return already exist player");
                return players.get(opt.playerId);
            }
            nextPlayerId++;
            opt.playerId = nextPlayerId;
        }
        // Each release fires that player's RemovalListener, so the table is empty before the new
        // entry goes in.
        if (!isFinish) {
            releaseAll();
        }

        // create MediaPlayer
        PlayerOptions options = new PlayerOptions();
        options.playerId = opt.playerId;
        options.type = opt.type;
        options.pip = opt.pip;
        options.createTime = System.currentTimeMillis();
        player = new LetvMediaPlayer(options);
        players.put(options.playerId, player);
        player.setRemovedListener(new RemovalListener());

        Log.i(TAG, "instantiate: " + options.toString());
        Log.i(TAG, "instantaces count: " + getPlayerCount());
        Log.i(TAG, "instantiate end");
        return player;
    }

    public static LetvMediaPlayer getPlayer(int playerId) {
        if (players.containsKey(playerId)) {
            return players.get(playerId);
        }
        return null;
    }

    /**
     * Releases in insertion order through releasePlayer; each release also fires the player's
     * release listener with finished true.
     */
    public static void releaseAll() {
        // Iterate over a copy: releasing a player removes it from the map.
        for (Map.Entry<Integer, LetvMediaPlayer> entry
                : new ArrayList<Map.Entry<Integer, LetvMediaPlayer>>(players.entrySet())) {
            releasePlayer(entry.getValue());
        }
        players.clear();
    }

    private static void releasePlayer(LetvMediaPlayer player) {
        Log.i(TAG, "releasePlayer");
        if (player != null) {
            player.release();
            Log.i(TAG, "releasePlayer: " + player.options.toString());
        }
    }

    public static int getPlayerCount() {
        return players.size();
    }

    /**
     * It removes the entry by the id copied into the player's options at creation.
     */
    private static class RemovalListener implements LetvMediaPlayer.RemovedListener {

        @Override
        public void onRemoved(LetvMediaPlayer player) {
            players.remove(player.options.playerId);
            Log.i(
                TAG,
                "onRemoved remove play id: " + player.options.playerId + " now alive count: "
                        + LetvPlayerFactory.getPlayerCount());
        }
    }
}
