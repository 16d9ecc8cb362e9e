/*
 * Executes the update built by markEventsSent, which sets status 1 for a listed set of ids.
 * execute always returns null because execSQL yields no count.
 */
package com.tencent.odk.player.client.store;

class RecoverEventsTask extends BlockingTask {


    final StringBuilder sql;
    final SqlDataStore store;

    RecoverEventsTask(SqlDataStore target, String s, String string, StringBuilder sql) {
        super(target, s, string);
        this.store = target;
        this.sql = sql;
    }

    @Override
    public Object compute() {
        return execute();
    }

    public String execute() {
        store.database.execSQL(sql.toString());
        return null;
    }

}
