// Stand-in for the Tencent GDT ad SDK (an outside ad service): its multi-process switch.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    private static boolean multiProcess;

    public static void setMultiProcess(boolean flag) {
        multiProcess = flag;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}
