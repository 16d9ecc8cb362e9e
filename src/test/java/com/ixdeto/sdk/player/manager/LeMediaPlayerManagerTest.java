package com.ixdeto.sdk.player.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;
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
    private LiveCloudServer cloud;
    private boolean prepared;

    @After
    public void tearDown() throws Exception {
        LiveTestSupport.stopCloud(cloud);
    }

    @Test
    public void playsTheStreamOfTheRequestedProgram() throws Exception {
        cloud = LiveTestSupport.startCloud();
        LeMediaPlayerManager manager = new LeMediaPlayerManager();
        manager.setCmdHeader(Collections.singletonMap("appId", "1"));
        assertEquals(1, manager.build(RuntimeEnvironment.getApplication(), LeVideoViewBuilder.Type.RTMP));
        manager.setOnPreparedListener(() -> prepared = true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("playMode", LeMediaPlayerManager.PlayMode.PLAY_PROGRAMID);
        bundle.putString("programId", "42");
        manager.playVideo(bundle);
        LiveTestSupport.await(() -> prepared);

        assertTrue(prepared);
        assertEquals("s42", manager.getLiveInfo().getStreamId());
        assertTrue(manager.getLog().contains("/live/s42"));

        // Destroyed, built again and given another program, it requests that program, not the old URL.
        manager.destroy();
        prepared = false;
        assertEquals(1, manager.build(RuntimeEnvironment.getApplication(), LeVideoViewBuilder.Type.RTMP));
        manager.setOnPreparedListener(() -> prepared = true);
        bundle.putString("programId", "43");
        manager.playVideo(bundle);
        LiveTestSupport.await(() -> prepared);
        assertEquals("s43", manager.getLiveInfo().getStreamId());
        assertTrue(manager.getRealPlayUrl(), manager.getRealPlayUrl().contains("/live/s43"));
    }
}
