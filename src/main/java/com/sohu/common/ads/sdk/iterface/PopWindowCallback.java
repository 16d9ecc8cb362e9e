/*
 * One-method interface, so a caller can pass a lambda taking the boolean outcome.
 */
package com.sohu.common.ads.sdk.iterface;

/**
 * 弹窗（暂停广告）打开结果回调
 */
public interface PopWindowCallback {
    void onOpenResult(boolean result);
}
