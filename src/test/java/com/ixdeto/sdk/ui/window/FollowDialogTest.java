/*
 * Shows FollowDialog for user "Ann" (id 7) in a signed-in host and waits for one of her
 * broadcasts, "Evening live", to be shown. It also checks that the dialog asked the local
 * LiveCloudServer's privatePrograms for user "7". ViewLiveFragmentTest.shows does the view-tree
 * text search.
 */
package com.ixdeto.sdk.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.ixdeto.cloud.LiveCloudServer;
import com.ixdeto.sdk.LiveTestSupport;
import com.ixdeto.sdk.ui.fragment.ViewLiveFragmentTest;
import com.ixdeto.sdk.ui.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FollowDialogTest {
    private LiveCloudServer cloud;

    @After
    public void tearDown() throws Exception {
        LiveTestSupport.stopCloud(cloud);
    }

    @Test
    public void showsTheUserAndAsksForTheirBroadcasts() throws Exception {
        cloud = LiveTestSupport.startCloud();
        FragmentActivity activity = LiveTestSupport.signedInHost();
        UserInfo user = new UserInfo();
        user.setUserId("7");
        user.setUserName("Ann");
        // The third argument is "7", and the privatePrograms request is expected to carry "7" as
        // currentId.
        FollowDialog dialog = new FollowDialog(activity, user, "7");
        dialog.show();
        // The broadcasts arrive from the cloud after show(), so the test waits for the title to
        // appear anywhere in the dialog's view tree.
        LiveTestSupport.await(() -> ViewLiveFragmentTest.shows(dialog.getWindow().getDecorView(), "Evening live"));

        assertTrue(dialog.isShowing());
        assertEquals("7", cloud.requests("privatePrograms").get(0).get("currentId"));
    }
}
