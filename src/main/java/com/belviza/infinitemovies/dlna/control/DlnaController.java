/*
 * Declares the transport commands a renderer accepts, each aimed at one DlnaDevice and returning
 * its outcome as a boolean.
 */
package com.belviza.infinitemovies.dlna.control;

import org.dlna.device.DlnaDevice;

/**
 * Drives a renderer on the local network. Each call blocks until the device answers, so callers
 * run it off the UI thread; times are hh:mm:ss.
 */
public interface DlnaController {

    boolean play(DlnaDevice device, String url);

    boolean pause(DlnaDevice device);

    boolean resume(DlnaDevice device, String time);

    boolean seek(DlnaDevice device, String time);

    boolean stop(DlnaDevice device);
}
