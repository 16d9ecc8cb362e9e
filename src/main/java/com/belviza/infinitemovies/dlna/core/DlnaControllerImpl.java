/*
 * Forwards each command to the matching method of the DlnaDevice and returns that method's boolean
 * unchanged.
 */
package com.belviza.infinitemovies.dlna.core;

import com.belviza.infinitemovies.dlna.control.DlnaController;

import org.dlna.device.DlnaDevice;

/**
 * The controller the play screen uses: each command goes to the renderer's transport.
 */
public class DlnaControllerImpl implements DlnaController {

    @Override
    public boolean play(DlnaDevice device, String url) {
        return device.play(url);
    }

    @Override
    public boolean pause(DlnaDevice device) {
        return device.pause();
    }

    /** play the same uri again from the given time */
    @Override
    public boolean resume(DlnaDevice device, String time) {
        // The && short-circuits, so seek runs only if play succeeded. Example: play true and seek
        // false gives false, even though the uri was sent to the renderer again.
        return device.play(device.getTransportUri()) && device.seek(time);
    }

    @Override
    public boolean seek(DlnaDevice device, String time) {
        return device.seek(time);
    }

    @Override
    public boolean stop(DlnaDevice device) {
        return device.stop();
    }
}
