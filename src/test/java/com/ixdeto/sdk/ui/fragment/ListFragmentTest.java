package com.ixdeto.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeto.sdk.LiveCloudServer;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.view.pullrefreshview.PullToRefreshListView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListFragmentTest {
    private LiveCloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheProgramListWhenShown() throws Exception {
        server = new LiveCloudServer();
        String item = "\"pType2\":1,\"pDesc\":\"\",\"picture\":\"\",\"city\":\"Lyon\",\"playTime\":\"60\","
                + "\"startTime\":\"0\",\"watchCount\":5,\"user\":{\"userId\":7,\"userIcon\":\"\",\"nickName\":\"Ann\",\"role\":0}}";
        String answer = "{\"results\":[{\"timestamp\":1,\"data\":{\"programList\":["
                + "{\"id\":11,\"pName\":\"Morning show\"," + item + ",{\"id\":12,\"pName\":\"Night show\"," + item + "]}}]}";
        server.answers.put("hiShowProgramList", answer);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment lists = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lists).commitNow();
        LiveCloudServer.await(() -> !server.requests.isEmpty());
        Fragment firstTab = lists.getChildFragmentManager().getFragments().get(0);
        ListView list = ((PullToRefreshListView) firstTab.getView().findViewById(R.id.lehi_mini_pull_listView)).getRefreshableView();
        LiveCloudServer.await(() -> list.getAdapter().getCount() > 1);

        assertTrue(firstTab instanceof HeyShowFragment);
        assertTrue(server.requests.get(0).startsWith("POST /") && server.requests.get(0).endsWith(" hiShowProgramList"));
        assertTrue(list.getAdapter().getCount() >= 2);
        // Scrolled to its end, the list (with the tab's own scroll listener set) asks for the next page.
        PullToRefreshListView pull = (PullToRefreshListView) firstTab.getView().findViewById(R.id.lehi_mini_pull_listView);
        LiveCloudServer.await(() -> !pull.isRefreshing() && pull.isScrollToBottom());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        LiveCloudServer.await(() -> server.requests.size() > 1);
        assertTrue(server.requests.get(1).endsWith(" hiShowProgramList"));
    }

    @Test
    public void showsTheLoadErrorWhenTheCloudIsDown() throws Exception {
        server = new LiveCloudServer();
        System.setProperty("ixdeto.sdk.host", "http://127.0.0.1:1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment lists = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lists).commitNow();
        LiveCloudServer.await(() -> !lists.getChildFragmentManager().getFragments().isEmpty());
        HeyShowFragment firstTab = (HeyShowFragment) lists.getChildFragmentManager().getFragments().get(0);
        String error = activity.getString(R.string.load_data_error);
        BooleanSupplier shown = () -> firstTab.headerView != null && firstTab.headerView.isViewVisible()
                && error.equals(((TextView) firstTab.headerView.findViewById(R.id.no_net)).getText().toString());
        LiveCloudServer.await(shown);
        assertTrue(shown.getAsBoolean());
    }
}
