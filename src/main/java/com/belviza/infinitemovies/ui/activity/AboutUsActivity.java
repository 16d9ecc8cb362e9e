/*
 * Secondary screen that shows the app name followed by the version name. Other screens open it
 * with start(activity).
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belnodex.video.R;
import com.belviza.infinitemovies.utils.AppInfoUtil;

/**
 * About screen showing the app's name and version.
 */
public class AboutUsActivity extends BaseSecondaryActivity {

    public static final String TAG = "AboutUsActivity";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TAG doubles as the page name handed to the base class.
        setPageName(TAG);
        setContentView(R.layout.activity_about_us);
        // Runs after setContentView. Example: app name "X" with version name "1.2" shows "X 1.2".
        initActionBar();
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.app_name) + " " + AppInfoUtil.getVersionName());
    }
}
