/*
 * Saves, lists and deletes play records through PlayRecordStore against a database made by
 * DatabaseHelper. The store's work runs on the shared BaseDao thread, so each step is followed by
 * flush before the records are read. The test expects a save with an aid already stored to replace
 * that record and put it first.
 */
package com.belviza.infinitemovies.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belviza.infinitemovies.AppTestSupport;
import com.belviza.infinitemovies.model.PlayRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayRecordStoreTest {

    private static PlayRecord record(String aid, String name) {
        PlayRecord record = new PlayRecord();
        record.setAid(aid);
        record.setName(name);
        return record;
    }

    /** waits until the dao thread has done what was posted before */
    private static void flush(PlayRecordStore store) throws Exception {
        // The dao thread's handler exists only once that thread is running, so flush waits up to
        // 25 seconds for it before it queues the marker task.
        AppTestSupport.runUntil(25000, () -> BaseDao.thread.getHandler() != null);
        final CountDownLatch done = new CountDownLatch(1);
        // The marker is queued behind the store's earlier tasks, so its countDown means that work
        // has run.
        store.post(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void savesListsNewestFirstAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager.initialize(new DatabaseHelper(app));
        PlayRecordStore store = new PlayRecordStore(app);
        flush(store);

        store.save(record("a1", "first"));
        store.save(record("a2", "second"));
        // Same aid a1 as the first save, yet the list below holds two records with this name
        // first, so a repeated aid replaces the old record and counts as newest.
        store.save(record("a1", "first again"));
        flush(store);
        List<PlayRecord> records = store.getAllRecords();
        assertEquals(2, records.size());
        assertEquals("first again", records.get(0).getName());

        // Only a2 may remain afterwards, so the delete matches by aid alone.
        store.deleteByAid("a1");
        flush(store);
        records = store.getAllRecords();
        assertEquals(1, records.size());
        assertEquals("a2", records.get(0).getAid());
    }
}
