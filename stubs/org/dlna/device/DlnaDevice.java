// Stand-in for an outside DLNA library's device description (a renderer found on the local
// network): its friendly name and, as a plain stand-in for the TV itself, the transport state
// the renderer keeps (the URI it plays, playing or paused, its position). The local network is
// this process: a renderer is found once it was plugged in with plugIn.
package org.dlna.device;

import java.util.ArrayList;
import java.util.List;

public class DlnaDevice {

    public static final String STATE_STOPPED = "STOPPED";
    public static final String STATE_PLAYING = "PLAYING";
    public static final String STATE_PAUSED = "PAUSED_PLAYBACK";

    private static final List<DlnaDevice> NETWORK = new ArrayList<DlnaDevice>();

    private final String name;
    private String uri;
    private String state = STATE_STOPPED;
    private String position = "00:00:00";

    public DlnaDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** renderers answering a search on the local network */
    public static synchronized List<DlnaDevice> search() {
        return new ArrayList<DlnaDevice>(NETWORK);
    }

    public static synchronized void plugIn(DlnaDevice device) {
        NETWORK.add(device);
    }

    public static synchronized void unplug(DlnaDevice device) {
        NETWORK.remove(device);
    }

    private synchronized boolean online() {
        synchronized (DlnaDevice.class) {
            return NETWORK.contains(this);
        }
    }

    /** SetAVTransportURI then Play */
    public synchronized boolean play(String uri) {
        if (!online() || uri == null || uri.length() == 0) {
            return false;
        }
        this.uri = uri;
        this.position = "00:00:00";
        this.state = STATE_PLAYING;
        return true;
    }

    public synchronized boolean pause() {
        if (!online() || !STATE_PLAYING.equals(state)) {
            return false;
        }
        state = STATE_PAUSED;
        return true;
    }

    public synchronized boolean stop() {
        if (!online()) {
            return false;
        }
        state = STATE_STOPPED;
        return true;
    }

    /** Seek with a REL_TIME target (hh:mm:ss) */
    public synchronized boolean seek(String relTime) {
        if (!online() || STATE_STOPPED.equals(state)) {
            return false;
        }
        position = relTime;
        return true;
    }

    public synchronized String getTransportState() {
        return state;
    }

    public synchronized String getTransportUri() {
        return uri;
    }

    public synchronized String getPosition() {
        return position;
    }
}
