/*
 * On click, starts AudioTestActivity2 through an explicit intent from the demo activity.
 */
package com.example.bestvplayerdemo;

import android.content.Intent;
import android.view.View;

/**
 * Opens the live audio demo.
 */
class ThirdButtonClickListener implements View.OnClickListener {

    private final MainActivity2 activity;

    ThirdButtonClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity serves as both the intent's context and its launcher.
        activity.startActivity(new Intent(activity, AudioTestActivity2.class));
    }
}
