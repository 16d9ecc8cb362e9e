/*
 * Adds StartLiveFragment to a signed-in host against a local LiveCloudServer and checks the
 * anchor's side of a live: the camera view and the stream push, the programme the cloud creates,
 * chat rows from a viewer socket, the anchor card and the co-host invite guide, and the close
 * dialog that ends the live. Each test waits for the singleton LiveManager to report started.
 * tearDown stops the live and waits for LiveManager to report stopped, then disconnects the viewer
 * and stops the cloud, so the next test starts with the shared manager idle.
 */
package com.ixdeto.sdk.ui.fragment;

import static com.ixdeto.sdk.LiveTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;
import com.ixdeto.sdk.pushstream.camera.view.LeHaiSurfaceView;
import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.socket.expand.LeSocket;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.window.DoubleLiveGuideDialog;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartLiveFragmentTest {
    private LiveCloudServer cloud;
    /**
     * A second socket acting as a viewer in the live's room, when a test opens one.
     */
    private LeSocket bob;

    @After
    public void tearDown() throws Exception {
        // LiveManager is a shared singleton, so every live is destroyed and the test waits until
        // it reports stopped.
        LiveManager.getInstance().stopLive(LiveManager.LivePattern.LIVE_DESTROY_ALL);
        await(() -> LiveManager.getInstance().isStoped());
        if (bob != null) {
            bob.disconnect();
        }
        // The cloud is stopped last, after the live and the viewer socket are closed.
        LiveTestSupport.stopCloud(cloud);
    }

    @Test
    public void showsTheCameraPushesTheLiveAndShowsItsChat() throws Exception {
        cloud = LiveTestSupport.startCloud();
        FragmentActivity activity = LiveTestSupport.signedInHost();
        StartLiveFragment fragment = new StartLiveFragment();
        Bundle args = new Bundle();
        // The "title" argument is what the cloud receives as liveName in createProgram.
        args.putString("title", "My live");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Starting the live goes through the cloud and the camera asynchronously, so the test
        // waits for it.
        await(() -> LiveManager.getInstance().isStarted());

        assertTrue(LiveManager.getInstance().getView() instanceof LeHaiSurfaceView);
        // The cloud made the live as programme 46 (after those of live.json) and gave its push address.
        assertEquals("My live", cloud.requests("createProgram").get(0).get("liveName"));
        assertTrue(LiveManager.getInstance().getPushUrl().endsWith("/live/s46"));
        // A chat line of a viewer in its room shows as a row.
        await(() -> fragment.getmSocket() != null && fragment.getmSocket().connected());
        bob = LiveTestSupport.viewer("9", "Bob", 46, new ArrayList<>());
        // Sends a chat line with content "hello all" into room 46 as Bob.
        bob.sendMessage("message", "{\"uid\":\"9\",\"nickName\":\"Bob\",\"roomId\":\"46\",\"content\":\"hello all\",\"action\":1,\"type\":1}");
        await(() -> ViewLiveFragmentTest.shows(fragment.getView(), "hello all"));
        // A tap on the anchor's header opens the anchor's card.
        fragment.mLoverPersView.performClick();
        await(() -> fragment.mFollowDialog != null);
        assertTrue(fragment.mFollowDialog.isShowing());
        // A first tap on invite shows the co-host guide, laid out for portrait.
        fragment.getView().findViewById(R.id.chatview_invite).performClick();
        // The first invite tap must show DoubleLiveGuideDialog rather than any other dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DoubleLiveGuideDialog);
        // The landscape invite view is GONE in the portrait layout.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.doublelive_landscape_invite).getVisibility() == View.GONE);
    }

    @Test
    public void theCloseDialogOpensAgainAfterAnOutsideTouchAndItsConfirmEndsTheLive() throws Exception {
        cloud = LiveTestSupport.startCloud();
        FragmentActivity activity = LiveTestSupport.signedInHost();
        StartLiveFragment fragment = new StartLiveFragment();
        // A one-element array lets the listener lambda count calls.
        int[] closed = {0};
        Bundle args = new Bundle();
        args.putString("title", "My live");
        fragment.setArguments(args);
        // The cast picks CloseLiveListener as the lambda's target type.
        fragment.setOnCloseLiveListener((StartLiveFragment.CloseLiveListener) () -> closed[0]++);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> LiveManager.getInstance().isStarted());
        assertEquals(0, closed[0]);

        // The close dialog, dismissed by a touch outside it, opens again on the next tap of the close button.
        View close = fragment.getView().findViewById(R.id.close_stream_iv);
        close.performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // cancel() stands for a touch outside the dialog, and idling the main looper runs the
        // cancel handling before the next tap.
        first.cancel();
        ShadowLooper.idleMainLooper();
        close.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // The second tap must show a new dialog instance, not the cancelled one.
        assertTrue(second != first && second.isShowing());
        // Its confirm tells the host and ends the live.
        second.findViewById(R.id.dialog_right_btn).performClick();
        assertEquals(1, closed[0]);
        // Confirming also finishes the host activity.
        assertTrue(activity.isFinishing());
    }
}
