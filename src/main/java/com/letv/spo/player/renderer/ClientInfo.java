/*
 * Immutable pair of strings whose toString, e.g. "App/1.0", DashRendererBuilder appends to its
 * User-Agent; a null part prints as null.
 */
package com.letv.spo.player.renderer;

/**
 * Name and version of the app that plays, sent with DASH requests.
 */
public class ClientInfo {

    public final String name;
    public final String version;

    public ClientInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + "/" + version;
    }
}
