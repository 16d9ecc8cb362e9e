/*
 * Builds the live screen's tabs from a single BundleRequest started in onCreate. Only when a
 * TabInfoList arrives does the pager get a ChannelPagerAdapter2, after which the tab strip is
 * bound to that pager.
 */
package com.belviza.infinitemovies.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.ChannelPagerAdapter2;
import com.belviza.infinitemovies.model.TabInfoList;
import com.belviza.infinitemovies.request.BundleRequest;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.view.PagerSlidingTabStrip;

/**
 * Live screen with one LiveInfoFragment a live category, through ChannelPagerAdapter2.
 */
public class LiveActivity extends BaseActionBarActivity {

    public static final String TAG = "LiveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_live);
        initActionBar();
        titleText.setText(R.string.living);
        // Declared final so the request callback can reach the pager.
        final ViewPager pager = (ViewPager) findViewById(R.id.live_pager);
        BundleRequest request = new BundleRequest(this);
        request.setListener(new RequestCallback<TabInfoList>() {
            @Override
            public void onRequestSuccess(int reqCode, TabInfoList response) {
                // The adapter is set before the strip is bound on the next line, so the strip
                // finds a pager that already has pages.
                pager.setAdapter(new ChannelPagerAdapter2(getSupportFragmentManager(), LiveActivity.this, response));
                ((PagerSlidingTabStrip) findViewById(R.id.live_tabs)).setViewPager(pager);
            }

            @Override
            public boolean onRequestFailed() {
                // On failure the pager never gets an adapter, so no tabs or pages appear.
                return false;
            }

            @Override
            public void onPreRequest() {
            }
        });
        request.start();
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }
}
