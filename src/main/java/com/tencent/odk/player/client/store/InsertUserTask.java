/*
 * Inserts one row into the user table and returns its row id. Because uid is the primary key, a
 * second insert with the same uid fails and insert returns -1.
 */
package com.tencent.odk.player.client.store;

import android.content.ContentValues;

class InsertUserTask extends BlockingTask {

    final SqlDataStore store;
    final ContentValues values;


    InsertUserTask(SqlDataStore target, String name, Long resultIfInterrupted, ContentValues values) {
        super(target, name, resultIfInterrupted);
        this.store = target;
        this.values = values;
    }

    @Override
    public Object compute() {
        return this.execute();
    }

    public Long execute() {
        return store.database.insert("user", null, values);
    }

}
