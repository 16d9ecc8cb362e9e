package com.ixdeto.sdk.pushstream.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdeto.sdk.LiveCloudServer;
import com.ixdeto.sdk.pushstream.camera.view.LeHaiSurfaceView;
import com.ixdeto.sdk.pushstream.manager.bean.LiveParamsInfo;
import com.ixdeto.sdk.pushstream.manager.bean.StartLiveInfo;
import com.ixdeto.sdk.pushstream.manager.callback.OnLiveManagerCallbackListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveManagerTest {
    private LiveCloudServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void previewsPushesAndStops() throws Exception {
        server = new LiveCloudServer();
        server.answers.put("createProgram", "{\"results\":[{\"result\":\"200\",\"data\":{\"roomId\":7,"
                + "\"pushurl\":\"rtmp://127.0.0.1/live/7\",\"sourceType\":0}}]}");
        LiveManager manager = LiveManager.getInstance();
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
        LiveCloudServer.await(() -> events.contains("preview"));
        manager.startLive(LiveManager.LivePattern.LIVE_START, false);
        LiveCloudServer.await(() -> events.contains("pushing"));
        assertEquals("rtmp://127.0.0.1/live/7", manager.getPushUrl());
        assertTrue(manager.isStarted());

        manager.stopLive(LiveManager.LivePattern.LIVE_DESTROY_ALL);
        LiveCloudServer.await(() -> events.contains("stopped") && server.requests.size() == 2);
        assertEquals("[preview, room, pushing, stopped]", events.toString());
        assertTrue(manager.isStoped());
        assertEquals("POST /api closeProgram", server.requests.get(1));
    }
}
