package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;
import com.belviza.infinitemovies.utils.PrefUtil;
import com.belnodex.video.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailActivityTest {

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
    public void launchListsTheChannelsVideosAFilterPickNarrowsThemAndAVideoOpensItsDetail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelDetailActivity.launch(host, "2", "Movies", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class, intent).setup().get();
        final GridView grid = (GridView) ((PullToRefreshGridView) channel.findViewById(R.id.channel_detail_grid))
                .getRefreshableView();

        assertTrue(AppTestSupport.runUntil(10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));

        // the filter bar's first entry opens the filter groups once the server has sent them
        final View open = ((ViewGroup) channel.findViewById(R.id.ll_first_filter_options)).getChildAt(0).findViewById(R.id.text);
        assertTrue(AppTestSupport.runUntil(10000, () -> {
            open.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // a divider line before each group: sort order, subcategory ("All" first, then every channel's
        // subcategories: the channel's vt is a hidden request key), area, year
        ViewGroup subs = (ViewGroup) ((ViewGroup) popup.getContentView().findViewById(R.id.filter_body)).getChildAt(3)
                .findViewById(R.id.filter_options);
        TextView action = (TextView) subs.getChildAt(3).findViewById(R.id.text);
        assertEquals("Action", action.getText().toString());
        action.performClick();
        // the three action films of the catalogue
        assertTrue(AppTestSupport.runUntil(10000, () -> grid.getAdapter().getCount() == 3));
        // a tapped item opens its album's detail
        grid.performItemClick(null, 0, 0);
        Intent opened = shadowOf(channel).getNextStartedActivity();
        final VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, opened).setup().get();
        assertTrue(AppTestSupport.runUntil(10000, () -> detail.getDetailData() != null));
        assertEquals(((ChannelData) opened.getSerializableExtra("album_data")).getName(),
                ((TextView) detail.findViewById(R.id.video_detail_name)).getText().toString());
    }

    /** a short page (the opening 2016 page, a filter's) turns loading more off; a full page after it turns it on again */
    @Test
    public void aFullPageAfterAShortOneLoadsTheNextPageOnAPullUp() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelDetailActivity.launch(host, "2", "Movies", null);
        ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final PullToRefreshGridView pull = (PullToRefreshGridView) channel.findViewById(R.id.channel_detail_grid);
        final GridView grid = pull.getRefreshableView();
        assertTrue(AppTestSupport.runUntil(10000, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6));
        final View open = ((ViewGroup) channel.findViewById(R.id.ll_first_filter_options)).getChildAt(0).findViewById(R.id.text);
        assertTrue(AppTestSupport.runUntil(10000, () -> {
            open.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }));
        ViewGroup subs = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.filter_body)).getChildAt(3).findViewById(R.id.filter_options);
        subs.getChildAt(3).findViewById(R.id.text).performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> grid.getAdapter().getCount() == 3));
        // every subcategory, no year: the whole catalogue, a full page of 18
        subs.getChildAt(0).findViewById(R.id.text).performClick();
        assertTrue(AppTestSupport.runUntil(10000, () -> grid.getAdapter().getCount() == 18));

        final int sent = server.requests("kuaikan/apilistnew_json.so").size();
        // a pull up at the grid's end loads the next page
        grid.setSelection(17);
        AppTestSupport.runUntil(300, () -> false);
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 400, 0));
        assertTrue(AppTestSupport.runUntil(10000, () -> server.requests("kuaikan/apilistnew_json.so").size() == sent + 1));
        assertEquals("2", server.requests("kuaikan/apilistnew_json.so").get(sent).get("pageindex"));
    }

    /** a filter group sent with no options is left out of the filters; a pick in another one loads the list with it */
    @Test
    public void aPickBesideAFilterGroupWithNoOptionsLoadsTheList() throws Exception {
        final List<String> lists = new CopyOnWriteArrayList<>();
        HttpServer api = AppTestSupport.startHttpServer("/kuaikan/apisubcategory_json.so", ex -> AppTestSupport.answer(ex,
                "{\"code\":\"200\",\"data\":[{\"filter\":\"subcategory\",\"filterData\":[{\"id\":\"all\",\"name\":\"All\"},"
                        + "{\"id\":\"11\",\"name\":\"Action\"}]},{\"filter\":\"area\",\"filterData\":[]}]}"));
        api.createContext("/kuaikan/apilistnew_json.so", ex -> {
            lists.add(ex.getRequestURI().getQuery());
            AppTestSupport.answer(ex, "");
        });
        try {
            PrefUtil.putString(RuntimeEnvironment.getApplication(), MoviesHttpApi.TEST_HOST_KEY, AppTestSupport.baseUrl(api) + "/");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ChannelDetailActivity.launch(host, "2", "Movies", null);
            ChannelDetailActivity channel = Robolectric.buildActivity(ChannelDetailActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            final View open = ((ViewGroup) channel.findViewById(R.id.ll_first_filter_options)).getChildAt(0).findViewById(R.id.text);
            assertTrue(AppTestSupport.runUntil(10000, () -> {
                open.performClick();
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }));
            assertTrue(AppTestSupport.runUntil(10000, () -> lists.size() == 1));
            // sort order and subcategory, each after its divider line; the empty area group has none
            ViewGroup body = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.filter_body);
            assertEquals(4, body.getChildCount());
            ((ViewGroup) body.getChildAt(3).findViewById(R.id.filter_options)).getChildAt(1).findViewById(R.id.text).performClick();
            assertTrue(AppTestSupport.runUntil(10000, () -> lists.size() == 2));
            assertTrue(lists.get(1), lists.get(1).contains("subcategory=11"));
        } finally {
            api.stop(0);
        }
    }
}
