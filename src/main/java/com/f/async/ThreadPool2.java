/*
 * A fixed set of worker threads takes Tasks from a shared queue, guarded by the queue's own
 * monitor. submit appends at the tail and wakes workers only if one is idle and the pool is not
 * paused. Workers take from the tail, so the newest task runs first, and requeued failures go to
 * the head. pause stops workers from taking tasks, resume wakes them, and clear ends every worker
 * loop.
 */
package com.f.async;

import java.util.HashSet;
import java.util.LinkedList;

public class ThreadPool2 {
	

	private LinkedList<Task> taskQueue = null;
	private HashSet<Task> runningTasks = null;
	private Worker[] workers;
	private ThreadPoolOptions options;
	private boolean paused;
	
	ThreadPool2(ThreadPoolOptions options){
		if(options==null)
			throw new NullPointerException("ThreadPoolOptions is null");
		this.options=options;
		taskQueue = new LinkedList<Task>();
		runningTasks = new HashSet<Task>();
		workers = new Worker[this.options.poolSize];
		for (int i = 0; i < options.poolSize; i++) {
			workers[i] = new Worker();
			Thread t = new Thread(workers[i]);
			t.setName(this.options.name + "i");
			t.setPriority(options.priority);
			t.start();
		}

	}
	public boolean submit(Task task) {
		synchronized (taskQueue) {
			boolean result = taskQueue.offer(task);
			if(!result ||paused){
				return result;
			}
			for (int i = 0,l=workers.length; i < l; i++) {
				if(workers[i].idle){
					taskQueue.notifyAll();
					break;
				}
			}
			return result;
		}
	}   
	public boolean remove(Task task) {
		synchronized (taskQueue) {
			return taskQueue.remove(task);
		}
	}
	public synchronized void clear() {
		for (int i = 0; i < options.poolSize; i++) {
			workers[i].running = false;
		}
		synchronized (taskQueue) {
			taskQueue.clear();
			taskQueue.notifyAll();
		}
	}
	public void pause(){
		paused=true;
	}
	public void resume(){
		paused=false;
		synchronized(taskQueue){
			taskQueue.notifyAll();
		}
	}

	class Worker implements Runnable {
		public volatile boolean running = false;
		private Task currentTask = null;  
		public boolean idle=true;	
		@Override
		public void run() { 
			running = true;
			while (running) {
				synchronized (taskQueue) {
					// The timed wait makes each worker recheck the queue, paused and running at
					// least every waitTimeout milliseconds, even without a notify.
					while (running && (taskQueue.isEmpty() || paused)) {  
						try {
							taskQueue.wait(options.waitTimeout);
							idle=true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (!running) {
						break;
					}
					idle=false;
					currentTask = taskQueue.removeLast();  
				}

				// Tasks cancelled while queued are dropped here without running.
				if (currentTask == null || currentTask.isCancelled()) {
					continue;
				}

				synchronized (runningTasks) {
					runningTasks.add(currentTask);
				}

				try {

					boolean result = currentTask.run2();
					synchronized (runningTasks) {
						runningTasks.remove(currentTask);
					}
					// A false run2 goes back to the queue head only when requeueOnFail is set; an
					// exception is printed and the task is not requeued.
					if (!result && options.requeueOnFail) {
						synchronized (taskQueue) {
							taskQueue.addFirst(currentTask);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	
}
