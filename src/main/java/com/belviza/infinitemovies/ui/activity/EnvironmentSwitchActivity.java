/*
 * Shows on a secondary screen the host string that MoviesHttpApi.getHost() returns. The text is
 * read once in onCreate, so a host changed while the screen is open is only seen when the screen
 * is opened again.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.network.api.MoviesHttpApi;

/**
 * Environment screen showing the content API host the app talks to (the testHost preference).
 */
public class EnvironmentSwitchActivity extends BaseSecondaryActivity {

    public static final String TAG = "EnvironmentSwitchActivity";

    /**
     * Needs only the launching Activity; no extras are put here or read by this screen.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EnvironmentSwitchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_environment_switch);
        initActionBar();
        ((TextView) findViewById(R.id.env_host)).setText(MoviesHttpApi.getHost());
    }
}
