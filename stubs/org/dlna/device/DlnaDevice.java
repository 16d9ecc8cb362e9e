// Stand-in for an outside DLNA library's device description (a renderer found on the local
// network): its friendly name and, as a plain stand-in for the TV itself, the transport state
// the renderer keeps (the URI it plays, playing or paused). The local network is this process:
// one renderer, the stand-in TV, answers a search.
package org.dlna.device;

import java.util.Collections;
import java.util.List;

public class DlnaDevice {

    private static final String STATE_STOPPED = "STOPPED";
    private static final String STATE_PLAYING = "PLAYING";
    private static final String STATE_PAUSED = "PAUSED_PLAYBACK";

    private static final List<DlnaDevice> NETWORK = Collections.singletonList(new DlnaDevice("DLNA TV"));

    private final String name;
    private String uri;
    private String state = STATE_STOPPED;

    private DlnaDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** renderers answering a search on the local network */
    public static List<DlnaDevice> search() {
        return NETWORK;
    }

    /** SetAVTransportURI then Play */
    public synchronized boolean play(String uri) {
        if (uri == null || uri.length() == 0) {
            return false;
        }
        this.uri = uri;
        this.state = STATE_PLAYING;
        return true;
    }

    public synchronized boolean pause() {
        if (!STATE_PLAYING.equals(state)) {
            return false;
        }
        state = STATE_PAUSED;
        return true;
    }

    public synchronized boolean stop() {
        state = STATE_STOPPED;
        return true;
    }

    /** Seek with a REL_TIME target (hh:mm:ss) */
    public synchronized boolean seek(String relTime) {
        return !STATE_STOPPED.equals(state);
    }

    public synchronized String getTransportUri() {
        return uri;
    }
}
