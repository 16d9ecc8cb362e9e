/*
 * Executes the update built by clearUser, which returns every status 2 row to status 1. execSQL
 * reports no count, so execute always returns null.
 */
package com.tencent.odk.player.client.store;

class RecoverAllSendingTask extends BlockingTask {

    final SqlDataStore store;
    final StringBuilder sql;

    RecoverAllSendingTask(SqlDataStore target, String s, String string, StringBuilder sql) {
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
