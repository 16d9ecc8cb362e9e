package com.belviza.infinitemovies.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.belnodex.video.R;
import com.belviza.apiserver.ContentApiServer;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.download.DownloadEntity;
import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.service.DownloadService;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDownLoadActivityTest {

    private ContentApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the detail page's download button: on the mobile network with 3G downloads off, a picked episode is asked for first, then handed to the service. */
    @Test
    public void pickedEpisodeStartsDownloadAfterMobileNetworkConfirm() throws Exception {
        AppTestSupport.connect(ConnectivityManager.TYPE_MOBILE);
        final VideoDetailActivity detailPage = AppTestSupport.openDetail("1001", "1", "River Town");
        VideoDetail2 detail = detailPage.getDetailData();
        detailPage.findViewById(R.id.action_right_first_icon).performClick();
        Intent intent = shadowOf(detailPage).getNextStartedActivity();
        assertEquals(AddDownLoadActivity.class.getName(), intent.getComponent().getClassName());
        AddDownLoadActivity activity = Robolectric.buildActivity(AddDownLoadActivity.class, intent).setup().get();

        GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.download_grid_view)).getRefreshableView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_grid_view).getVisibility());
        assertEquals(detail.getEpisodeList().size(), grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(nextDownloadService(activity));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = nextDownloadService(activity);
        DownloadEntity entity = (DownloadEntity) started.getSerializableExtra(DownloadService.extraDownloadEntity);
        assertEquals("1001", entity.getMid());
        assertEquals(2, entity.getIndex());
        assertEquals(detail.getEpisodeList().get(1).getMid(), entity.getLVideoMid());
    }

    /** Download-all on the mobile network with 3G downloads off asks once, then hands every episode to the service. */
    @Test
    public void downloadAllAsksOnceOnMobileNetwork() throws Exception {
        AppTestSupport.connect(ConnectivityManager.TYPE_MOBILE);
        final VideoDetailActivity detailPage = AppTestSupport.openDetail("1001", "1", "River Town");
        int episodes = detailPage.getDetailData().getEpisodeList().size();
        detailPage.findViewById(R.id.action_right_first_icon).performClick();
        AddDownLoadActivity activity = Robolectric.buildActivity(AddDownLoadActivity.class,
                shadowOf(detailPage).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.alldownload).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(nextDownloadService(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        for (int i = 0; i < episodes; i++) {
            assertTrue(nextDownloadService(activity) != null);
        }
    }

    private static Intent nextDownloadService(AddDownLoadActivity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity.getApplication()).getNextStartedService();
        } while (intent != null && !DownloadService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }
}
