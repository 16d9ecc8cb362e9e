/*
 * Checks three fixed system directories for a file named su and reports whether any of them holds
 * one; only existence is tested, not whether it runs.
 */
package com.letv.component.upgrade.utils;

import java.io.File;

public class RootUtil {

    /** Whether a su binary is on the device. */
    public static boolean isRoot() {
        for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/" }) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
