/*
 * Checks that the app's download listener decides whether tasks start. Tasks with ids 1, 2 and 3
 * are added: onStart accepts only id 1, and onResume refuses everything, which task 3 meets
 * because it is not new. The accepted task runs doDownload, while each refused task is reported
 * through onError with its own code, left in state 8 and not kept as a current task.
 */
package com.valsaro.player.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valsaro.api.DownloadInfo;
import com.valsaro.api.SohuPlayerSDK;
import com.valsaro.player.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManager2Test {

    /**
     * A task whose doDownload only records that it ran and whose app key check always passes, so
     * nothing is downloaded.
     */
    static class Task extends AbstractDownloadTask {
        /**
         * Filled by doDownload and read by the test with a timed poll.
         */
        final BlockingQueue<String> done = new ArrayBlockingQueue<>(4);

        Task(DownloadInfo info, boolean isNew) {
            super(info, DownloadManager2.getInstance(), isNew);
        }

        @Override
        protected void doDownload() {
            done.add("download");
        }

        @Override
        protected boolean checkAppKey() {
            return true;
        }
    }

    @Test
    public void appDecidesWhetherTaskStarts() throws Exception {
        Constants.apiHost = "http://127.0.0.1:9/";
        SohuPlayerSDK.init(RuntimeEnvironment.getApplication());
        DownloadManager2 manager = DownloadManager2.getInstance();
        final BlockingQueue<String> errors = new ArrayBlockingQueue<>(4);
        manager.setDownloadListener(new DownloadManager2.DownloadListener() {
            // Only task 1 may start; task 2 is refused here and task 3 by onResume.
            public boolean onStart(DownloadInfo info) {
                return info.getTaskId() == 1;
            }

            public boolean onResume(DownloadInfo info) {
                return false;
            }

            public void onProgress(DownloadInfo info) {
            }

            public void onError(DownloadInfo info, int errorCode) {
                // Records taskId:code; read below with timed polls.
                errors.add(info.getTaskId() + ":" + errorCode);
            }

            public void onRemoved(DownloadInfo info) {
            }

            public void onDefinitionChanged(DownloadInfo info, int definition) {
            }
        });
        // New tasks go through onStart, while the one built with isNew false goes through
        // onResume.
        Task accepted = new Task(new DownloadInfo(1, 7, 2), true);
        Task refused = new Task(new DownloadInfo(2, 7, 2), true);
        Task resumed = new Task(new DownloadInfo(3, 7, 2), false);
        manager.addTask(accepted);
        manager.addTask(refused);
        manager.addTask(resumed);

        assertEquals("download", accepted.done.poll(5, TimeUnit.SECONDS));
        String first = errors.poll(5, TimeUnit.SECONDS);
        String second = errors.poll(5, TimeUnit.SECONDS);
        // The two errors may arrive in either order, so they are sorted first: task 2, refused by
        // onStart, gives code 10, and task 3, refused by onResume, gives 17.
        assertEquals("2:10 3:17", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
        // Refused tasks end in state 8 and are not kept as current tasks; the accepted task is in
        // state 4.
        assertEquals(8, manager.mDownloadTable.getDownloadState(2));
        assertEquals(8, manager.mDownloadTable.getDownloadState(3));
        assertEquals(null, manager.getCurrentTask(2));
        assertEquals(4, manager.mDownloadTable.getDownloadState(1));
        SohuPlayerSDK.close();
    }
}
