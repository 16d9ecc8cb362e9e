/*
 * Contract for an executor that accepts tasks and can be shut down.
 */
package com.letv.pp.common;

public interface IEngine {

	public void submit(ITask wrapper);

	public void shutdown();
}
