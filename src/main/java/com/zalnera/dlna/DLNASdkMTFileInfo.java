/*
 * Mutable progress record; the caller of UpdateTransportInfo fills its public fields.
 */
package com.zalnera.dlna;

/** Progress of a file being sent to another device. */
public class DLNASdkMTFileInfo {

    public int TransportState;
    public String TransportSpeed;
    public String TransportTotalSize;
    public String TransportReceiveSize;
}
