package com.valsaro.api;

/**
 * 播放出错：播放器给出的错误码
 */
public class SohuPlayerError {

    private final int what;
    private final int extra;

    public SohuPlayerError(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }
}
