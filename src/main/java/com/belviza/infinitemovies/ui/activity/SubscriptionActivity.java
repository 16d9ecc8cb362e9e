/*
 * Hosts the subscription list screen. It sets the layout and action bar title and adds a
 * SubscriptionFragment2 to its container only when none is there yet. It then reports a page event
 * whose ref is the application's last page, and only after that records this page as current.
 */
package com.belviza.infinitemovies.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belviza.infinitemovies.application.MoviesApplication;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.ui.fragment.SubscriptionFragment2;
import com.belnodex.video.R;

import java.util.HashMap;

public class SubscriptionActivity extends BaseActionBarActivity {
    public static final String PAGE_NAME = "Subscriptionhome";

    private String subscriptionId;
    private FragmentManager fragmentManager;
    private Fragment subscriptionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        statPageName=PAGE_NAME + "_" + subscriptionId;
        initActionBar();
        titleText.setText(getResources().getString(R.string.subscription));
        fragmentManager = getSupportFragmentManager();
        // Looking the container up first lets a fragment the framework restored after recreation
        // be reused instead of adding a second one.
        subscriptionFragment = fragmentManager.findFragmentById(R.id.fl_subscription);
        if (subscriptionFragment == null) {
            subscriptionFragment = new SubscriptionFragment2();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_subscription, subscriptionFragment);
            // commitAllowingStateLoss lets the add go through even if the activity state was
            // already saved.
            transaction.commitAllowingStateLoss();
        }

        HashMap<String, String> map = new HashMap<>();
        // Read before setCurrentPage, so ref holds the page the user came from.
        map.put("ref", MoviesApplication.getInstance().getLastPage());
        StatsReporter.reportNamedEvent("subscriptionlist", map, this);
        MoviesApplication.getInstance().setCurrentPage(PAGE_NAME);
    }
    @Override
    public void onLeavePage() {

    }
    @Override
    public void onEnterPage() {

    }
}
