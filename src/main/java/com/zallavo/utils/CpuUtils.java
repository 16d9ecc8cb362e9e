/*
 * CPU facts used to choose a decode level: the maximum clock read from cpu0's cpufreq file in
 * sysfs, and the processor count the runtime reports. A missing file, an empty line or a parse
 * failure gives 0.
 */
package com.zallavo.utils;

import java.io.BufferedReader;
import java.io.FileReader;

public class CpuUtils {

    /** The highest clock of the CPU in kHz, or 0 when the system does not tell. */
    public static int getMaxCpuFrequency() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                return Integer.parseInt(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
