/*
 * Keeps one lazily made, process-wide holder for the renderers the DLNA search last found and for
 * the renderer chosen to play on; every accessor locks on the holder, so any thread may read or
 * replace them.
 */
package com.belviza.infinitemovies.dlna.core;

import org.dlna.device.DlnaDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the renderers found by the DLNA service and the one the user chose to play on.
 */
public class DlnaManager {

    private static DlnaManager instance;

    private final List<DlnaDevice> mDevices = new ArrayList<DlnaDevice>();
    private DlnaDevice mDevice;

    public static synchronized DlnaManager getInstance() {
        if (instance == null) {
            instance = new DlnaManager();
        }
        return instance;
    }

    public synchronized DlnaDevice getDevice() {
        return mDevice;
    }

    public synchronized void setDevice(DlnaDevice device) {
        mDevice = device;
    }

    public synchronized List<DlnaDevice> getDevices() {
        // A copy, so callers may iterate or change it while setDevices replaces the contents.
        return new ArrayList<DlnaDevice>(mDevices);
    }

    public synchronized void setDevices(List<DlnaDevice> devices) {
        mDevices.clear();
        mDevices.addAll(devices);
    }
}
