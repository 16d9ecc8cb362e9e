package com.belviza.infinitemovies.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.dlna.core.DlnaControllerImpl;
import com.belviza.infinitemovies.dlna.core.DlnaManager;
import com.belviza.infinitemovies.dlna.service.DLNAService;
import com.belviza.infinitemovies.dlna.util.DlnaTimeUtils;

import org.dlna.device.DlnaDevice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForScreenActivityTest {

    @After
    public void tearDown() {
        DlnaManager.getInstance().setDevice(null);
    }

    @Test
    public void chosenRendererPlaysTheVideoFromThePosition() throws Exception {
        final ForScreenActivity activity = Robolectric.buildActivity(ForScreenActivity.class).setup().get();
        // the search runs in the DLNA service the screen started
        boolean searching = false;
        for (Intent started = shadowOf(activity).getNextStartedService(); started != null;
                started = shadowOf(activity).getNextStartedService()) {
            searching |= DLNAService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(searching);
        ServiceController<DLNAService> service = Robolectric.buildService(DLNAService.class).create().startCommand(0, 1);
        final ListView list = (ListView) activity.findViewById(R.id.for_screen_device_list);
        assertTrue(AppTestSupport.runUntil(2000, () -> list.getAdapter().getCount() == 1));

        shadowOf(list).performItemClick(0);
        DlnaDevice tv = DlnaManager.getInstance().getDevice();
        assertSame(DlnaDevice.search().get(0), tv);
        assertTrue(activity.isFinishing());
        service.destroy();

        // what the play controller does with the chosen device when its screen comes back
        DlnaControllerImpl controller = new DlnaControllerImpl();
        assertTrue(controller.play(tv, "http://127.0.0.1/media/clip.wav?vid=1"));
        assertTrue(controller.resume(tv, DlnaTimeUtils.formatTime(65000)));
        assertTrue(controller.pause(tv));
    }
}
