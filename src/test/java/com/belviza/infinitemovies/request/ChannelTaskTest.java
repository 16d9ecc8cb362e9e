package com.belviza.infinitemovies.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.ChannelResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTaskTest {

    /** the local play proxy answers the state request with 404 */
    @Test
    public void aFailedStateRequestReachesTheListenersFailure() throws Exception {
        final RecordingCallback<ChannelResult> listener = new RecordingCallback<>();
        ChannelTask task = new ChannelTask(RuntimeEnvironment.getApplication());
        task.setListener(listener);
        task.start();
        assertTrue(AppTestSupport.runUntil(10000, () -> !listener.told.isEmpty()));
        assertEquals("[failed]", listener.told.toString());
    }
}
