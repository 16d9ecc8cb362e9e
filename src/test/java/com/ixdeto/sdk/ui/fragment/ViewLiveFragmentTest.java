package com.ixdeto.sdk.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdeto.sdk.ChatSocketServer;
import com.ixdeto.sdk.LiveCloudServer;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.view.MRelativelayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewLiveFragmentTest {
    private LiveCloudServer server;
    private ChatSocketServer chat;

    @After
    public void tearDown() throws Exception {
        chat.stop();
        server.stop();
    }

    @Test
    public void playsTheProgramAndShowsItsDetailsAndChat() throws Exception {
        server = new LiveCloudServer();
        chat = new ChatSocketServer();
        String answer = "{\"results\":[{\"data\":{\"id\":42,\"title\":\"Evening live\",\"sourceType\":2,\"ugcStatus\":1,"
                + "\"streamId\":\"s1\",\"user\":{\"userId\":7,\"nickName\":\"Ann\"},\"recentSystemComment\":{\"nickName\":\"Host\","
                + "\"content\":\"welcome tip\",\"action\":9,\"type\":1},"
                + "\"activityInfo\":{\"enableLeHttpDns\":0,\"livesList\":[{\"machine\":\"1\",\"streamList\":"
                + "[{\"streamId\":\"s1\",\"streamUrl\":\"rtmp://127.0.0.1/live/s1\",\"codeRate\":800}]}]}}}]}";
        server.answers.put("programDetail", answer);
        FragmentActivity activity = LiveCloudServer.signedInHost();
        ViewLiveFragment fragment = new ViewLiveFragment();
        Bundle args = new Bundle();
        args.putString("programId", "42");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The device gives the player its surface.
        TextureView texture = find((ViewGroup) fragment.getView());
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 320, 180);
        LiveCloudServer.await(() -> fragment.mLiveView.isPreparedDone() || fragment.mLiveView.isPlaying());

        assertTrue(server.requests.get(0).startsWith("POST /"));
        assertTrue(fragment.mLiveView.isPreparedDone() || fragment.mLiveView.isPlaying());
        // The programme opened by id shows its anchor and system tip, and a join and a chat line of another viewer a row each.
        LiveCloudServer.await(() -> shows(fragment.getView(), "Ann") && chat.connected());
        assertTrue(shows(fragment.getView(), "Ann") && shows(fragment.getView(), "welcome tip"));
        chat.send("{\"uid\":\"9\",\"nickName\":\"Bob\",\"roomId\":\"42\",\"action\":4,\"type\":0}");
        chat.send("{\"uid\":\"9\",\"nickName\":\"Bob\",\"roomId\":\"42\",\"action\":2,\"type\":1}");
        chat.send("{\"uid\":\"9\",\"nickName\":\"Bob\",\"roomId\":\"42\",\"content\":\"hello all\",\"action\":1,\"type\":1}");
        LiveCloudServer.await(() -> shows(fragment.getView(), "hello all"));
        assertTrue(shows(fragment.getView(), "hello all") && shows(fragment.getView(), activity.getString(R.string.chat_joined)));
        // With the rows listed at the bottom the look-info bar stays hidden, and a tap on the live screen
        // opens the follow dialog of the anchor.
        assertTrue(fragment.mLookInfo.getVisibility() != View.VISIBLE);
        ((MRelativelayout) fragment.getView().findViewById(R.id.viewlive_ll)).getmOnClickListener().mClick();
        assertTrue(fragment.mFollowDialog != null && fragment.mFollowDialog.isShowing());
        // Bob's like is shown, not sent back as the viewer's own.
        assertFalse(chat.received.toString(), chat.received.toString().contains("action\\\":2"));
        // A confirmed report marks the programme reported, so a second tap shows the already-reported dialog.
        server.answers.put("report", "{\"results\":[{\"data\":\"ok\"}]}");
        fragment.mReportIV.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        LiveCloudServer.await(() -> fragment.mInfos.getIsReport() == 1);
        fragment.mReportIV.performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.report_already)));
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static TextureView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextureView found = child instanceof TextureView ? (TextureView) child
                    : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
