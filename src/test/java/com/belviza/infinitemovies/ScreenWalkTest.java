package com.belviza.infinitemovies;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.database.AppPreferences;
import com.belviza.infinitemovies.ui.activity.ChannelDetailActivity;
import com.belviza.infinitemovies.ui.activity.DownloadActivity;
import com.belviza.infinitemovies.ui.activity.ExtraTabActivity;
import com.belviza.infinitemovies.ui.activity.FavoriteActivity;
import com.belviza.infinitemovies.ui.activity.LoginActivity;
import com.belviza.infinitemovies.ui.activity.NewMainActivity;
import com.belviza.infinitemovies.ui.activity.PlayHistoryActivity;
import com.belviza.infinitemovies.ui.activity.RankDetailActivity;
import com.belviza.infinitemovies.ui.activity.SearchActivity;
import com.belviza.infinitemovies.ui.activity.SettingActivity;
import com.belviza.infinitemovies.ui.activity.SplashActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity;
import com.belnodex.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app by touch on a 360 x 740 dp phone, from the first-run guide through the main screen's tabs to
 * each screen and dialog one touch further; on every one each shown control and text must have a size and lie on the
 * screen (or in a view that scrolls), and each touch must reach the control it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void everyControlWithinThreeTouchesIsShownAndReached() throws Exception {
        ContentApiServer server = AppTestSupport.startServer();
        try {
            AppPreferences.getInstance().setFirstTimeEnter(true);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_splash_view);
            AppTestSupport.runUntil(10000, () -> guide.getVisibility() == View.VISIBLE);
            seen("guide", splash);
            for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                swipeLeft(splash);
                assertEquals(page, guide.getCurrentItem());
            }
            seen("guide, last page", splash);
            NewMainActivity main = (NewMainActivity) open(splash, R.id.tv_direct_main, NewMainActivity.class);

            int[] tabs = {R.id.main_tab_home, R.id.main_tab_channel, R.id.main_tab_rank, R.id.main_tab_topic, R.id.main_tab_my};
            for (int i = tabs.length - 1; i >= 0; i--) {
                tap(main, main.findViewById(tabs[i]));
                AppTestSupport.runUntil(3000, () -> false);
                assertEquals(NewMainActivity.TAB_TAGS[i], main.getCurrentTab());
                seen("tab " + main.getCurrentTab(), main);
                switch (i) {
                    case 0:
                        open(main, R.id.search_keyword_rl, SearchActivity.class);
                        open(main, R.id.recommend_grid_item_poster, VideoDetailActivity.class);
                        open(main, R.id.more_tv, ChannelDetailActivity.class);
                        open(main, R.id.all_tab_entrance_rl, ExtraTabActivity.class);
                        break;
                    case 1:
                        open(main, R.id.rl_channel, ChannelDetailActivity.class);
                        break;
                    case 2:
                        open(main, R.id.rank_channel_enter, RankDetailActivity.class);
                        open(main, R.id.rank_first_item, VideoDetailActivity.class);
                        break;
                    case 3:
                        open(main, R.id.topic_view, TopicDetailActivity.class);
                        break;
                    default:
                        open(main, R.id.click_to_login_rl, LoginActivity.class);
                        open(main, R.id.rl_play_history, PlayHistoryActivity.class);
                        open(main, R.id.menu_favourites, FavoriteActivity.class);
                        open(main, R.id.rl_download_manager, DownloadActivity.class);
                        open(main, R.id.menu_setting, SettingActivity.class);
                        open(main, R.id.menu_law, CommonWebViewActivity.class);
                        tap(main, main.findViewById(R.id.menu_upgrade));
                        AppTestSupport.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null);
                        assertNotNull("touching menu_upgrade shows no dialog", ShadowDialog.getLatestDialog());
                        check("upgrade dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView(), false);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Taps the first shown view with the id; the screen it starts must be of the class and pass the checks. */
    private static Activity open(Activity from, int id, Class<? extends Activity> expected) throws Exception {
        View target = firstShown(from.getWindow().getDecorView(), id);
        assertNotNull(from.getResources().getResourceEntryName(id) + " is not shown", target);
        tap(from, target);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("touching " + from.getResources().getResourceEntryName(id) + " starts nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(expected, next).setup().get();
        AppTestSupport.runUntil(3000, () -> false);
        seen(expected.getSimpleName(), opened);
        return opened;
    }

    private static View firstShown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id && onScreen(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Touches the middle of the view as a finger does, through the window, and lets the screen answer. */
    private static void tap(Activity activity, View view) throws Exception {
        check(activity.getClass().getSimpleName(), view, false);
        assertTrue(name(view) + " is off the screen", onScreen(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.runUntil(600, () -> false);
    }

    private static void swipeLeft(Activity activity) throws Exception {
        View window = activity.getWindow().getDecorView();
        float y = window.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, window.getWidth() * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    window.getWidth() * (0.9f - step * 0.1f), y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, window.getWidth() * 0.1f, y, 0));
        AppTestSupport.runUntil(1000, () -> false);
    }

    /** Called on each screen the walk reaches: its shown controls and texts must have room and lie on the screen. */
    private static void seen(String screen, Activity activity) {
        check(screen, activity.getWindow().getDecorView(), false);
    }

    private static void check(String screen, View view, boolean scrolls) {
        if (!view.isShown()) {
            return;
        }
        boolean control = view.hasOnClickListeners()
                || view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control) {
            assertTrue(screen + ": " + name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(screen + ": " + name(view) + " is off the screen", scrolls || onScreen(view));
        }
        if (view instanceof ViewGroup) {
            boolean childrenScroll = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view instanceof RecyclerView || view instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i), childrenScroll);
            }
        }
    }

    private static boolean onScreen(View view) {
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.width() == view.getWidth() && rect.height() == view.getHeight();
    }

    private static String name(View view) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() + text
                : view.getResources().getResourceEntryName(view.getId()) + text;
    }
}
