package com.valsaro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belviza.infinitemovies.AppTestSupport;
import com.valsaro.player.config.AppSettings;
import com.valsaro.player.config.Constants;
import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.media.SohuPlayer;
import com.valsaro.player.media.SystemPlayer;
import com.valsaro.player.playerlib.DownloadRequester;
import com.valsaro.player.playerlib.LoadListener;
import com.valsaro.player.playerlib.PlayerLibManager;
import com.valsaro.player.widget.SohuSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValsaRoPlayerTest {

    private String host;
    private final List<String> events = new ArrayList<>();
    private SohuScreenView screenView;
    private ValsaRoPlayer player;

    @Before
    public void setUp() throws Exception {
        host = SohuTestServer.start();
        String video = host + "/v_high.mp4";
        SohuTestServer.bodies.put("/videoinfo",
                "{\"data\":{\"url_nor\":\"" + host + "/v_nor.mp4\",\"url_high\":\"" + video + "\"}}");
        SohuTestServer.bodies.put("/adgtr/",
                "[{\"image\":\"" + host + "/ad.png\",\"duration\":2,\"imp\":[\"" + host + "/imp\"]}]");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Constants.apiHost = host + "/";
        Constants.statHost = host;
        SohuPlayerSDK.init(RuntimeEnvironment.getApplication());
        AppSettings.getInstance().setUseSystemPlayer(true);
        AppSettings.getInstance().setAdvertise3g(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screenView = new SohuScreenView(activity);
        activity.setContentView(screenView);
        player = new ValsaRoPlayer();
        player.setSohuPlayerMonitor(new SohuPlayerMonitor() {
            @Override
            public void onLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onPlay() {
                events.add("play");
            }
        });
        player.setSohuScreenView(screenView);
        player.setDataSource(new SohuPlayerItemBuilder("0", 7L, 9L, 1));
    }

    @After
    public void tearDown() {
        player.release();
        SohuPlayerSDK.close();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        assertTrue(AppTestSupport.runUntil(20000, condition::getAsBoolean));
    }

    /** Waits for the player's surface in the screen view, then lets the surface come up. */
    private void playOnSurface() throws Exception {
        await(() -> screenView.getChildCount() == 1 && screenView.getChildAt(0) instanceof SohuSurfaceView
                && events.contains("loaded") && !player.isAdvertInPlayback());
        createSurface((SohuSurfaceView) screenView.getChildAt(0));
        await(() -> player.isPlaybackState());
    }

    private static void createSurface(SohuSurfaceView surface) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Registers a player library file, so that the Sohu player is used. */
    private static void usePlayerLib() throws Exception {
        AppSettings.getInstance().setUseSystemPlayer(false);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lib");
        dir.mkdirs();
        new File(dir, "rawso").createNewFile();
        PlayerLibManager.getInstance().loadExternalSo(dir.getPath(), "rawso");
    }

    @Test
    public void playsItemInScreenView() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(false);
        player.play();
        playOnSurface();
        assertEquals(Arrays.asList("loaded", "prepared", "play"), events);
        assertEquals(Arrays.asList(2, 3), player.getSupportDefinitions());
        assertEquals(3, player.getCurrentDefinition());
        assertEquals(60000, player.getDuration());
        assertTrue(SohuTestServer.seen("/videoinfo?vid=7&aid=9&site=1"));
    }

    @Test
    public void releasesReplacedMediaPlayerOnPlay() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(false);
        List<ShadowMediaPlayer> created = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(shadow));
        player.play();
        playOnSurface();
        // The system player's first MediaPlayer is replaced when the surface comes up.
        assertEquals(ShadowMediaPlayer.State.END, created.get(created.size() - 2).getState());
    }

    @Test
    public void playsWithPlayerLibOnceLoaded() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(false);
        usePlayerLib();
        player.play();
        await(() -> player.isPlaybackState());
        assertEquals(Arrays.asList("loaded", "prepared", "play"), events);
        assertTrue(screenView.getChildAt(0) instanceof SohuSurfaceView);
        assertEquals(60000, player.getDuration());
    }

    /** The library is loaded before onLoaded; this case sorts first, before others register a library. */
    @Test
    public void downloadedPlayerLibIsLoadedFirst() throws Exception {
        List<Boolean> supported = new ArrayList<>();
        PlayerLibManager.getInstance().requestPlayerLib(new LoadListener() {
            public void onLoaded(boolean loaded) {
                supported.add(PlayerLibManager.getInstance().isSupported());
            }

            public void onAskForDownload(DownloadRequester requester) {
                requester.downloadSo(true);
            }

            public void onDownloadProgress(long downloaded, long total) {
            }

            public void onDownloadComplete() {
            }

            public void onDownloadFailed() {
            }

            public void onDownloadCancelled() {
            }
        });
        await(() -> !supported.isEmpty());
        assertEquals(Arrays.asList(true), supported);
    }

    @Test
    public void keepsPlayingWhileRebufferingWithPlayerLib() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(false);
        List<ShadowMediaPlayer> created = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(shadow));
        usePlayerLib();
        player.play();
        await(() -> player.isPlaybackState());
        created.get(created.size() - 1).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaybackState());
    }

    @Test
    public void completionListenerCanPlayAgain() throws Exception {
        usePlayerLib();
        List<Supplier<BasePlayer>> makers = Arrays.asList(SohuPlayer::new, SystemPlayer::new);
        for (Supplier<BasePlayer> make : makers) {
            List<ShadowMediaPlayer> created = new ArrayList<>();
            ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(shadow));
            List<SohuSurfaceView> surfaces = new ArrayList<>();
            BasePlayer p = make.get();
            p.setSurfaceListener(surfaces::add);
            p.setCompletionListener(BasePlayer::start);
            p.play(host + "/v_high.mp4", 0, 0, true);
            createSurface(surfaces.get(0));
            await(p::isPlaying);
            created.get(created.size() - 1).invokeCompletionListener();
            assertTrue(p.isPlaying());
            p.release();
        }
    }

    @Test
    public void showsPrerollAdBeforeVideo() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(true);
        AppSettings.getInstance().setServerOad(true);
        SohuTestServer.bodies.put("/ad", "{\"ads\":[{\"image_url\":\"" + host + "/s.png\",\"duration\":1}]}");
        player.play();
        // The server's pre-roll comes first, then the one of the display ad loader.
        await(() -> screenView.getChildAt(screenView.getChildCount() - 1) instanceof FrameLayout);
        assertTrue(SohuTestServer.seen("/ad?") && SohuTestServer.seen("/s.png"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> screenView.getChildAt(screenView.getChildCount() - 1) instanceof ImageView);
        assertTrue(player.isAdvertInPlayback());
        assertFalse(events.contains("prepared"));
        await(() -> SohuTestServer.seen("/count/av?"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        playOnSurface();
        assertEquals(View.VISIBLE, screenView.getChildAt(0).getVisibility());
        assertTrue(events.contains("play"));
    }

    @Test
    public void stopWhileInfoLoadsPlaysNothing() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(false);
        player.play();
        player.stop(true);
        assertFalse(AppTestSupport.runUntil(3000, () -> events.contains("loaded") || player.isPlaybackState()));
    }

    @Test
    public void stopWhilePrerollLoadsShowsNoAd() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(true);
        AppSettings.getInstance().setServerOad(false);
        player.play();
        await(() -> player.isAdvertInPlayback());
        player.stop(true);
        assertFalse(AppTestSupport.runUntil(4000, () -> events.contains("prepared")
                || screenView.getChildAt(screenView.getChildCount() - 1) instanceof ImageView));
    }

    @Test
    public void playsAfterServerAdWithBadImageUrl() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(true);
        AppSettings.getInstance().setServerOad(true);
        SohuTestServer.bodies.put("/ad", "{\"ads\":[{\"image_url\":\"s.png\",\"duration\":1}]}");
        player.play();
        playOnSurface();
        assertTrue(events.contains("play"));
    }

    @Test
    public void installsDownloadedClientThroughProvider() throws Exception {
        AppSettings.getInstance().setOpenFrontAds(true);
        AppSettings.getInstance().setServerOad(true);
        SohuTestServer.bodies.put("/ad", "{\"ads\":[{\"event_type\":2,\"click_url\":\"" + host
                + "/client.apk\",\"image_url\":\"" + host + "/s.png\",\"duration\":5}]}");
        player.play();
        await(() -> screenView.getChildAt(screenView.getChildCount() - 1) instanceof FrameLayout);
        FrameLayout ad = (FrameLayout) screenView.getChildAt(screenView.getChildCount() - 1);
        ad.getChildAt(ad.getChildCount() - 1).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
