/*
 * Hosts two report tabs in a pager under one title-bar submit text. Each tab calls onFragmentState
 * to say whether its form can be sent. That call records the tab as the submitter and sets whether
 * the text is enabled. A click then goes to that tab's own send method, chosen by its type. Tabs
 * pass their results back through sendMessage, which turns them into toasts, and getAid reads the
 * video id the caller put under "aid".
 */
package com.belviza.infinitemovies.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnodex.video.R;
import com.belviza.infinitemovies.adapter.FeedbackPagerAdapter;
import com.belviza.infinitemovies.ui.fragment.CopyrightFragment;
import com.belviza.infinitemovies.ui.fragment.UserFeedbackFragment;
import com.belviza.infinitemovies.utils.ToastUtils;
import com.belviza.infinitemovies.view.PagerSlidingTabStrip;

/**
 * Feedback and report screen with the feedback and copyright report tabs through
 * FeedbackPagerAdapter; the submit text is enabled as the shown tab reports, and sends that tab's
 * form.
 */
public class ReportActivity extends BaseActionBarActivity {

    public static final String TAG = "ReportActivity";

    /**
     * The tab that last called onFragmentState. It is null until one does, and a click then does
     * nothing because neither instanceof test matches.
     */
    private Fragment submitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(TAG);
        setContentView(R.layout.activity_report);
        initActionBar();
        rightFirstText.setText(R.string.report_submit);
        rightFirstText.setVisibility(View.VISIBLE);
        // Starts disabled, so nothing can be sent before a tab has reported a complete form.
        rightFirstText.setEnabled(false);
        rightFirstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send method is chosen by type, and a fragment of any other class is ignored.
                if (submitter instanceof UserFeedbackFragment) {
                    ((UserFeedbackFragment) submitter).submitFeedback();
                } else if (submitter instanceof CopyrightFragment) {
                    ((CopyrightFragment) submitter).uploadImages();
                }
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.report_pager);
        pager.setAdapter(new FeedbackPagerAdapter(getSupportFragmentManager(), this));
        ((PagerSlidingTabStrip) findViewById(R.id.report_tabs)).setViewPager(pager);
    }

    public String getAid() {
        return getIntent().getStringExtra("aid");
    }

    /**
     * A tab tells whether its form can be sent; code 0 is a complete form.
     */
    public void onFragmentState(Fragment fragment, boolean enabled, int code) {
        submitter = fragment;
        // The last caller wins: each call overwrites both the submitter and the text's enabled
        // state, whichever tab it comes from.
        rightFirstText.setEnabled(enabled);
    }

    /**
     * 1: the report was sent; 3: some pictures failed to upload; 4: the pictures are ready.
     */
    public void sendMessage(int what) {
        // Only 1 and 3 show a toast; any other value, 4 included, does nothing here.
        if (what == 1) {
            ToastUtils.showLongToastRes(this, R.string.feedback_succeed);
        } else if (what == 3) {
            ToastUtils.showLongToastRes(this, R.string.feedback_failed);
        }
    }

    @Override
    public void onLeavePage() {
    }

    @Override
    public void onEnterPage() {
    }
}
