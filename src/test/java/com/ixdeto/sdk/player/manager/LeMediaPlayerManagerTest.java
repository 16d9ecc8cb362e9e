package com.ixdeto.sdk.player.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.ixdeto.sdk.LiveCloudServer;
import com.ixdeto.sdk.player.LeVideoViewBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LeMediaPlayerManagerTest {
    private LiveCloudServer server;
    private boolean prepared;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playsTheStreamOfTheRequestedProgram() throws Exception {
        server = new LiveCloudServer();
        String answer = "{\"results\":[{\"data\":{\"sourceType\":2,\"ugcStatus\":1,\"streamId\":\"s1\","
                + "\"activityInfo\":{\"enableLeHttpDns\":0,\"livesList\":[{\"machine\":\"1\",\"streamList\":"
                + "[{\"streamId\":\"s1\",\"streamUrl\":\"rtmp://127.0.0.1/live/s1\",\"codeRate\":800}]}]}}}]}";
        server.answers.put("programDetail", answer);
        LeMediaPlayerManager manager = new LeMediaPlayerManager();
        manager.setCmdHeader(Collections.singletonMap("appId", "1"));
        assertEquals(1, manager.build(RuntimeEnvironment.getApplication(), LeVideoViewBuilder.Type.RTMP));
        manager.setOnPreparedListener(() -> prepared = true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("playMode", LeMediaPlayerManager.PlayMode.PLAY_PROGRAMID);
        bundle.putString("programId", "42");
        manager.playVideo(bundle);
        LiveCloudServer.await(() -> prepared);

        assertTrue(prepared);
        assertTrue(server.requests.get(0).startsWith("POST /"));
        assertEquals("s1", manager.getLiveInfo().getStreamId());
        assertTrue(manager.getLog().contains("rtmp://127.0.0.1/live/s1"));
    }
}
