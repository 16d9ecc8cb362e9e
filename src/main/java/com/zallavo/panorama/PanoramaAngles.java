/*
 * Plain value object whose public fields callers read and change directly; nothing keeps them in
 * range.
 */
package com.zallavo.panorama;

/** View angles of a panorama in degrees: x pitch, y yaw, z roll. */
public class PanoramaAngles {

    public float x;
    public float y;
    public float z;

    public PanoramaAngles(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
