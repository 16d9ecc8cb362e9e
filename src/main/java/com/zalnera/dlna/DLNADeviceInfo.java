/*
 * Plain holder of one device's identity and role. DLNASdk.setDevice builds one each time a device
 * is enabled, and RefreshDeviceList replays its public, mutable fields.
 */
package com.zalnera.dlna;

/** A device on the network; deviceType 1 renderer (DMR), 2 server (DMS), 3 media sender (DMT). */
public class DLNADeviceInfo {

    public String uuid;
    public String friendlyName;
    public String logoUrl;
    public int deviceType;

    public DLNADeviceInfo(String uuid, String friendlyName, String logoUrl, int deviceType) {
        this.uuid = uuid;
        this.friendlyName = friendlyName;
        this.logoUrl = logoUrl;
        this.deviceType = deviceType;
    }
}
