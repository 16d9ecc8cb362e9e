/*
 * The key is the md5 of vid and uid joined by '|', computed with DCHelper.md5.
 */
package com.sohu.sohuvideo.control.jni;

/**
 * 视频播放上报的 ugcode 校验值
 */
public class MoblieUgcode {

    /** 初始化成功后才在上报中附带 ugcode */
    public static boolean isInitSuccess = false;

    public static String SH_MoblieUgcode_GetKey(String vid, String uid) {
        return DCHelper.md5(vid + "|" + uid);
    }
}
