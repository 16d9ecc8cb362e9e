/*
 * Builds ThreadPool2 instances. A null options argument falls back to shared defaults: one
 * normal-priority thread, a 100 ms wait and no requeueing.
 */
package com.f.async;

public class ThreadPoolFactory
{


    
    private static final ThreadPoolOptions DEFAULT_OPTIONS;
    
    static {
    	 DEFAULT_OPTIONS = new ThreadPoolOptions();
    	 DEFAULT_OPTIONS.priority=Thread.NORM_PRIORITY;
    	 DEFAULT_OPTIONS.poolSize=1;
    	 DEFAULT_OPTIONS.waitTimeout=100;
    	 DEFAULT_OPTIONS.requeueOnFail=false;
    	}

    
    public static ThreadPool2 create(ThreadPoolOptions options){
        return createPool(options);
        
    }
    private static ThreadPool2 createPool(ThreadPoolOptions options)
    {   
        if(options==null)
        	options = DEFAULT_OPTIONS;
        
        return new ThreadPool2(options);
    }   
}
