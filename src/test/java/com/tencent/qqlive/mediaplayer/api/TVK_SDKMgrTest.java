package com.tencent.qqlive.mediaplayer.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.AppTestSupport;
import com.sun.net.httpserver.HttpServer;
import com.tencent.odk.player.StatConfig;
import com.tencent.qqlive.mediaplayer.config.CgiUrls;
import com.tencent.qqlive.mediaplayer.info.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.opengl.EglConfigChooser;
import com.tencent.qqlive.mediaplayer.opengl.EglConfigSpec;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.uicontroller.UIController;
import com.tencent.qqlive.mediaplayer.uicontroller.recommendController.RecommendCoverView;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TVK_SDKMgrTest {
	private HttpServer cloud;
	private final AtomicReference<String> query = new AtomicReference<String>();

	@After
	public void tearDown() {
		if (cloud != null) {
			cloud.stop(0);
		}
	}

	/** A video cloud on this machine that answers every getvinfo with answer (media is its url base). */
	private String startCloud(final String answer) throws Exception {
		cloud = AppTestSupport.startHttpServer("/", exchange -> AppTestSupport.answer(exchange, ""));
		String local = AppTestSupport.baseUrl(cloud);
		final String media = local + "/media/";
		cloud.createContext("/getvinfo", exchange -> {
			query.set(exchange.getRequestURI().getQuery());
			AppTestSupport.answer(exchange, answer.replace("MEDIA", media));
		});
		CgiUrls.VINFO_CGI_URL = local + "/getvinfo";
		CgiUrls.RECOMMEND_CGI_URL = local + "/getrecommend";
		StatConfig.setStatReportUrl(local + "/stats");
		StatConfig.setSideReportUrls(local + "/count", local + "/errors");
		com.tencent.omg.stat.StatConfig.setStatReportUrl(local + "/wdk");
		return media;
	}

	private static final String V100 = "{\"s\":\"o\",\"vl\":{\"vi\":[{\"vid\":\"v100\",\"ti\":\"Film\",\"td\":\"120.0\",\"fn\":\"v100.mp4\","
			+ "\"fvkey\":\"k1\",\"ul\":{\"ui\":[{\"url\":\"MEDIA\"}]}}]},"
			+ "\"fl\":{\"fi\":[{\"name\":\"sd\",\"cname\":\"SD\",\"sl\":1},{\"name\":\"hd\",\"cname\":\"HD\",\"sl\":0}]}}";

	private View view;

	/** Opens vid from a cloud answering cloudAnswer, in a video view under a UIController, and waits for its duration. */
	private TVK_IMediaPlayer openUnderController(String cloudAnswer, String vid) throws Exception {
		String media = startCloud(cloudAnswer);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "v100.mp4?vkey=k1"),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		Application app = RuntimeEnvironment.getApplication();
		TVK_SDKMgr.initSdk(app, "YOUR_TVK_SDK_KEY", "");
		IVideoViewBase videoView = TVK_SDKMgr.getProxyFactory().createVideoView(app);
		TVK_IMediaPlayer player = TVK_SDKMgr.getProxyFactory().createMediaPlayer(app, videoView);
		TVK_UserInfo user = new TVK_UserInfo("", "");
		TVK_PlayerVideoInfo video = new TVK_PlayerVideoInfo(2, vid, "");
		UIController controller = new UIController(app);
		controller.attachTo((ViewGroup) videoView, player);
		controller.initController(app, user, video, "", 0, 0);

		player.openMediaPlayer(app, user, video, "", 0, 0);
		AppTestSupport.runUntil(20000, () -> player.getDuration() != 0);
		shadowOf(Looper.getMainLooper()).idle();
		view = (View) videoView;
		return player;
	}

	@Test
	public void opensAVidFromTheCloudAndPlaysPausesAndSeeksIt() throws Exception {
		String media = startCloud(V100);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "v100.mp4?vkey=k1"),
				new ShadowMediaPlayer.MediaInfo(120000, 0));

		Application app = RuntimeEnvironment.getApplication();
		TVK_SDKMgr.setDebugEnable(false);
		TVK_SDKMgr.initSdk(app, "YOUR_TVK_SDK_KEY", "");
		IVideoViewBase view = TVK_SDKMgr.getProxyFactory().createVideoView(app);
		TVK_IMediaPlayer player = TVK_SDKMgr.getProxyFactory().createMediaPlayer(app, view);
		final AtomicReference<TVK_NetVideoInfo> netInfo = new AtomicReference<TVK_NetVideoInfo>();
		final boolean[] prepared = {false};
		player.setOnNetVideoInfoListener((p, info) -> netInfo.set(info));
		player.setOnVideoPreparedListener(p -> prepared[0] = true);

		player.openMediaPlayer(app, new TVK_UserInfo("", ""), new TVK_PlayerVideoInfo(2, "v100", ""), "", 0, 0);
		AppTestSupport.runUntil(20000, () -> prepared[0]);

		assertTrue(prepared[0]);
		assertTrue(query.get().contains("vid=v100"));
		assertTrue(view instanceof View);
		assertEquals("sd", netInfo.get().getCurDefinition().getmDefn());
		assertEquals(2, netInfo.get().getDefinitionList().size());
		assertEquals(120000, player.getDuration());
		player.start();
		assertTrue(player.isPlaying());
		player.seekTo(30000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, player.getCurrentPostion());
		player.onClickPause();
		assertTrue(player.isPauseing());
		player.release();
	}

	@Test
	public void theUiControllerOverTheVideoViewPlaysPausesAndSeeksTheVid() throws Exception {
		TVK_IMediaPlayer player = openUnderController(V100, "v101");
		View play = view.findViewById(R.id.tvk_controller_play);
		SeekBar seek = view.findViewById(R.id.tvk_controller_seek);
		assertFalse(player.isPlaying());
		assertEquals("Film", ((TextView) view.findViewById(R.id.tvk_controller_title)).getText().toString());

		play.performClick();
		assertTrue(player.isPlaying());
		seek.setProgress(30000);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, player.getCurrentPostion());
		play.performClick();
		assertTrue(player.isPauseing());
		player.release();
	}

	@Test
	public void theUiControllerPlaysAVidWhoseCloudMarksNoDefinitionAsCurrent() throws Exception {
		TVK_IMediaPlayer player = openUnderController(V100.replace("\"sl\":1", "\"sl\":0"), "v103");

		assertEquals(120000, player.getDuration());
		assertEquals("Film", ((TextView) view.findViewById(R.id.tvk_controller_title)).getText().toString());
		player.release();
	}

	@Test
	public void aVidOpenedWhileTheFormerIsStillAskedForIsPrepared() throws Exception {
		final String media = startCloud(V100);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + "v100.mp4?vkey=k1"),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		// the first vid is answered at once, the second a little later
		final AtomicInteger answered = new AtomicInteger();
		cloud.removeContext("/getvinfo");
		cloud.createContext("/getvinfo", exchange -> {
			if (exchange.getRequestURI().getQuery().contains("vid=v105")) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			AppTestSupport.answer(exchange, V100.replace("MEDIA", media));
			answered.incrementAndGet();
		});
		Application app = RuntimeEnvironment.getApplication();
		TVK_SDKMgr.initSdk(app, "YOUR_TVK_SDK_KEY", "");
		TVK_IMediaPlayer player = TVK_SDKMgr.getProxyFactory().createMediaPlayer(app,
				TVK_SDKMgr.getProxyFactory().createVideoView(app));
		final boolean[] prepared = {false};
		player.setOnVideoPreparedListener(p -> prepared[0] = true);

		player.openMediaPlayer(app, new TVK_UserInfo("", ""), new TVK_PlayerVideoInfo(2, "v104", ""), "", 0, 0);
		for (int i = 0; i < 200 && answered.get() == 0; i++) {
			Thread.sleep(50);
		}
		player.openMediaPlayer(app, new TVK_UserInfo("", ""), new TVK_PlayerVideoInfo(2, "v105", ""), "", 0, 0);
		AppTestSupport.runUntil(20000, () -> prepared[0]);

		assertEquals(2, answered.get());
		assertTrue(prepared[0]);
		assertEquals(120000, player.getDuration());
		player.release();
	}

	@Test
	public void aRefusalOfTheCloudReachesTheErrorListenerWithItsCode() throws Exception {
		startCloud("{\"s\":\"f\",\"em\":85,\"msg\":\"no right\"}");
		Application app = RuntimeEnvironment.getApplication();
		TVK_SDKMgr.initSdk(app, "YOUR_TVK_SDK_KEY", "");
		TVK_IMediaPlayer player = TVK_SDKMgr.getProxyFactory().createMediaPlayer(app,
				TVK_SDKMgr.getProxyFactory().createVideoView(app));
		final int[] error = new int[3];
		final boolean[] failed = {false};
		player.setOnErrorListener((p, what, extra, model, detail, arg) -> {
			error[0] = what;
			error[1] = extra;
			error[2] = model;
			failed[0] = true;
			return true;
		});

		player.openMediaPlayer(app, new TVK_UserInfo("", ""), new TVK_PlayerVideoInfo(2, "v404", ""), "hd", 0, 0);
		AppTestSupport.runUntil(20000, () -> failed[0]);

		assertTrue(query.get().contains("defn=hd"));
		assertArrayEquals(new int[] {10006, 85, 1}, error);
		assertFalse(player.isPlaying());
	}

	@Test
	public void aViewRebuiltByChooseDisplayViewKeepsTheScaleModeSetBefore() {
		TVK_PlayerVideoView videoView = new TVK_PlayerVideoView(RuntimeEnvironment.getApplication());
		videoView.setXYaxis(2);
		try {
			videoView.chooseDisplayView(2);
		} catch (Exception notLaidOutYet) {
			// the view has no size yet: it is rebuilt and the choice is to be made again
		}
		videoView.setFixedSize(1920, 1080);
		View shown = videoView.getCurrentDisplayView();
		int square = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
		shown.measure(square, square);
		// mode 2 fills the square by widening the video
		assertEquals(1920, shown.getMeasuredWidth());
	}

	/** A display with an RGBA8888 and an RGB565 config, listed deeper first as EGL sorts them. */
	private static class TwoConfigEgl implements EGL10 {
		final EGLConfig[] listed = {new EGLConfig() {}, new EGLConfig() {}};
		private final int[][] rgba = {{8, 8, 8, 8}, {5, 6, 5, 0}};

		public boolean eglChooseConfig(EGLDisplay d, int[] attributes, EGLConfig[] configs, int size, int[] count) {
			count[0] = configs == null ? listed.length : Math.min(size, listed.length);
			if (configs != null) {
				System.arraycopy(listed, 0, configs, 0, count[0]);
			}
			return true;
		}

		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
			value[0] = rgba[Arrays.asList(listed).indexOf(config)][Arrays.asList(EGL_RED_SIZE, EGL_GREEN_SIZE,
					EGL_BLUE_SIZE, EGL_ALPHA_SIZE).indexOf(attribute)];
			return true;
		}

		// a class, not a Proxy: that would initialize EGL10, which needs the native EGL; the rest is unused
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int size, int[] n) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int which) { return null; }
		public EGLDisplay eglGetDisplay(Object id) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] version) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int name) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int engine, Object target) { return false; }
	}

	@Test
	public void theFastestEglConfigIsTheRgb565OneThoughEglListsDeeperOnesFirst() {
		TwoConfigEgl egl = new TwoConfigEgl();
		EglConfigChooser fastest = new EglConfigChooser(new EglConfigSpec("FASTEST"));

		assertTrue(fastest.chooseConfig(egl, null));
		assertSame(egl.listed[1], fastest.getChosenConfig());
	}

	/** Page 0 of recommended covers for the items a, b, c and d (titled A to D), telling handler of taps. */
	private static RecommendCoverView covers(Handler handler) throws Exception {
		RecommendInfo info = new RecommendInfo("v100");
		info.parse("{\"ret\":0,\"list\":[{\"vid\":\"a\",\"title\":\"A\"},{\"vid\":\"b\",\"title\":\"B\"},"
				+ "{\"vid\":\"c\",\"title\":\"C\"},{\"vid\":\"d\",\"title\":\"D\"}]}");
		return new RecommendCoverView(RuntimeEnvironment.getApplication(), info, 0, null, handler, false);
	}

	@Test
	@Config(qualifiers = "port")
	public void inPortraitTheRecommendationsShowTheItemsInTurn() throws Exception {
		ViewGroup second = covers(new Handler(Looper.getMainLooper())).findViewById(1);
		assertEquals("B", ((TextView) second.getChildAt(1)).getText().toString());
	}

	@Test
	public void aTappedRecommendationIsSentToBePlayed() throws Exception {
		final AtomicReference<Object> played = new AtomicReference<Object>();
		View first = covers(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 10) {
					played.set(msg.obj);
				}
			}
		}).findViewById(0);
		first.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a", ((RecommendInfo.CoverItem) played.get()).getVid());
	}
}
