/*
 * Replaces the stored system config in one transaction: rows of type 1 are deleted, then the new
 * row is inserted, so at most one type 1 row remains. It returns the new row id.
 */
package com.tencent.odk.player.client.store;

import android.content.ContentValues;

class SaveSystemConfigTask extends BlockingTask {

    final SqlDataStore store;
    final ContentValues values;

    SaveSystemConfigTask(SqlDataStore target, String name, Long resultIfInterrupted, ContentValues values) {
        super(target, name, resultIfInterrupted);
        this.store = target;
        this.values = values;
    }

    @Override
    public Object compute() {
        return this.execute();
    }

    public Long execute() {
        long id;
        try {
            store.database.beginTransaction();
            store.database.execSQL("delete from config where type=1");
            id = store.database.insert("config", null, values);

            store.database.setTransactionSuccessful();
        } finally {
            store.database.endTransaction();
        }
        return id;
    }
}
