/*
 * Runs a TaskCallback's doInBackground on the shared TaskBase pool while a ProgressDialog is
 * shown, then hands the result to onResult on the main thread. start shows the dialog on the main
 * thread, inline if already there or posted otherwise, then queues the task. run2 runs on a pool
 * worker, checks cancelled before and after the background call, and dismisses the dialog when
 * done.
 */
package com.f.async;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class DialogTask extends TaskBase implements TaskCallback{

	private Dialog dialog;
	protected Context context;
	private Handler handler;

	private boolean cancelable = true;

	public DialogTask(Context context) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
	}

	public DialogTask(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public boolean isReady(){return true;}
	
	@Override
	public final  boolean run2() {
			try{
				runOnMainThread(new Runnable(){
	
					@Override
					public void run() {
						 isReady();
						
					}
					
				});
				if(!cancelled){
					final Object result = doInBackground();
					if(!cancelled){
						runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								if(!cancelled){
									DialogTask.this.onResult(result);
								}
								
								dismissDialog();
								
							}
						});
					}
					
				}
			}finally{
				dismissDialog();
			}
		// Always false; the TaskBase pool is built with requeueOnFail off, so the task is not run
		// again.
		return false;
		
		
	}
	
	
	private void runOnMainThread(Runnable r){
		if(Thread.currentThread()!=Looper.getMainLooper().getThread()){
			handler.post(r);
		}else
			r.run();
	}

	public synchronized void start(){
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				showDialog();
				
			}
		});
		
		pool.submit(this);
	}

	private void showDialog() {
		// A dialog is created only for an Activity context, and shown only when cancelable is set
		// and that Activity is not finishing or restricted.
		if (dialog == null && context instanceof Activity)
			dialog = new ProgressDialog(context);
		if (cancelable && dialog != null && !dialog.isShowing()
				&& context instanceof Activity
				&& !((Activity) context).isFinishing() && !context.isRestricted()) {
			try {
				dialog.show();
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			});
	}
}
