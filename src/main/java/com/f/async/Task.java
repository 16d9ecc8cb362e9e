/*
 * Work unit run by ThreadPool2 workers; a false run2 result may cause requeueing.
 */
package com.f.async;

public interface Task {
	
	public boolean run2();
	
	public void cancel();
	
	public boolean isCancelled();

}
