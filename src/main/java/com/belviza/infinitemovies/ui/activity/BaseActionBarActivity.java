/*
 * Subclasses call initActionBar after setContentView, which replaces the stock bar with the
 * common_action_bar layout. They then use the protected view fields to fill the title and
 * right-hand controls. onResume and onPause call onEnterPage and onLeavePage, so the two hooks
 * alternate on every show and hide.
 */
package com.belviza.infinitemovies.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnodex.video.R;

/**
 * Base of the secondary screens: a custom action bar (back icon, title, two right icons and a
 * right text), and the page's enter and leave hooks.
 */
public abstract class BaseActionBarActivity extends ActionBarActivity {

    protected View newActionLayout;
    protected ImageView leftBackIcon;
    protected TextView titleText;
    protected ImageView rightFirstIcon;
    protected TextView rightFirstText;
    protected ImageView rightSecondIcon;
    protected String statPageName;
    private String pageName;

    public abstract void onLeavePage();

    public abstract void onEnterPage();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void setPageName(String pageName) {
        this.pageName = pageName;
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Inflated with a null parent because setCustomView attaches it to the action bar.
        newActionLayout = getLayoutInflater().inflate(R.layout.common_action_bar, null);
        // Without a support action bar, the layout is still inflated and its views looked up. The
        // fields below are set either way, but the bar is not shown.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(newActionLayout, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }
        leftBackIcon = (ImageView) newActionLayout.findViewById(R.id.action_left_back);
        titleText = (TextView) newActionLayout.findViewById(R.id.action_title_text);
        rightFirstIcon = (ImageView) newActionLayout.findViewById(R.id.action_right_first_icon);
        rightFirstText = (TextView) newActionLayout.findViewById(R.id.action_right_first_text);
        rightSecondIcon = (ImageView) newActionLayout.findViewById(R.id.action_right_second_icon);
        // The back icon only finishes the activity. A subclass that wants other behaviour must
        // replace this listener after initActionBar.
        leftBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume, so the hook runs on an already resumed activity.
        onEnterPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called after super.onPause on every pause, pairing with the onEnterPage call in
        // onResume.
        onLeavePage();
    }
}
