package com.belviza.infinitemovies.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.ui.fragment.SubscriptionFragment;
import com.belnodex.video.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the album id goes under a hidden (empty) key, so the stand-in answers "no album" and the list stays unfilled */
    @Test
    public void listsTheSubscriptionsAndOpensOneWhoseAlbumIsAnsweredWithAnError() throws Exception {
        // no screen of the app hosts the list (ChannelPagerAdapter's only tab is the channel one)
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SubscriptionFragment()).commitNow();
        final PullToRefreshListView subscriptions = (PullToRefreshListView) host.findViewById(R.id.subscription_list);
        assertTrue(AppTestSupport.runUntil(10000, () -> subscriptions.getRefreshableView().getAdapter() != null));
        // the catalogue's three subscriptions, all scopes, first page of ten
        ListAdapter rows = ((HeaderViewListAdapter) subscriptions.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());
        assertEquals(Map.of("scope", "", "offset", "0", "limit", "10", "apiversion", "2"), server.requests("kuaikan/apisubscription_json.so").get(0));
        View row = rows.getView(0, null, subscriptions.getRefreshableView());
        assertEquals("Cartoon Club", ((TextView) row.findViewById(R.id.subscription_title)).getText().toString());
        assertEquals("Paper Fox 1", ((TextView) row.findViewById(R.id.tv_first_item_name)).getText().toString());

        row.findViewById(R.id.ll_subscription_info).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "media/poster.png", open.getStringExtra("head_image"));

        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, open).setup().get();
        assertTrue(AppTestSupport.runUntil(10000, () -> server.requests("kuaikan/apisubscription_album.so").size() == 1));
        Map<String, String> sent = server.requests("kuaikan/apisubscription_album.so").get(0);
        assertEquals("0", sent.get("offset"));
        assertEquals("10", sent.get("limit"));
        // the album id (318778) can't be checked: its hidden (empty) key also names the request's
        // timestamp and signature, put after it

        // the error answer leaves the album list unset and hidden under the loading view
        final PullToRefreshListView album = (PullToRefreshListView) activity.findViewById(R.id.prlv_subscription_info);
        assertFalse(AppTestSupport.runUntil(2000, () -> album.getRefreshableView().getAdapter() != null));
        assertFalse(album.isShown());
        assertEquals("", ((TextView) activity.findViewById(R.id.subscription_title)).getText().toString());
    }

    /** with no network the list turns into the error page; a tap on it, once connected, lists the subscriptions */
    @Test
    public void aFailedListShowsTheErrorPageWhoseTapLoadsItAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final SubscriptionFragment fragment = new SubscriptionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ArrayList<View> error = new ArrayList<>();
        assertTrue(AppTestSupport.runUntil(5000, () -> {
            fragment.getView().findViewsWithText(error, host.getString(R.string.data_error_retry), View.FIND_VIEWS_WITH_TEXT);
            return !error.isEmpty();
        }));

        AppTestSupport.connect(ConnectivityManager.TYPE_WIFI);
        error.get(0).performClick();
        final PullToRefreshListView subscriptions = (PullToRefreshListView) host.findViewById(R.id.subscription_list);
        assertTrue(AppTestSupport.runUntil(10000, () -> subscriptions.getRefreshableView().getAdapter() != null));
        assertEquals(3, ((HeaderViewListAdapter) subscriptions.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
        assertTrue(subscriptions.isShown());
    }
}
