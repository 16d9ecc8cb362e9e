/*
 * Inserts one prepared row, whose content the caller has already encoded, into events. It returns
 * the new event_id, or -1 when SQLiteDatabase.insert fails.
 */
package com.tencent.odk.player.client.store;

import android.content.ContentValues;

class InsertEventTask extends BlockingTask {

    final ContentValues values;
    final SqlDataStore store;


    InsertEventTask(SqlDataStore target, String name, Long resultIfInterrupted, ContentValues values) {
        super(target, name, resultIfInterrupted);
        this.store = target;
        this.values = values;
    }

    @Override
    public Object compute() {
        return this.execute();
    }

    public Long execute() {
        return store.database.insert("events", null, values);
    }
}
