package com.belviza.infinitemovies.service;

import android.content.Intent;

import com.belnodex.video.IRemoteCallback;
import com.belnodex.video.IRemoteService;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.database.PlayRecordStore;
import com.belviza.infinitemovies.model.PlayRecord;
import com.belviza.infinitemovies.utils.CdeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiteServiceTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private IRemoteService bind() {
        LiteService service = Robolectric.buildService(LiteService.class).create().get();
        // Builds a new service for each bind and wraps its onBind binder in the client interface.
        return IRemoteService.RemoteServiceStub.asInterface(service.onBind(new Intent()));
    }

    /** fetches cloudId's play url through the bound service: {play url, error}, one of them set */
    private String[] fetch(IRemoteService remote, String cloudId) throws Exception {
        // Index 0 receives the play URL and index 1 the error message; one of them is expected to
        // be set.
        final String[] got = new String[2];
        remote.fetch(cloudId, new IRemoteCallback.Stub() {
            @Override
            public void onPlayUrl(String playUrl) {
                got[0] = playUrl;
            }

            @Override
            public void onError(String msg) {
                got[1] = msg;
            }
        });
        // Waits up to 10 seconds for either callback.
        assertTrue(AppTestSupport.runUntil(10000, () -> got[0] != null || got[1] != null));
        return got;
    }

    /** a bound client gets a proxy play url for a cloud id and stores a play record */
    @Test
    public void fetchGivesPlayUrlAndUploadStoresRecord() throws Exception {
        IRemoteService remote = bind();
        // Uses the per-episode id form from DownloadServiceTest.episode: video 1001, episode 2.
        String[] got = fetch(remote, "1001_2");
        assertNull(got[1]);
        assertTrue(got[0], got[0].startsWith("http://127.0.0.1:6990/play"));

        // Must store a record under aid 1001 with vid 1001_2 and seek history 42000, as checked
        // below.
        remote.upload("1001", "River Town", "local", "1001_2", 42000L, "2", "1");
        final PlayRecordStore store = new PlayRecordStore(RuntimeEnvironment.getApplication());
        // The record is written asynchronously, so the lookup is polled.
        assertTrue(AppTestSupport.runUntil(5000, () -> store.findByAid("1001") != null));
        PlayRecord record = store.findByAid("1001");
        assertEquals("1001_2", record.getVid());
        assertEquals(42000L, record.getSeekHistory());
    }

    /** the play proxy cannot start (its port is taken): the client is told the fetch failed */
    @Test
    public void fetchReportsAnErrorWhenThePlayProxyCannotStart() throws Exception {
        // Stops the running proxy so the test can take its port.
        CdeManager.getInstance(RuntimeEnvironment.getApplication()).stop();
        // the proxy's port is free once its accept thread has let go of it
        final ServerSocket[] taken = new ServerSocket[1];
        assertTrue(AppTestSupport.runUntil(5000, () -> {
            try {
                // Binds the proxy's port on loopback with a backlog of 50; a BindException means
                // the port is still held, so the poll tries again.
                taken[0] = new ServerSocket(CdeManager.PORT, 50, InetAddress.getByName("127.0.0.1"));
                return true;
            } catch (BindException e) {
                return false;
            }
        }));
        try {
            String[] got = fetch(bind(), "1001_2");
            assertNull(got[0]);
            // No URL arrives, only the service's error text.
            assertEquals("获取播放地址失败", got[1]);
        } finally {
            // Closed in finally so the port is free for later tests.
            taken[0].close();
        }
    }
}
