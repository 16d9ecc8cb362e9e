/*
 * Runnable task contract that exposes a lifecycle status, a cancel flag and a thread priority to
 * apply when it runs.
 */
package com.letv.pp.common;

public interface ITask extends Runnable {
	
	/**
	 * Values returned by getStatus.
	 */
	public static interface Status {

		/**
		 * 还未启动
		 */
		public static final int PENDING = 0x01;

		/**
		 * 已经启动
		 */
		public static final int RUNNING = 0x02;

		/**
		 * 已经完成
		 */
		public static final int FINISHED = 0x03;
	}

	public int getStatus();

	public boolean isCanceled();

	public void cancel();

	public void setThreadPriority(int priority);
	
	/**
	 * 执行任务主体
	 */
	@Override
	public void run();
}
