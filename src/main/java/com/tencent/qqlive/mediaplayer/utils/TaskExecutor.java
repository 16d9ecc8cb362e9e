/*
 * Provides a shared cached pool, a lazily started looper thread named TVK_TaskThread, and a lazily
 * created main-thread handler.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The player's threads: a pool for blocking work, one looper thread for ordered work, and the
 * main thread.
 */
public class TaskExecutor {
	/**
	 * A cached pool adds a thread per concurrent task and reuses idle ones.
	 */
	public static final ExecutorService executor = Executors.newCachedThreadPool();
	private static HandlerThread thread = null;
	private static Handler handler = null;
	private static Handler mainHandler = null;

	public static synchronized Looper getLooper() {
		if (thread == null) {
			// Created once under the class lock, so later calls return the same looper.
			thread = new HandlerThread("TVK_TaskThread");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return thread.getLooper();
	}

	public static void execute(Runnable r) {
		executor.execute(r);
	}

	/** Runs r on the main thread, in order: the callers post view work. */
	public static void post(Runnable r) {
		postToMainThread(r);
	}

	public static synchronized void postToMainThread(Runnable r) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		// Posts keep their order on the main queue.
		mainHandler.post(r);
	}

	/** Runs r at once when called on the main thread, else posts it there. */
	public static void runOnUiThread(Runnable r) {
		// On the main thread it runs immediately, ahead of work already posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			postToMainThread(r);
		}
	}
}
