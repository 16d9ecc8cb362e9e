/*
 * Contract for pool tasks that run, report success and can be cancelled.
 */
package com.letv.component.core.async;

/** A unit of work for LetvBaseThreadPool; run() returns whether it succeeded. */
public interface LetvBaseTask {

    public boolean run();

    public void cancel();

    public boolean isCancelled();
}
