/*
 * Deletes the events row whose event_id equals the given id and returns the number of rows
 * removed, which is 0 or 1 because event_id is the primary key.
 */
package com.tencent.odk.player.client.store;

class DeleteEventByIdTask extends BlockingTask {

    final long eventId;
    final SqlDataStore store;


    DeleteEventByIdTask(SqlDataStore target, String name, Integer resultIfInterrupted, long eventId) {
        super(target, name, resultIfInterrupted);
        this.store = target;
        this.eventId = eventId;
    }

    @Override
    public Object compute() {
        return this.execute();
    }

    public Integer execute() {
        return store.database.delete("events", "event_id = " + eventId, null);
    }
}
