/*
 * Runs a delete on events with a prebuilt where clause, such as "event_id in (3,7)" from
 * SqlDataStore.deleteEvents, and returns how many rows were removed.
 */
package com.tencent.odk.player.client.store;

class DeleteSentEventsTask extends BlockingTask {

    final SqlDataStore store;
    final StringBuilder sql;


    DeleteSentEventsTask(SqlDataStore target, String name, Integer resultIfInterrupted, StringBuilder sql) {
        super(target, name, resultIfInterrupted);
        this.store = target;
        this.sql = sql;
    }

    @Override
    public Object compute() {
        return this.execute();
    }

    public Integer execute() {
        return store.database.delete("events", sql.toString(), null);
    }
}
