/*
 * Lazily creates two shared executors with double-checked locking on the class. One has five
 * threads; the other has a single thread that runs tasks in submission order.
 */
package com.letv.push.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

	private static ExecutorService fixedExecutor;

	private static ExecutorService singleExecutor;

	public static ExecutorService getFixedExecutor() {
		if (fixedExecutor == null) {
			synchronized (ThreadPools.class) {
				if (fixedExecutor == null) {
					fixedExecutor = Executors.newFixedThreadPool(5);
				}
			}
		}
		return fixedExecutor;
	}

	public static ExecutorService getSingleExecutor() {
		if (singleExecutor == null) {
			synchronized (ThreadPools.class) {
				if (singleExecutor == null) {
					singleExecutor = Executors.newSingleThreadExecutor();
				}
			}
		}
		return singleExecutor;
	}
}
