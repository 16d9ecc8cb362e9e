/*
 * Base for pooled tasks. Every subclass shares one static three-thread pool, and cancel marks the
 * task and removes it from the queue if it is still waiting there.
 */
package com.f.async;

public abstract class TaskBase implements Task{

	
	protected static ThreadPool2 pool;
	
	protected boolean cancelled = false;
	
	static {
		ThreadPoolOptions o = new ThreadPoolOptions();
		o.priority=Thread.MAX_PRIORITY-4;
		o.poolSize=3;
		o.waitTimeout=1000;
		o.requeueOnFail=false;
		pool=ThreadPoolFactory.create(o);
	}
	
	@Override
	public void cancel(){
		cancelled=true;
		if(pool!=null){
			pool.remove(this);
		}
	}
	
	@Override
	public boolean isCancelled(){
		return cancelled;
	}
	
	
}
