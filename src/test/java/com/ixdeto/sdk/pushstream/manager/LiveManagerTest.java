package com.ixdeto.sdk.pushstream.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;
import com.ixdeto.sdk.pushstream.IPushStreamProxy;
import com.ixdeto.sdk.pushstream.camera.view.LeHaiSurfaceView;
import com.ixdeto.sdk.pushstream.manager.bean.LiveParamsInfo;
import com.ixdeto.sdk.pushstream.manager.bean.StartLiveInfo;
import com.ixdeto.sdk.pushstream.manager.callback.OnLiveManagerCallbackListener;
import com.ixdeto.sdk.ui.header.CmdHeader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveManagerTest {
    private LiveCloudServer cloud;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        if (cloud != null) LiveTestSupport.stopCloud(cloud);
    }

    @Test
    public void previewsPushesAndStops() throws Exception {
        cloud = LiveTestSupport.startCloud();
        LiveManager manager = LiveManager.getInstance();
        manager.setPublicBody(new CmdHeader(LiveTestSupport.signedInHost(), 0));
        manager.setPushUrl(null);
        manager.init(RuntimeEnvironment.getApplication(), PushStreamExpandController.PushStreamType.LEHAI, 1);
        manager.setParamsInfo(new LiveParamsInfo());
        manager.setOnLiveManagerListener(new OnLiveManagerCallbackListener() {
            public void onPushStreamStartSuccessEvent() { events.add("pushing"); }
            public void onPushStreamStopSuccessEvent() { events.add("stopped"); }
            public void onCameraPreviewStartSuccessEvent() { events.add("preview"); }
            public void onCameraPreviewStopSuccessEvent() { }
            public void onRequestPushUrlSuccessEvent(StartLiveInfo info) { }
            public void onLiveStatusChangedEvent(String status) { }
            public void onLiveErrorEvent(Exception e, int code) { events.add("error " + code); }
            public void onStartLiveInfoResponseEvent(String message, LiveParamsInfo params, boolean state) {
                events.add("room");
            }
        });
        assertTrue(manager.getView() instanceof LeHaiSurfaceView);

        manager.startLive(LiveManager.LivePattern.LIVE_PREVIEW, false);
        LiveTestSupport.await(() -> events.contains("preview"));
        manager.startLive(LiveManager.LivePattern.LIVE_START, false);
        LiveTestSupport.await(() -> events.contains("pushing"));
        assertTrue(manager.getPushUrl().endsWith("/live/s46"));
        assertTrue(manager.isStarted());

        manager.stopLive(LiveManager.LivePattern.LIVE_DESTROY_ALL);
        LiveTestSupport.await(() -> events.contains("stopped") && cloud.requests("closeProgram").size() == 1);
        assertEquals("[preview, room, pushing, stopped]", events.toString());
        assertTrue(manager.isStoped());
        assertEquals("46", cloud.requests("closeProgram").get(0).get("roomId"));
    }

    @Test
    public void aDeviceProxyReportsToTheManager() {
        LiveManager manager = LiveManager.getInstance();
        Object[] listener = {null};
        IPushStreamProxy proxy = (IPushStreamProxy) Proxy.newProxyInstance(IPushStreamProxy.class.getClassLoader(),
                new Class<?>[] {IPushStreamProxy.class}, (p, method, args) -> {
                    if (method.getName().equals("setOnPushStreamCallbackListener")) listener[0] = args[0];
                    return null;
                });
        manager.init(RuntimeEnvironment.getApplication(), PushStreamExpandController.PushStreamType.DAJIANG, 1, proxy);
        assertSame(manager, listener[0]);
    }
}
