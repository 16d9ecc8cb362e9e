package com.zallavo.utils;

/**
 * What the CPU offers for decoding.
 */
public class CpuUtils {

    /** Highest frequency of the CPU in kHz, 0 when unknown. */
    public static int getMaxCpuFrequency() {
        return DeviceInfo2.getCpuFrequency();
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
