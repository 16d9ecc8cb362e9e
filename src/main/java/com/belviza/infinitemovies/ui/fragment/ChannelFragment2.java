/*
 * Shows a tabbed pager of channel pages inside the fragment_utils layout. onCreateView inflates
 * the layout and calls initViews, which moves the pager below the action bar, gives it a
 * ChannelPagerAdapter built on this fragment's child fragment manager, and links the tab strip if
 * one is held. The strip is read from a field set by setTabStrip, so it must be set before the
 * view is created to be styled and bound to the pager.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belviza.infinitemovies.adapter.ChannelPagerAdapter;
import com.belviza.infinitemovies.view.PagerSlidingTabStrip;
import com.belnodex.video.R;

public class ChannelFragment2 extends BaseFragment {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ChannelPagerAdapter pagerAdapter;
    public static String TAG = "ChannelFragment";

    /**
     * Creates the fragment with an empty arguments bundle attached.
     */
    public static ChannelFragment2 newInstance(int position) {
        ChannelFragment2 cf = new ChannelFragment2();
        Bundle data = new Bundle();
        cf.setArguments(data);
        return cf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_utils, container, false);
        initViews(v);
        return v;
    }

    /**
     * Stores the strip that initViews reads; a strip set after onCreateView stays unstyled and
     * unlinked, because nothing runs initViews again.
     */
    public void setTabStrip(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPageName(TAG);
        Log.i(TAG, "onAttach");
    }

    public void initViews(View view) {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // Push the pager below the action bar
        int cTitileHeight = getActivity().getActionBar().getHeight();
        // Full-size params whose top margin equals the action bar height: with a 56 px bar, the
        // pager starts 56 px below the top of its RelativeLayout parent. Setting these params
        // replaces whatever layout params the pager had from the XML.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, cTitileHeight, 0, 0);

        viewPager = (ViewPager) view.findViewById(R.id.vp_utils_fragment_pager);
        viewPager.setLayoutParams(layoutParams);
        // getChildFragmentManager() is used here, so the page fragments are children of this
        // fragment rather than belonging to the activity.
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);

        // Skipped when setTabStrip was not called first; the pager then works without tabs.
        if (tabStrip != null) {
            tabStrip.setTextColor(getResources().getColor(R.color.color_000000));
            tabStrip.setDividerColorResource(R.color.white);
            tabStrip.setTabPaddingLeftRight(getResources().getDimensionPixelOffset(R.dimen.len_25dp));
            tabStrip.setIndicatorColorResource(R.color.white);
            tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_18));
            tabStrip.setBold(false);
            // Comes after setAdapter, so the strip is bound to a pager that already has its pages.
            tabStrip.setViewPager(viewPager);
        }
    }
}
