package com.ixdeto.sdk.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixdeto.sdk.ChatSocketServer;
import com.ixdeto.sdk.LiveCloudServer;
import com.ixdeto.sdk.pushstream.camera.view.LeHaiSurfaceView;
import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.window.DoubleLiveGuideDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartLiveFragmentTest {
    private LiveCloudServer server;
    private ChatSocketServer chat;

    @After
    public void tearDown() throws Exception {
        LiveManager.getInstance().stopLive(LiveManager.LivePattern.LIVE_DESTROY_ALL);
        LiveCloudServer.await(() -> LiveManager.getInstance().isStoped());
        chat.stop();
        server.stop();
    }

    @Test
    public void showsTheCameraPushesTheLiveAndShowsItsChat() throws Exception {
        server = new LiveCloudServer();
        chat = new ChatSocketServer();
        server.answers.put("createProgram", "{\"results\":[{\"result\":\"200\",\"data\":{\"roomId\":7,"
                + "\"pushurl\":\"rtmp://127.0.0.1/live/7\",\"sourceType\":0}}]}");
        FragmentActivity activity = LiveCloudServer.signedInHost();
        StartLiveFragment fragment = new StartLiveFragment();
        Bundle args = new Bundle();
        args.putString("title", "My live");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LiveCloudServer.await(() -> LiveManager.getInstance().isStarted());

        assertTrue(LiveManager.getInstance().getView() instanceof LeHaiSurfaceView);
        assertTrue(LiveManager.getInstance().isStarted());
        assertTrue(server.requests.get(0).startsWith("POST /api"));
        // A chat line of a viewer shows as a row.
        LiveCloudServer.await(chat::connected);
        chat.send("{\"uid\":\"9\",\"nickName\":\"Bob\",\"roomId\":\"7\",\"content\":\"hello all\",\"action\":1,\"type\":1}");
        LiveCloudServer.await(() -> ViewLiveFragmentTest.shows(fragment.getView(), "hello all"));
        assertTrue(ViewLiveFragmentTest.shows(fragment.getView(), "hello all"));
        // A tap on the anchor's header opens the anchor's card.
        server.answers.put("userAccount", "{\"results\":[{\"data\":{\"user\":{\"userId\":\"1\",\"nickName\":\"Me\"}}}]}");
        fragment.mLoverPersView.performClick();
        LiveCloudServer.await(() -> fragment.mFollowDialog != null);
        assertTrue(fragment.mFollowDialog.isShowing());
        // A first tap on invite shows the co-host guide, laid out for portrait.
        fragment.getView().findViewById(R.id.chatview_invite).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DoubleLiveGuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.doublelive_landscape_invite).getVisibility() == View.GONE);
    }
}
