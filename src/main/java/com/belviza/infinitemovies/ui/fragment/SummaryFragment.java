/*
 * Shows the video description from the host VideoDetailActivity, using the short description when
 * the description is an empty string; with no detail data the text view is left as it is.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviza.infinitemovies.model.VideoDetail2;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belnodex.video.R;

/**
 * 详情页简介界面
 */
public class SummaryFragment extends Fragment {

    private VideoDetailActivity activity;

    @Override
    public void onAttach(Activity activity) {
        // Casting here means this fragment works only inside a VideoDetailActivity.
        this.activity = (VideoDetailActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.logDebug("DetailFragment", "Summary onCreateView");
        View view = inflater.inflate(R.layout.vedio_detail_intro_new, container, false);
        TextView tv = (TextView) view.findViewById(R.id.vedio_detail_text);
        VideoDetail2 detail = activity.getDetailData();
        if (detail != null) {
            // Only an exactly empty description falls back to the short description.
            if (detail.getDescription().equals("")) {
                tv.setText(detail.getShortdesc());
            } else {
                tv.setText(detail.getDescription());
            }
        }
        return view;
    }
}
