/*
 * Keeps the peer devices found by NSD discovery in a map keyed by a string (NsdHelper uses the
 * cid), together with this device's own entry and service name. Discovery clears and refills the
 * map, and getDeviceShowInfos turns every stored peer into a display record. clear, addDevice and
 * getDeviceShowInfos synchronize on this object, while getDevices hands out the live map itself,
 * so changes made through it skip that lock.
 */
package com.letv.push.nsd.control;

import com.letv.push.log.Logger;
import com.letv.push.nsd.model.NsdConnectDeviceInfo;
import com.letv.push.nsd.model.NsdDeviceShowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * save nsd device info map
 */
public class NsdDeviceMap {

    private String selfServiceName;

    public void setLocalDevice(NsdConnectDeviceInfo localDevice) {
        this.localDevice = localDevice;
    }

    private NsdConnectDeviceInfo localDevice;

    /**
     * A put on a key that is already present replaces the earlier device.
     */
    private Map<String, NsdConnectDeviceInfo> devices;

    public NsdDeviceMap() {
        devices = new HashMap<>();
    }

    public synchronized void clear() {
        Logger.getInstance().info("NSD,clear nsd device map");
        devices.clear();
    }

    public Map<String, NsdConnectDeviceInfo> getDevices() {
        return devices;
    }

    /**
     * Returns null both for a key that is missing and for a key mapped to null.
     */
    public NsdConnectDeviceInfo getDevice(String key) {
        if (devices ==null || devices.get(key) == null) {
            return null;
        }
        return devices.get(key);
    }

    /**
     * A null device is dropped without a log entry, and an existing key is overwritten.
     */
    public synchronized void addDevice(String key, NsdConnectDeviceInfo connectDeviceInfo) {

        if (devices == null || connectDeviceInfo ==null) {
            return;
        }
        Logger.getInstance().debug("addToDeviceMap:connectDeviceInfo:" + connectDeviceInfo.toString());
        devices.put(key, connectDeviceInfo);

    }

    /**
     * get deviceShowInfos from NsdDeviceMap.
     *
     */
    public synchronized List<NsdDeviceShowInfo> getDeviceShowInfos() {
        // Each call builds a new list with every entry marked local and online. An empty map gives
        // an empty list rather than null, and the order follows HashMap iteration, so it is not
        // fixed.
        List<NsdDeviceShowInfo> deviceShowInfos = new ArrayList<NsdDeviceShowInfo>();
        if (devices == null) {
            Logger.getInstance().debug("NSD,localDeviceInfoMap == null,return");
            return null;
        }

        for (NsdConnectDeviceInfo devInfo : devices.values()) {
            if (devInfo != null) {
                NsdDeviceShowInfo devShowInfo = new NsdDeviceShowInfo();
                devShowInfo.setCid(devInfo.getCid());
                devShowInfo.setDeviceName(devInfo.getToDeviceName());
                devShowInfo.setDeviceType(devInfo.getToDeviceType());
                devShowInfo.setIsLocalDev(true);
                devShowInfo.setIsOnline(true);
                devShowInfo.setNsdName(devInfo.getNsdName());
                deviceShowInfos.add(devShowInfo);
            }
        }
        return deviceShowInfos;
    }


    /**
     * The local device is kept apart from the map and never appears in the display list.
     */
    public NsdConnectDeviceInfo getLocalDevice() {
        return localDevice;
    }

    public void setSelfServiceName(String selfServiceName) {
        this.selfServiceName = selfServiceName;
    }

    public String getSelfServiceName() {
        return selfServiceName;
    }
}
