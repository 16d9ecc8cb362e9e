package com.letv.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.pp.func.CdeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LetvPlayerSDKTest {

    @Test
    public void initStartsLocalProxyAndAdsAppExitStopsIt() {
        Context app = RuntimeEnvironment.getApplication();
        CdeHelper.getInstance(app, "port=0", false);
        LetvPlayerSDK sdk = LetvPlayerSDK.getInstance();
        sdk.init(app, false, null);
        try {
            assertTrue(sdk.isCdeStarting());
            assertTrue(sdk.getCdeHelper().getPlayUrl("http://127.0.0.1/v.m3u8").startsWith("http://127.0.0.1:"));

            sdk.intAdDataForPhone();
            assertTrue(AdSDKManagerProxy.getInstance(app).isShowAd());
        } finally {
            sdk.onAppExit();
        }
        assertFalse(sdk.isCdeStarting());
    }
}
