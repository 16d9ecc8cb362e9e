/*
 * Process-wide settings for naming and locating decoder libraries. Each setter overwrites a static
 * field that getDecLibName or getDecSOPath reads.
 */
package com.sohu.player;

/**
 * 解码库文件的命名与位置设置：前缀 + 名称 + 后缀，位于 decSOPath 目录
 */
public class SDKUpdateLib {

    private static String decPrefix = "lib";
    private static String decSuffix = "";
    private static String decSOPath = "";

    public static void setDecPrefix(String prefix) {
        decPrefix = prefix;
    }

    public static void setDecSuffix(String suffix) {
        decSuffix = suffix;
    }

    public static void setDecSOPath(String path) {
        decSOPath = path;
    }

    /** 解码库文件名，如 libDecRes_sdk.so */
    public static String getDecLibName(String name) {
        // With a suffix set, e.g. setDecSuffix("_v2"), getDecLibName("Dec") gives "lib" + "Dec" +
        // "_v2" + ".so" = libDec_v2.so.
        return decPrefix + name + decSuffix + ".so";
    }

    public static String getDecSOPath() {
        return decSOPath;
    }
}
