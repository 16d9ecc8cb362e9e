/*
 * Acts as a host app that embeds the live SDK, under Robolectric with a plain Application so none
 * of the host app's own start-up runs. It starts the local live cloud server, points the SDK at it
 * through a system property, and signs a user in. Three SDK fragments are then shown one after
 * another, each in its own bare FragmentActivity built by show: the list, the viewer and the live
 * start screen. The field tapped carries the programme id from the list's click callback into the
 * viewer's arguments. Waits use AppTestSupport.runUntil, and printing reuses AppStartRunner's text
 * dump.
 */
package com.belviza.infinitemovies;

import android.Manifest;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.pushstream.manager.LiveManager;
import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.fragment.ListFragment;
import com.ixdeto.sdk.ui.fragment.StartLiveFragment;
import com.ixdeto.sdk.ui.fragment.ViewLiveFragment;
import com.ixdeto.sdk.ui.manager.UIManager;
import com.ixdeto.sdk.ui.util.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live SDK in its host app's place: the live cloud stand-in runs, the SDK is set up with the host's
 * settings and signed-in user, the programme list shows, a tap opens the programme, a chat line is sent,
 * then the user starts a live and closes it. Prints what each screen shows.
 * Run: mvn -q test -Dtest=LiveSdkExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveSdkExample {
    /**
     * Set by the list's click callback and read when the viewer's arguments are built; null if the
     * click never reaches the callback.
     */
    private String tapped;

    @Test
    public void hostTheLiveSdk() throws Exception {
        LiveCloudServer cloud = LiveCloudServer.start(0);
        try {
            System.out.println("live cloud stand-in at " + cloud.getBaseUrl());
            // The host's set-up: where its live cloud is, the SDK's init, the user its sign-in gave.
            System.setProperty("ixdeto.sdk.host", cloud.getBaseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // READ_PHONE_STATE is granted before init, as it would be for a user who accepted the
            // prompt.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            UIManager.UiConstantsInit(app, "1001", false, false);
            LoginUserInfo me = new LoginUserInfo();
            me.setUid("1");
            me.setNickName("Me");
            me.setSsoToken("t1");
            LoginUtil.setLoginUserInfo(app, me);

            ListFragment lists = new ListFragment();
            // The list; a tap on a programme hands its id to the host, which opens it.
            lists.setOnClickCallBackListener((type, programId) -> tapped = programId);
            FragmentActivity list = show(lists, null).get();
            // Waits up to 20 s of looper time for a view with id live_live_bg, which the click
            // below needs.
            assertTrue(AppTestSupport.runUntil(20000, () -> list.findViewById(R.id.live_live_bg) != null));
            AppStartRunner.print("ListFragment", list);
            // findViewById returns the first view with that id in the tree, so the first such
            // programme view is clicked.
            list.findViewById(R.id.live_live_bg).performClick();

            Bundle watch = new Bundle();
            // The id arrives here only through the callback set on the list.
            watch.putString("programId", tapped);
            ViewLiveFragment viewLive = new ViewLiveFragment();
            ActivityController<FragmentActivity> watching = show(viewLive, watch);
            // The device gives the player its surface; the user types a line and sends it.
            TextureView surface = first(viewLive.getView(), TextureView.class);
            // Robolectric has no real display, so the surface callback is called by hand with a
            // new SurfaceTexture and a size of 320 by 180.
            surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 320, 180);
            // The chat line below is sent only after the viewer's socket reports that it is
            // connected.
            assertTrue(AppTestSupport.runUntil(20000, () -> viewLive.getmSocket() != null && viewLive.getmSocket().connected()));
            ((EditText) viewLive.getView().findViewById(R.id.id_chat_et1)).setText("Hello from Me");
            viewLive.getView().findViewById(R.id.chatview_send).performClick();
            // Runs the looper for 2 s so the send and any replies are handled before the print.
            AppTestSupport.runUntil(2000, () -> false);
            AppStartRunner.print("ViewLiveFragment, programme " + tapped + ", after a chat line", watching.get());
            // The viewer's activity is taken to destroyed before the live screen starts, so only
            // one SDK screen is alive at a time.
            watching.pause().stop().destroy(); // the user leaves the programme

            Bundle live = new Bundle();
            live.putString("title", "My live");
            live.putString("city", "Lyon");
            StartLiveFragment startLive = new StartLiveFragment();
            ActivityController<FragmentActivity> living = show(startLive, live);
            // Needs both conditions: LiveManager reports the push started, and the cloud has seen
            // a programDetail request.
            assertTrue(AppTestSupport.runUntil(20000, () -> LiveManager.getInstance().isStarted() && !cloud.requests("programDetail").isEmpty()));
            AppTestSupport.runUntil(2000, () -> false);
            AppStartRunner.print("StartLiveFragment, live at " + LiveManager.getInstance().getPushUrl(), living.get());
            // The user closes the live and confirms; the system ends the finished activity.
            startLive.getView().findViewById(R.id.close_stream_iv).performClick();
            StringBuilder dialog = new StringBuilder();
            // The close dialog is the latest dialog shown, reached through ShadowDialog; its texts
            // are collected the same way as a screen's.
            AppStartRunner.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dialog);
            System.out.println("== its close dialog:" + dialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
            // The controller takes the finished activity through pause, stop and destroy, which
            // Robolectric does not do by itself.
            living.pause().stop().destroy();
            // The close counts as reached once the cloud has recorded a closeProgram request, and
            // that request's roomId is printed.
            assertTrue(AppTestSupport.runUntil(10000, () -> !cloud.requests("closeProgram").isEmpty()));
            System.out.println("== closed: the cloud ended programme " + cloud.requests("closeProgram").get(0).get("roomId"));
        } finally {
            cloud.stop();
        }
    }

    /** a fragment of the SDK shown in a plain FragmentActivity of the host, with its arguments */
    private static ActivityController<FragmentActivity> show(Fragment fragment, Bundle args) {
        // setup takes the host through create, start, resume and visible, so the fragment joins a
        // live, visible window.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists when show returns;
        // android.R.id.content is the activity's root content frame.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Searches depth-first, children before the view itself, so the first branch holding a
        // match wins; a view that is not a group skips the loop, and null means no view of the
        // type is in the tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }
}
