// Stand-in for the outside Funshion SDK's error value.
package com.funshion.video.util;

public class FSError {
    public final int type;
    public final String msg;

    public FSError(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
