// Stand-in for an outside DLNA library's device description (a renderer found on the local
// network): its friendly name.
package org.dlna.device;

public class DlnaDevice {

    private final String name;

    public DlnaDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
