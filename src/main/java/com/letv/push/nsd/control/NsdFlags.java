/*
 * Holds two process-wide flags, enabled and running, both false until set. They are plain statics
 * with no locking or volatile, so an update on one thread is not guaranteed visible to another.
 */
package com.letv.push.nsd.control;

public class NsdFlags {

    private static boolean enabled = false;

    private static boolean running = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        NsdFlags.enabled = enabled;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        NsdFlags.running = running;
    }

}
