package com.belviza.infinitemovies.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.ChannelResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChannelTaskTest {

    /** the local play proxy answers the state request with 404 */
    @Test
    public void aFailedStateRequestReachesTheListenersFailure() throws Exception {
        final List<String> told = new CopyOnWriteArrayList<>();
        ChannelTask task = new ChannelTask(RuntimeEnvironment.getApplication());
        task.setListener(new RequestCallback<ChannelResult>() {
            @Override
            public void onRequestSuccess(int reqCode, ChannelResult response) {
                told.add("success " + response);
            }

            @Override
            public boolean onRequestFailed() {
                told.add("failed");
                return false;
            }

            @Override
            public void onPreRequest() {
            }
        });
        task.start();
        assertTrue(AppTestSupport.runUntil(10000, () -> !told.isEmpty()));
        assertEquals("[failed]", told.toString());
    }
}
