/*
 * Settings ThreadPool2 reads; waitTimeout is each worker's idle wait in milliseconds.
 */
package com.f.async;

public class ThreadPoolOptions {

	public int priority;
	public int poolSize;
	public String name="threadPool";
	public int waitTimeout;
	public boolean requeueOnFail;
	
}
