/*
 * adLoad and requestNewsMraidImageText fetch an ad from url with params and answer through their
 * callbacks, and both may throw SdkException; adShow and adClick report on a ResourceModel already
 * loaded.
 */
package com.sohu.common.ads.display.iterface;

import com.sohu.common.ads.display.model.ResourceModel;
import com.sohu.common.ads.sdk.exception.SdkException;

import java.util.HashMap;

/**
 * 图文广告的请求与曝光、点击上报
 */
public interface IDisplayLoader {
    void adLoad(String url, HashMap<String, String> params, IDisplayCallback callback) throws SdkException;

    void requestNewsMraidImageText(String url, HashMap<String, String> params, IActionCallback callback)
            throws SdkException;

    void adShow(ResourceModel resource);

    void adClick(ResourceModel resource);
}
