/*
 * Runs doInBackground on the shared TaskBase pool and delivers progress and the result on the main
 * thread. execute calls onPreExecute on the calling thread before queuing the task. run2 then
 * computes the result on a pool worker and posts onPostExecute, which is skipped if the task was
 * cancelled in the meantime.
 */
package com.f.async;

import android.os.Handler;
import android.os.Looper;

public abstract class BackgroundTask <Progress,Result> extends TaskBase {
	
	
	

	private Handler handler = new Handler(Looper.getMainLooper());
	
	protected abstract Result doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
		// The base version marks the task cancelled, so any progress published afterwards is
		// dropped.
		cancelled = true;
	}
	
	protected void onProgressUpdate(Progress... values) {
	}
	
	protected final void publishProgress(final Progress... values) {
		if(!cancelled){
			runOnMainThread(new Runnable(){

				@Override
				public void run() {
					onProgressUpdate(values);
					
				}
				
			});
		}
	}
	public final void execute(){
		onPreExecute();
		pool.submit(this);
	}
	
	private void runOnMainThread(Runnable r){
		if(Thread.currentThread()!=Looper.getMainLooper().getThread()){
			handler.post(r);
		}else
			r.run();
	}
	
	@Override
	public boolean run2() {
		boolean result = false;
		if(!cancelled){
			final Result backgroundResult = doInBackground();
			runOnMainThread(new Runnable(){

				@Override
				public void run() {
					if(!cancelled)
						onPostExecute(backgroundResult);
					
				}
				
			});
			result = true;
	
		}
		return result;
		
	}
}
