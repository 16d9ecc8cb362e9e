/*
 * Drives the whole app under Robolectric against a local content API server. It starts the server,
 * forces the first-run path, walks the splash guide, and starts the main activity from the intent
 * the splash produced. It then selects each tab in turn and, on tab 3, scrolls the topic list to
 * its end and pulls up so that page 2 loads. print and collectTexts dump a window's visible text
 * to the output, and LiveSdkExample reuses them. The server is stopped in finally, even when an
 * assertion fails.
 */
package com.belviza.infinitemovies;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.SplashActivity;
import com.belnodex.video.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would on this machine: the content API stand-in runs, the testHost
 * preference points at it, SplashActivity shows its first-run guide and leads to the main screen,
 * whose tabs are opened one by one; the topic tab loads its next page when pulled up at its end.
 * Prints what each screen shows.
 * Run: mvn -o -q test -Dtest=AppStartRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRunner {

    @Test
    public void startApp() throws Exception {
        ContentApiServer server = AppTestSupport.startServer();
        try {
            System.out.println("content API stand-in at " + server.getBaseUrl());
            // Marks this as a first run, so the guide pager waited for below is the path the
            // splash takes.
            AppPreferences.getInstance().setFirstTimeEnter(true);
            // setup runs create through visible, so views exist and have been laid out once.
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_splash_view);
            // The wait's result is not asserted; print then shows whatever screen is up after at
            // most 10 s of looper time.
            AppTestSupport.runUntil(10000, () -> guide.getVisibility() == View.VISIBLE);
            print("SplashActivity (first-run guide, " + guide.getAdapter().getCount() + " pages)", splash);
            // Moves to the last guide page before clicking through to the main screen.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            splash.findViewById(R.id.tv_direct_main).performClick();
            // Robolectric does not launch the next activity by itself. The started intent is read
            // back and given to buildActivity below, so any extras the splash put in reach the
            // main activity.
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());

            final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
            final ViewPager homePager = (ViewPager) main.findViewById(R.id.main_pager);
            // The pager gets its adapter after setup returns, so the adapter is waited for, and
            // the test fails if it is not set within 15 s.
            assertTrue(AppTestSupport.runUntil(15000, () -> homePager.getAdapter() != null));
            // A condition that never holds just runs the looper for the full 5 s, so pending loads
            // and posted UI work finish before the screen is printed.
            AppTestSupport.runUntil(5000, () -> false);
            print("NewMainActivity, tab home", main);
            // Starts at 1 because tab 0, home, is already showing.
            for (int i = 1; i < NewMainActivity.TAB_TAGS.length; i++) {
                main.selectTab(i);
                AppTestSupport.runUntil(5000, () -> false);
                print("NewMainActivity, tab " + main.getCurrentTab(), main);
                // The pull check reads views of the topic tab, so it must run while tab 3 is
                // selected.
                if (i == 3) {
                    topicTabLoadsItsNextPage(main, server);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** the topic tab lists its first page; pulled up at the list's end, it adds the next page */
    private static void topicTabLoadsItsNextPage(NewMainActivity main, ContentApiServer server) throws Exception {
        // The pull view wraps a plain ListView, and that list's adapter is the one counted.
        PullToRefreshListView topics = (PullToRefreshListView) main.findViewById(R.id.topic_home_list);
        final ListView list = topics.getRefreshableView();
        // More than one row is required, so there is an end to scroll to and a first-page count to
        // compare against.
        assertTrue(AppTestSupport.runUntil(10000, () -> list.getAdapter().getCount() > 1));
        final int firstPage = list.getAdapter().getCount();
        list.setSelection(firstPage - 1);
        // Half a second of looper time lets the new selection lay out before the gesture.
        AppTestSupport.runUntil(500, () -> false);
        long t = SystemClock.uptimeMillis();
        int y = topics.getHeight() / 2;
        // Down at mid-height, then moves up 20 px and 200 px and lifts, which makes one upward
        // drag of 200 px. All events share down time and event time t, x 100 and meta state 0.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 20},
                {MotionEvent.ACTION_MOVE, y - 200}, {MotionEvent.ACTION_UP, y - 200}}) {
            topics.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        assertTrue(AppTestSupport.runUntil(10000, () -> list.getAdapter().getCount() > firstPage));
        List<Map<String, String>> requests = server.requests("kuaikan/apithemelist_json.so");
        // The last request to the topic list must ask for pageindex 2, so the added rows came from
        // a new page and not from page 1 again.
        assertEquals("2", requests.get(requests.size() - 1).get("pageindex"));
    }

    static void print(String screen, Activity activity) {
        StringBuilder sb = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), sb);
        System.out.println("== " + screen + ":" + sb);
    }

    static void collectTexts(View view, StringBuilder sb) {
        // Hidden views and everything under them are skipped, since isShown needs the view and all
        // its ancestors to be visible.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Each non-empty text goes on its own indented line; TextView subclasses such as
                // Button count too.
                sb.append("\n  ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), sb);
            }
        }
    }
}
