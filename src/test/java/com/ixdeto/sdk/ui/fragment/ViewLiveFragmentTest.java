package com.ixdeto.sdk.ui.fragment;

import static com.ixdeto.sdk.LiveTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdBody;
import com.ixdeto.sdk.core.common.request.cmd.bean.CmdData;
import com.ixdeto.sdk.pushstream.manager.request.CloseLiveRequest;
import com.ixdeto.sdk.socket.expand.LeSocket;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.header.CmdHeader;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.view.MRelativelayout;
import com.ixdeto.sdk.ui.window.StreamEndDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewLiveFragmentTest {
    private LiveCloudServer cloud;
    private LeSocket bob;

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
        }
        LiveTestSupport.stopCloud(cloud);
    }

    @Test
    public void playsTheProgramAndShowsItsDetailsAndChat() throws Exception {
        cloud = LiveTestSupport.startCloud();
        ViewLiveFragment fragment = open("42");
        FragmentActivity activity = fragment.getActivity();
        await(() -> fragment.mLiveView.isPreparedDone() || fragment.mLiveView.isPlaying());

        assertTrue(fragment.mLiveView.isPreparedDone() || fragment.mLiveView.isPlaying());
        // Programme 42 of live.json shows its anchor and its room's tip; another viewer's join and chat line a row each.
        await(() -> shows(fragment.getView(), "Ann") && fragment.getmSocket() != null && fragment.getmSocket().connected());
        assertTrue(shows(fragment.getView(), "Welcome to Ann's kitchen"));
        List<String> toBob = new CopyOnWriteArrayList<>();
        bob = LiveTestSupport.viewer("9", "Bob", 42, toBob);
        bob.sendMessage("message", "{\"uid\":\"9\",\"nickName\":\"Bob\",\"roomId\":\"42\",\"action\":2,\"type\":1}");
        bob.sendMessage("message", "{\"uid\":\"9\",\"nickName\":\"Bob\",\"roomId\":\"42\",\"content\":\"hello all\",\"action\":1,\"type\":1}");
        await(() -> shows(fragment.getView(), "hello all"));
        assertTrue(shows(fragment.getView(), activity.getString(R.string.chat_joined)));
        // With the rows listed at the bottom the look-info bar stays hidden, and a tap on the live screen
        // opens the follow dialog of the anchor.
        assertTrue(fragment.mLookInfo.getVisibility() != View.VISIBLE);
        ((MRelativelayout) fragment.getView().findViewById(R.id.viewlive_ll)).getmOnClickListener().mClick();
        assertTrue(fragment.mFollowDialog != null && fragment.mFollowDialog.isShowing());
        // Bob's like is shown, not sent back to the room as the viewer's own.
        assertFalse(toBob.toString(), toBob.toString().contains("\"action\":2"));
        // A confirmed report marks the programme reported, so a second tap shows the already-reported dialog.
        fragment.mReportIV.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        await(() -> fragment.mInfos.getIsReport() == 1);
        fragment.mReportIV.performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.report_already)));
    }

    @Test
    public void anOfflineProgramShowsThePlayErrorAndAnEndedOneTheStreamEndDialog() throws Exception {
        cloud = LiveTestSupport.startCloud();
        // Programme 44 of live.json is offline: the player stops and the screen shows its play error.
        FragmentActivity activity = open("44").getActivity();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.play_video_error_title)));
        // Programme 45 ended: the stream-end dialog names its anchor, Bob.
        open("45");
        await(() -> ShadowDialog.getLatestDialog() instanceof StreamEndDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.streamenddia_title)));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bob"));
    }

    @Test
    public void showsTheStreamEndDialogWhenTheAnchorClosesTheLive() throws Exception {
        cloud = LiveTestSupport.startCloud();
        ViewLiveFragment fragment = open("42");
        await(() -> shows(fragment.getView(), "Ann") && fragment.getmSocket() != null && fragment.getmSocket().connected());
        // Ann, the anchor, closes programme 42 as StartLiveFragment.requestCloseLive does.
        LoginUserInfo ann = new LoginUserInfo();
        ann.setUid("7");
        ann.setSsoToken("t7");
        LoginUtil.setLoginUserInfo(fragment.getActivity(), ann);
        CmdBody close = new CmdBody();
        close.cmd = "closeProgram";
        close.data = new HashMap<>(Map.of("roomId", "42"));
        new CloseLiveRequest().execute(new CmdData(List.of(close), new CmdHeader(fragment.getActivity(), 0)), null, null, null);

        await(() -> ShadowDialog.getLatestDialog() instanceof StreamEndDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = ViewLiveFragmentTest.KeyboardShadow.class)
    public void keepsTheRoomTipShownAndTheInviteButtonOpensTheKeyboardForTheMessageInput() throws Exception {
        cloud = LiveTestSupport.startCloud();
        ViewLiveFragment fragment = open("42");
        await(() -> shows(fragment.getView(), "Welcome to Ann's kitchen"));
        assertEquals(View.VISIBLE, fragment.mChatView.findViewById(R.id.id_chat_tips).getVisibility());
        KeyboardShadow.shownFor = null;
        fragment.mChatView.findViewById(R.id.chatview_invite).performClick();
        await(() -> KeyboardShadow.shownFor != null);
        assertSame(fragment.mChatView.findViewById(R.id.id_chat_et1), KeyboardShadow.shownFor);
    }

    /** Robolectric's keyboard, noting the view it was last shown for */
    @Implements(InputMethodManager.class)
    public static class KeyboardShadow extends ShadowInputMethodManager {
        static View shownFor;

        @Implementation
        protected boolean showSoftInput(View view, int flags) {
            shownFor = view;
            return super.showSoftInput(view, flags);
        }
    }

    /** ViewLiveFragment opening the programme in a new host, the device giving the player its surface */
    private static ViewLiveFragment open(String programId) {
        FragmentActivity activity = LiveTestSupport.signedInHost();
        ViewLiveFragment fragment = new ViewLiveFragment();
        Bundle args = new Bundle();
        args.putString("programId", programId);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        find((ViewGroup) fragment.getView()).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 320, 180);
        return fragment;
    }

    public static boolean shows(View view, String text) {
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
