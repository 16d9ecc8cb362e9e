// Stand-in for the Tencent GDT ad SDK (an outside ad service): its multi-process switch.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    public static void setMultiProcess(boolean flag) {
    }
}
