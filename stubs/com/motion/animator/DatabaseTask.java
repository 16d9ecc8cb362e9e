// Stand-in for the outside animation library's base animator (runs on android.animation).
package com.motion.animator;

import java.util.ArrayList;

public abstract class DatabaseTask {

    public interface Listener {
        void onAnimationStart(DatabaseTask animation);

        void onAnimationEnd(DatabaseTask animation);

        void onAnimationCancel(DatabaseTask animation);

        void onAnimationRepeat(DatabaseTask animation);
    }

    protected final ArrayList<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public abstract void start();

    public abstract void cancel();
}
