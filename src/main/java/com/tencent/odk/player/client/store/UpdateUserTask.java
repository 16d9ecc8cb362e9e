/*
 * Updates the user row whose uid matches, with uid bound as an argument, and returns the number of
 * rows changed, 0 when there is no match. The uid must be in the encoded form that saveUser
 * stores.
 */
package com.tencent.odk.player.client.store;

import android.content.ContentValues;

class UpdateUserTask extends BlockingTask {

    final SqlDataStore store;
    final ContentValues values;
    final String uid;

    UpdateUserTask(SqlDataStore target, String name, Integer resultIfInterrupted, ContentValues values, String uid) {
        super(target, name, resultIfInterrupted);
        this.store = target;
        this.values = values;
        this.uid = uid;
    }

    @Override
    public Object compute() {
        return this.execute();
    }

    public Integer execute() {
        return store.database.update("user", values, "uid=?", new String[]{uid});
    }
}
