package com.letv.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belviza.infinitemovies.AppTestSupport;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.pp.func.CdeHelper;
import com.letv.sdk.albumvideo.AlbumVideoView;
import com.letv.sdk.callbacks.LetvPlayer;
import com.letv.sdk.callbacks.LetvPlayerItemBuilder;
import com.letv.sdk.callbacks.LetvPlayerView;
import com.letv.sdk.endpoints.JsonEntityRequest;
import com.letv.sdk.entity.VideoResult;
import com.letv.sdk.entity.VideoSource;
import com.letv.sdk.flow.AlbumPlayFlow;
import com.letv.sdk.flowcontrol.AlbumFlowController;
import com.letv.sdk.request.NetworkResponse;
import com.letv.sdk.request.RequestQueue;
import com.sun.net.httpserver.HttpServer;
import com.zallavo.videoview.VideoViewH264m3u8;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainActivityTest {

    @Test
    public void sdkInitStartsProxyAndAdsDemoPlaysStreamThroughItAppExitStops() throws Exception {
        final LinkedBlockingQueue<URI> asked = new LinkedBlockingQueue<URI>();
        HttpServer cloud = AppTestSupport.startHttpServer();
        final String stream = AppTestSupport.baseUrl(cloud) + "/v/27247728_1000.m3u8";
        cloud.createContext("/android/dynamic.php", ex -> {
            asked.add(ex.getRequestURI());
            byte[] body = ("{\"header\":{\"status\":1},\"body\":{\"videoInfo\":{\"vid\":27247728,\"cid\":1,\"duration\":2400},"
                    + "\"videofile\":{\"mmsid\":\"9\",\"infos\":{\"mp4_350\":{\"mainUrl\":\"" + stream.replace("1000", "350")
                    + "\"},\"mp4_1000\":{\"mainUrl\":\"" + stream + "\"}}}}}").getBytes();
            AppTestSupport.answer(ex, body);
        });
        System.setProperty(AlbumFlowController.HOST_PROPERTY, AppTestSupport.baseUrl(cloud));
        CdeHelper.getInstance(RuntimeEnvironment.getApplication(), "port=0", false);
        // init runs its setup once a process: after an earlier test inited and exited the SDK, the
        // proxy is started again here
        boolean inited = LetvPlayerSDK.getInstance().getmContext() != null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        if (inited) {
            LetvPlayerSDK.getInstance().startCde(null);
        }
        try {
            MainActivity activity = controller.get();
            LetvPlayer player = LetvPlayer.getInstance(activity);
            assertTrue(LetvPlayerSDK.getInstance().isCdeStarting());
            assertTrue(AdSDKManagerProxy.getInstance(activity).isShowAd());
            activity.findViewById(com.belnodex.video.R.id.letv_demo_start).performClick();
            AlbumPlayFlow flow = player.getFlow();
            AppTestSupport.runUntil(25000, () -> flow.mAlbumUrl.url != null);
            URI request = asked.poll();
            assertTrue(request.getRawQuery().contains("vid=27247728"));
            assertEquals(stream, flow.mAlbumUrl.url);
            assertTrue(flow.mIsUseCde);
            assertTrue(flow.mADHasFinished);
            LetvPlayerView view = (LetvPlayerView) activity.findViewById(com.belnodex.video.R.id.letv_player);
            assertNotNull(view.mForegroundVideoView.videoPlayer);
            assertEquals(LetvPlayerSDK.getInstance().getCdeHelper().getPlayUrl(flow.mAlbumUrl.linkshellUrl), view.getCurrPlayingUrl());
            controller.pause().stop().destroy();
        } finally {
            LetvPlayerSDK.getInstance().onAppExit();
            cloud.stop(0);
            System.clearProperty(AlbumFlowController.HOST_PROPERTY);
        }
        assertFalse(LetvPlayerSDK.getInstance().isCdeStarting());
    }

    @Test
    public void localVideoThePlayerCannotOpenIsRetriedOnceWithSoftDecoding() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity activity = controller.get();
            // the gallery answers the pick with a video whose file no player can open
            ContentValues video = new ContentValues();
            video.put(MediaStore.Video.Media.DISPLAY_NAME, "broken.mp4");
            video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            Uri picked = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
            activity.onClick_local(null);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(picked));
            LetvPlayerView view = (LetvPlayerView) activity.findViewById(com.belnodex.video.R.id.letv_player);
            AlbumVideoView player = view.mForegroundVideoView;
            assertTrue(AppTestSupport.runUntil(5000, () -> player.videoPlayer != null && player.playUri != null));
            // the display hands each player the SDK puts up its surface: the default one fails,
            // then the soft decoder it is retried with fails as well, and there the retries end
            for (int attempt = 0; attempt < 2; attempt++) {
                SurfaceView surface = (SurfaceView) player.videoPlayer.getView();
                ((SurfaceHolder.Callback) surface).surfaceCreated(surface.getHolder());
            }
            assertTrue(player.videoPlayer instanceof VideoViewH264m3u8);
            assertFalse(player.isPlaying());
            controller.pause().stop().destroy();
        } finally {
            LetvPlayerSDK.getInstance().onAppExit();
        }
    }

    @Test
    public void streamsAboveTheSupportedLevelAreDroppedFromEveryCdnList() {
        int level = LetvPlayerSDK.getInstance().mSupportLevel;
        LetvPlayerSDK.getInstance().mSupportLevel = 1;
        try {
            VideoSource source = new VideoSource();
            VideoSource.StreamAddress[][] lists = {source.mainAddresses, source.backAddresses0,
                    source.backAddresses1, source.backAddresses2};
            for (VideoSource.StreamAddress[] list : lists) {
                Arrays.fill(list, new VideoSource.StreamAddress());
            }
            source.checkAddressWidthTss();
            for (VideoSource.StreamAddress[] list : lists) {
                assertNotNull(list[1]);
                assertNull(list[2]);
                assertNull(list[3]);
                assertNull(list[4]);
            }
        } finally {
            LetvPlayerSDK.getInstance().mSupportLevel = level;
        }
    }

    @Test
    public void nextAndPreviousPlayTheItemsOfThePlayList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            LetvPlayer player = LetvPlayer.getInstance(controller.get());
            player.playVideo(0L, 0L, 0L, "/sdcard/first.mp4");
            player.setmVideoDatas(new ArrayList<LetvPlayerItemBuilder>(Arrays.asList(
                    new LetvPlayerItemBuilder().setUri("/sdcard/first.mp4"),
                    new LetvPlayerItemBuilder().setUri("/sdcard/second.mp4"))));
            player.setmVideoIndex(0);
            player.setmMaxIndex(1);
            player.next();
            assertEquals("/sdcard/second.mp4", player.getFlow().mFilePath);
            player.previous();
            assertEquals("/sdcard/first.mp4", player.getFlow().mFilePath);
            controller.pause().stop().destroy();
        } finally {
            LetvPlayerSDK.getInstance().onAppExit();
        }
    }

    @Test
    public void requestQueueFetchesThroughTheNetworkItIsGiven() throws Exception {
        final LinkedBlockingQueue<String> fetched = new LinkedBlockingQueue<String>();
        RequestQueue queue = new RequestQueue(request -> {
            fetched.add(request.getUrl());
            return new NetworkResponse(NetworkResponse.ResponseSource.NETWORK);
        }, null);
        queue.start();
        try {
            queue.add(new JsonEntityRequest<VideoResult>(VideoResult.class).setUrl("http://127.0.0.1:1/info"));
            assertEquals("http://127.0.0.1:1/info", fetched.poll(5, TimeUnit.SECONDS));
        } finally {
            queue.stop();
        }
    }
}
