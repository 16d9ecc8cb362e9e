/*
 * Executes the update built by saveEvents, which sets status 2 and raises send_count. execSQL
 * gives no row count, so execute always returns null.
 */
package com.tencent.odk.player.client.store;

class MarkSendingTask extends BlockingTask {

    final StringBuilder sql;
    final SqlDataStore store;


    MarkSendingTask(SqlDataStore target, String s, String string, StringBuilder sql) {
        super(target, s, string);
        this.store = target;
        this.sql = sql;
    }

    @Override
    public Object compute() {
        return this.execute();
    }

    public String execute() {
        store.database.execSQL(sql.toString());
        return null;
    }
}
