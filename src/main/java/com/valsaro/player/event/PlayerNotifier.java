/*
 * Process-wide dispatcher. Components register listeners once, and onNotify calls each of them
 * synchronously on the caller's thread with the event code and argument.
 */
package com.valsaro.player.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放器内部事件的分发：广告与视图把事件码发给注册的监听者
 */
public class PlayerNotifier {

    public interface NotifyListener {
        void onNotify(int what, int arg);
    }

    private static final PlayerNotifier instance = new PlayerNotifier();
    /**
     * The copy-on-write list lets a listener register or unregister during dispatch, while the
     * loop keeps iterating the snapshot taken when it began.
     */
    private final CopyOnWriteArrayList<NotifyListener> listeners = new CopyOnWriteArrayList<NotifyListener>();

    public static PlayerNotifier getInstance() {
        return instance;
    }

    public void register(NotifyListener listener) {
        // Duplicates by equals are ignored, so a listener registered twice is notified only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(NotifyListener listener) {
        listeners.remove(listener);
    }

    public void onNotify(int what, int arg) {
        for (NotifyListener listener : listeners) {
            listener.onNotify(what, arg);
        }
    }
}
