package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belnodex.video.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startEndsOnMainScreen() throws Exception {
        assertNotNull(MoviesApplication.getInstance().getDownloadManager());
        assertTrue(ImageLoader.getInstance().isInited());
        AppPreferences.getInstance().setFirstTimeEnter(false);

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.runUntil(10000, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(NewMainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartShowsGuidePagesThenMainScreen() throws Exception {
        AppPreferences.getInstance().setFirstTimeEnter(true);

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash_view);
        assertTrue(AppTestSupport.runUntil(10000, () -> pager.getVisibility() == View.VISIBLE));
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);

        pager.setCurrentItem(2);
        View enter = splash.findViewById(R.id.tv_direct_main);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartAfterTheAdCountdownStaysOnTheGuidePages() throws Exception {
        AppPreferences.getInstance().setFirstTimeEnter(true);
        JsonObject ad = new JsonObject();
        JsonArray image = new JsonArray();
        image.add(server.getBaseUrl() + "media/poster.png");
        image.add("http://127.0.0.1/ad");
        ad.add("480*800", image);
        ad.addProperty("time", "1");
        ad.addProperty("type", "2");
        JsonObject photos = new JsonObject();
        photos.add("extend", ad);
        server.data.getAsJsonObject("start").add("startPhotos", photos);

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash_view);
        assertTrue(AppTestSupport.runUntil(10000, () -> splash.findViewById(R.id.ad_image).isShown()));
        assertTrue(AppTestSupport.runUntil(10000, () -> pager.getVisibility() == View.VISIBLE));
        AppTestSupport.runUntil(3000, () -> false);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void backTwiceQuitsWithoutOpeningTheMainScreen() throws Exception {
        AppPreferences.getInstance().setFirstTimeEnter(false);

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        AppTestSupport.runUntil(8000, () -> false);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void firstStartLaunchAnswerAfterTheFallbackStaysOnTheGuidePages() throws Exception {
        AppPreferences.getInstance().setFirstTimeEnter(true);

        final SplashActivity splash;
        synchronized (server) { // holds the launch answer until the 5 s fallback has shown the guide
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        final ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_splash_view);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertTrue(AppTestSupport.runUntil(10000, () -> !server.requests("kuaikan/apistart_json.so").isEmpty()));
        AppTestSupport.runUntil(5000, () -> false);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
