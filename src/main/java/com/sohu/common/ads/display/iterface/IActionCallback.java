/*
 * MraidCallback delivers one ad's JSON text and merged report parameters, or onFail.
 */
package com.sohu.common.ads.display.iterface;

import java.util.Map;

/**
 * 信息流图文广告请求结果回调：成功时给出广告数据与上报参数
 */
public interface IActionCallback {
    void onSuccess(String jsonData, Map<String, String> trackingParams);

    void onFail();
}
