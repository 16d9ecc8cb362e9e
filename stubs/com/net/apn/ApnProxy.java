// Stand-in for the outside network helper library's APN proxy lookup: the system's default proxy, or none.
package com.net.apn;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ApnProxy {

    public static Proxy getProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.length() == 0) {
            return null;
        }
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }
}
