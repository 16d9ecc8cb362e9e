/*
 * Keeps process-wide static state for discovered devices: a map from id to device info, the one
 * device currently being paired to fetch its basic info, and a connection state meant to hold one
 * of the three STATE constants. Most accessors lock on the class, so updates from different
 * threads are serialized, but getDevices hands out the map without taking that lock.
 */
package com.letv.push.device;

import com.letv.push.log.Logger;
import com.letv.push.nsd.model.NsdDeviceShowInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NsdDeviceCache{

    /**
     * Values for connectedState; setConnectedState stores any int without checking it against
     * these.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
	
    //当前正在配对取基本信息的设备
    private static NsdDeviceShowInfo connectingDevice;
    //当前设备集合
    private static Map<String,NsdDeviceShowInfo> devices = new HashMap<String, NsdDeviceShowInfo>();
    //当前已经连接上的设备的连接状态
    private static int connectedState = STATE_IDLE;
	
    public synchronized static NsdDeviceShowInfo getConnectingDevice() {
        return connectingDevice;
    }
    
    public synchronized static void setConnectingDevice(NsdDeviceShowInfo connectingDev) {
        connectingDevice = connectingDev;
        if(connectingDev!=null){
            Logger.getLogger().info("setCurConnectingDev:"+connectingDev.toString());
        }
    }

    public synchronized static void clearDevices(){
        devices.clear();
    }
    
    /**
     * Returns the same map object the synchronized methods guard, not a copy, and takes no lock.
     */
    public static Map<String, NsdDeviceShowInfo> getDevices() {
        return devices;
    }
	
    public synchronized static NsdDeviceShowInfo getDevice(String devid){
        if(devices!=null){
        	if(devices.get(devid)!=null)
            return devices.get(devid);
        }
        return null;
    }
    
    /**
     * An existing id is replaced by the new device; a null device throws from the log call before
     * anything is stored.
     */
    public synchronized static void addDevice(String id, NsdDeviceShowInfo tempDevice) {
        if(devices!=null){
            Logger.getLogger().info("addToDeviceMap:"+tempDevice.toString());
            devices.put(id, tempDevice);
        }
    }
	
    /**
     * Builds a new list on each call from the map's values, in HashMap iteration order rather than
     * insertion order; an empty map gives an empty list.
     */
    public synchronized static List<NsdDeviceShowInfo> getDeviceList(){
        List<NsdDeviceShowInfo> deviceList = new ArrayList<NsdDeviceShowInfo>();
        Set<String> ids = devices.keySet();
        for( Iterator<String> it = ids.iterator(); it.hasNext(); ) {
            String str = it.next().toString();
            deviceList.add(devices.get(str));
        }
        return deviceList;
    }
    
    public synchronized static void setConnectedState(int curConnectedState) {
        connectedState = curConnectedState;
        Logger.getLogger().debug("setCurConnectedState:"+curConnectedState);
    }
    
    public synchronized static int getConnectedState() {
        return connectedState;
    }
    
    /**
     * True only when a non-null entry is stored under the id; the locking comes from getDevice.
     */
    public static boolean hasDevice(String structId){
        NsdDeviceShowInfo cacheDevice = getDevice(structId);
        return cacheDevice!=null;
    }
    
}
