/*
 * Receives a ResourceModel on success, otherwise onFail with no details.
 */
package com.sohu.common.ads.display.iterface;

import com.sohu.common.ads.display.model.ResourceModel;

/**
 * 图文广告请求结果回调（主线程）
 */
public interface IDisplayCallback {
    void onSuccess(ResourceModel resource);

    void onFail();
}
