/*
 * Shows a progress bar that fills on its own. onCreate inflates the layout, shows the stored
 * progress value and starts a chain of delayed steps, each of which adds to the value and
 * schedules the next.
 */
package com.belviza.infinitemovies.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.belnodex.video.R;

public class LiteProgressDialog extends Dialog {
    private Context context;
    private int progress = 0;
    ProgressBar progressBar;

    public LiteProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LiteProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    protected LiteProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.view.View view = LayoutInflater.from(context).inflate(R.layout.dialog_liteapp_progress,null);
        setContentView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.lite_progress_bar);
        progressBar.setProgress(progress);
        incrementProgress();
    }

    /**
     * Every 500 ms the value rises by 15 while it is below 80, going 0, 15, 30, 45, 60, 75, 90, so
     * it stops at 90 after six steps, about three seconds, and never reaches a full bar. The
     * Handler binds to the calling thread's looper, which is the UI thread when started from
     * onCreate.
     */
    private void incrementProgress() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progress < 80) {

                    progress += 15;
                    progressBar.setProgress(progress);
                    incrementProgress();
                }
            }
        },500);
    }
}
