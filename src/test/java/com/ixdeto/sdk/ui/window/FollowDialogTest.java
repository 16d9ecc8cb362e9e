package com.ixdeto.sdk.ui.window;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.ixdeto.sdk.LiveCloudServer;
import com.ixdeto.sdk.ui.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FollowDialogTest {
    private LiveCloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheUserAndAsksForTheirBroadcasts() throws Exception {
        server = new LiveCloudServer();
        String answer = "{\"results\":[{\"data\":{\"user\":{\"userId\":\"7\",\"nickName\":\"Ann\"},\"likeNum\":3}}]}";
        server.answers.put("userAccount", answer);
        FragmentActivity activity = LiveCloudServer.signedInHost();
        UserInfo user = new UserInfo();
        user.setUserId("7");
        user.setUserName("Ann");
        FollowDialog dialog = new FollowDialog(activity, user, "7");
        dialog.show();
        LiveCloudServer.await(() -> !server.requests.isEmpty());

        assertTrue(dialog.isShowing());
        assertTrue(server.requests.get(0).startsWith("POST /"));
    }
}
