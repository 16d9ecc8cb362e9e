/*
 * Click handler for the stream-end dialog's two buttons. The left button collects the last
 * playback and connection values saved in preferences and hands them to a background thread that
 * writes them to the business log file. It then clears the fragment's current id and copy text,
 * resets the live view and calls onResume. The right button only clears the flag marking the
 * dialog as shown.
 */
package com.ixdeto.sdk.ui.fragment;

import android.view.View;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

class ViewLiveFragment$34 implements View.OnClickListener {
    final ViewLiveFragment fragment;

    ViewLiveFragment$34(ViewLiveFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.streamenddialog_left_btn) {
            // Each value is read with an empty-string default, so the map always holds these seven
            // keys even when a preference was never saved.
            Map dataMap = new HashMap<>();
            dataMap.put("progremID", PreferenceUtil.getString("progremID", "", fragment.getActivity()));
            dataMap.put("advice", fragment.getActivity().getResources().getString(R.string.advice));
            dataMap.put("lastGetPlayUrlTime", PreferenceUtil.getString("lastGetPlayUrlTime", "", fragment.getActivity()));
            dataMap.put("lastPlayTime", PreferenceUtil.getString("lastPlayTime", "", fragment.getActivity()));
            dataMap.put("lastTotalPlayTime", PreferenceUtil.getString("lastTotalPlayTime", "", fragment.getActivity()));
            dataMap.put("pushStreamError", PreferenceUtil.getString("pushStreamError", "", fragment.getActivity()));
            dataMap.put("lastHttpDNSTime", PreferenceUtil.getString("lastHttpDNSTime", "", fragment.getActivity()));
            // write the business log off the UI thread
            new Thread(new ViewLiveFragment$34$1(this, dataMap)).start();
            // These are cleared before onResume is called below, so that call sees an empty id and
            // empty copy text.
            fragment.currentId="";
            fragment.copyWriter="";
            fragment.mLiveView.clearLoadImage();
            fragment.mLiveView.changeNewVideo();
            fragment.processSubLiveWhenSwitch();
            fragment.onResume();
        } else if (v.getId() == R.id.streamenddialog_right_btn) {
            fragment.hasShowStreamEndDialog =false;
        }
    }
}
