/*
 * Finds an IPv4 address of the device by walking its network interfaces.
 */
package com.ixdeto.sdk.player.manager.util;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Address of this device for the reports.
 */
public class Tools {

    /**
     * The first non-loopback IPv4 address of the device, or "" when there is none.
     */
    public static String getMobileIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A 4-byte raw address means IPv4, so 16-byte IPv6 addresses are skipped, as
                    // are loopback ones such as 127.0.0.1.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        // The first match in the system's interface order wins, so with several
                        // active interfaces the result depends on that order.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalIpAddress(Context context) {
        // The context is not used; the result is the same as getMobileIp.
        return getMobileIp();
    }
}
