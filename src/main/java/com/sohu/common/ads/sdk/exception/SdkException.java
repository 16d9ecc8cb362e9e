/*
 * Checked exception carrying only a message; IDisplayLoader's request methods declare it.
 */
package com.sohu.common.ads.sdk.exception;

/**
 * 广告 SDK 调用参数错误
 */
public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
