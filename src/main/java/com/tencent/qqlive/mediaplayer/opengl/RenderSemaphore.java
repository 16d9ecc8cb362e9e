/*
 * Wraps java.util.concurrent.Semaphore so callers never handle InterruptedException. The starting
 * count may be zero, and then the first acquire waits for a release; VideoGLRenderer gives one
 * permit back after each draw.
 */
package com.tencent.qqlive.mediaplayer.opengl;

import java.util.concurrent.Semaphore;

/**
 * A counting semaphore between the thread that hands over frames and the render thread.
 */
public class RenderSemaphore {
	private final Semaphore semaphore;

	public RenderSemaphore(int permits) {
		semaphore = new Semaphore(permits);
	}

	/** Waits for a permit; an interrupt ends the wait without one. */
	public void acquire() {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			// The interrupt flag is restored, so the caller can still see the interrupt after
			// returning without a permit.
			Thread.currentThread().interrupt();
		}
	}

	public void release() {
		semaphore.release();
	}

	/**
	 * A snapshot only; another thread may change it at once.
	 */
	public int availableCount() {
		return semaphore.availablePermits();
	}
}
