/*
 * On click, lays a new full-screen VideoViewShell over the activity's content and starts it with
 * StartPlay and fixed arguments.
 */
package com.example.bestvplayerdemo;

import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.app.view.VideoViewShell;

/**
 * Plays a demo video in a player laid over the screen.
 */
class FirstButtonClickListener implements View.OnClickListener {

    private final MainActivity2 activity;

    FirstButtonClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoViewShell shell = new VideoViewShell(activity);
        // addContentView adds on top of the existing content, so each click stacks another shell.
        activity.addContentView(shell, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shell.StartPlay("1", "demo");
    }
}
