/*
 * Puts ListFragment into a Robolectric activity against a local LiveCloudServer and checks its
 * first tab, a HeyShowFragment. The tests cover listing programmes and asking for the next page on
 * scroll, showing the load error while the SDK host points nowhere and clearing it after a refresh
 * against the cloud, and a row tap reaching a listener set again after the activity is recreated.
 * showLists builds the host, adds the fragment synchronously and waits for its child tab to exist.
 * Each test starts its own cloud, which tearDown stops.
 */
package com.ixdeto.sdk.ui.fragment;

import static com.ixdeto.sdk.LiveTestSupport.await;
import static com.ixdeto.sdk.ui.fragment.ViewLiveFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListFragmentTest {
    /**
     * Set by each test and stopped after it.
     */
    private LiveCloudServer cloud;

    @After
    public void tearDown() throws Exception {
        LiveTestSupport.stopCloud(cloud);
    }

    /**
     * Adds ListFragment with commitNow so its view exists on return, then waits, because the child
     * tab fragments are added after the parent is attached.
     */
    private static HeyShowFragment showLists() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment lists = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lists).commitNow();
        await(() -> !lists.getChildFragmentManager().getFragments().isEmpty());
        return (HeyShowFragment) lists.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void listsTheLiveProgramsWhenShown() throws Exception {
        cloud = LiveTestSupport.startCloud();
        PullToRefreshListView pull = showLists().getView().findViewById(R.id.lehi_mini_pull_listView);
        ListView list = pull.getRefreshableView();
        // Rows come from a network load, so the test waits for one title before checking the rest.
        await(() -> shows(list, "Morning show"));

        // Of the titles the cloud serves, only "Morning show" and "Evening live" must appear as
        // rows.
        assertTrue(shows(list, "Evening live") && !shows(list, "Tomorrow's tour") && !shows(list, "Last night"));
        // Scrolled to its end, the list (with the tab's own scroll listener set) asks for the next page.
        await(() -> !pull.isRefreshing() && pull.isScrollToBottom());
        // Robolectric does not report scroll state by itself, so the list's own scroll listener is
        // told directly that scrolling has stopped.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next-page request is the second hiShowProgramList call, and its start parameter must
        // be "2".
        await(() -> cloud.requests("hiShowProgramList").size() > 1);
        assertEquals("2", cloud.requests("hiShowProgramList").get(1).get("start"));
    }

    @Test
    public void showsTheLoadErrorWhileTheCloudIsDownAndTheRowsAloneOnceItAnswers() throws Exception {
        cloud = LiveTestSupport.startCloud();
        // Points the SDK at port 1 on localhost, where the first load fails and the tab shows its
        // error header.
        System.setProperty("ixdeto.sdk.host", "http://127.0.0.1:1");
        HeyShowFragment firstTab = showLists();
        String error = firstTab.getString(R.string.load_data_error);
        // The header view is created during loading, so the test waits for it to exist before
        // waiting for it to be visible.
        await(() -> firstTab.headerView != null && firstTab.headerView.isViewVisible());
        TextView text = firstTab.headerView.findViewById(R.id.no_net);
        await(() -> text.isShown() && error.equals(text.getText().toString()));

        // Points the SDK back at the running cloud so that the refresh started below succeeds.
        System.setProperty("ixdeto.sdk.host", cloud.getBaseUrl());
        PullToRefreshListView pull = firstTab.getView().findViewById(R.id.lehi_mini_pull_listView);
        // Waits for the failed refresh to finish so that setRefreshing(true) starts a new one.
        await(() -> !pull.isRefreshing());
        pull.setRefreshing(true);
        await(() -> shows(pull.getRefreshableView(), "Evening live"));
        // Once rows load, the error text must no longer be shown.
        assertFalse(text.isShown());
    }

    @Test
    public void aTapOnAProgramReachesTheHostAfterTheActivityIsRecreated() throws Exception {
        cloud = LiveTestSupport.startCloud();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Adds the fragment under the tag "lists" so the fragment manager can find the recreated
        // instance by that tag.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ListFragment(), "lists").commitNow();
        // A programme row (live_live_bg) has to exist before the activity is recreated.
        await(() -> controller.get().findViewById(R.id.live_live_bg) != null);
        // Recreated (as on a rotation), the list gets its pages back from the fragment manager and its listener from the host.
        FragmentActivity activity = controller.recreate().get();
        // A one-element array lets the lambda record the tapped programme id.
        String[] tapped = {null};
        ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("lists")).setOnClickCallBackListener((type, programId) -> tapped[0] = programId);
        await(() -> activity.findViewById(R.id.live_live_bg) != null);

        // The click must reach the listener set on the recreated fragment.
        activity.findViewById(R.id.live_live_bg).performClick();
        assertNotNull(tapped[0]);
    }
}
