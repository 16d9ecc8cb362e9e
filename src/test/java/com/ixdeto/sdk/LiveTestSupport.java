/*
 * Shared helpers for the live SDK tests. startCloud starts a LiveCloudServer on any free port and
 * publishes its base URL through the "ixdeto.sdk.host" system property, which the tests read to
 * build their URLs. stopCloud stops the server and clears the property. The other helpers build a
 * host activity with a user signed in, connect an extra chat viewer to a room, and pump the main
 * looper until a condition holds.
 */
package com.ixdeto.sdk;

import android.support.v4.app.FragmentActivity;

import com.belviza.infinitemovies.AppTestSupport;
import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.socket.expand.LeSocket;
import com.ixdeto.sdk.socket.expand.Options;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.manager.UIManager;
import com.ixdeto.sdk.ui.util.LiveConstants;
import com.ixdeto.sdk.ui.util.LoginUtil;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** Helpers of the live SDK's tests, which run against the live cloud stand-in (stubs/com/ixdeto/cloud). */
public class LiveTestSupport {

    /** Starts the cloud stand-in and points the SDK's host setting at it. */
    public static LiveCloudServer startCloud() throws IOException {
        // Port 0 lets the server bind any free port; the base URL carries the port it actually
        // got.
        LiveCloudServer cloud = LiveCloudServer.start(0);
        System.setProperty("ixdeto.sdk.host", cloud.getBaseUrl());
        return cloud;
    }

    public static void stopCloud(LiveCloudServer cloud) throws IOException {
        cloud.stop();
        // Clearing the property keeps later tests from reaching a server that has stopped.
        System.clearProperty("ixdeto.sdk.host");
    }

    /** A host activity for the live screens, as a host app gives them, with "Me" (uid 1 of live.json) signed in. */
    public static FragmentActivity signedInHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UIManager.initImageLoader(activity);
        LoginUserInfo me = new LoginUserInfo();
        me.setUid("1");
        me.setNickName("Me");
        me.setSsoToken("t1");
        // The signed-in user is uid "1" with token "t1", stored against this activity.
        LoginUtil.setLoginUserInfo(activity, me);
        return activity;
    }

    /** Another viewer in a room's chat, connected as LiveFragment connects; what the room sends it goes to the list. */
    public static LeSocket viewer(String uid, String nickName, int roomId, List<String> received) throws Exception {
        Options options = new Options();
        // forceNew gives each viewer its own connection.
        options.forceNew = true;
        // The values are joined as given, with no encoding, so uid and nickName must not contain
        // '&' or '='.
        options.query = "uid=" + uid + "&roomId=" + roomId + "&nickName=" + nickName;
        options.transports = new String[] {"websocket"};
        LeSocket socket = new LeSocket();
        // The options must be set before connect.
        socket.setOptrions(options);
        socket.setUri(LiveConstants.getChatServerUrl());
        // Only the message text is kept; the topic and ack are ignored.
        socket.setMessageCallBack((topic, message, ack) -> received.add(message));
        socket.connect();
        // The connection opens asynchronously, so the socket is returned only once it reports
        // being connected.
        await(socket::connected);
        return socket;
    }

    /** Runs the main looper until the condition holds (50 s at most). */
    public static void await(BooleanSupplier condition) throws Exception {
        // Fails with "timed out" if the condition does not hold within 50 s of pumping.
        assertTrue("timed out", AppTestSupport.runUntil(50000, condition::getAsBoolean));
    }
}
