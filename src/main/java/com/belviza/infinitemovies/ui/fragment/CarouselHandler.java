/*
 * Drives automatic rotation of the fragment's header pager. A MSG_SWITCH message moves the pager
 * one page forward, wrapping from the last item to the first, and then posts MSG_RESET_DELAY.
 * MSG_RESET_DELAY may report a focus-impression statistic and then schedules the next MSG_SWITCH
 * after a per-item delay. Messages are posted to and removed from the fragment's refreshHandler.
 * The fragment is held through a weak reference, so a message that arrives after the fragment is
 * gone is dropped.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.model.RecommendBase;
import com.belviza.infinitemovies.utils.UmengEventPoster;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class CarouselHandler extends Handler {

    protected static final int MSG_SWITCH = 1;
    protected static final int MSG_RESET_DELAY = 2;
    protected static final long DEFAULT_DELAY = 3500;
    private static final String TAG = "RecommendFragmentHandler";
    private WeakReference<RecommendFragment> activityRef;
    /**
     * When false, MSG_RESET_DELAY still schedules the next switch but skips both impression
     * reports.
     */
    private boolean autoPlay;
    private String currentUrl = "";

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    protected CarouselHandler(WeakReference<RecommendFragment> activityRef) {
        super();
        this.activityRef = activityRef;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        RecommendFragment activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Any queued MSG_SWITCH is cleared first, so after each handled message at most one
        // pending switch remains on refreshHandler and repeated posts do not speed up the
        // rotation.
        if (activity.refreshHandler.hasMessages(MSG_SWITCH)) {
            activity.refreshHandler.removeMessages(MSG_SWITCH);
        }

        ArrayList<RecommendBase> mGalleryDatas = activity.getGalleryDatas();
        // With null or empty gallery data nothing is rescheduled, so rotation stops until
        // something posts a new message.
        if (mGalleryDatas != null && !mGalleryDatas.isEmpty()) {
            int size = mGalleryDatas.size();
            int mSelect = activity.headerPager.getCurrentItem();

            switch (msg.what) {
                case MSG_SWITCH:
                    // Wrap example: with 4 items and the pager on index 3, 3 + 1 equals 4, so the
                    // next page is 0; from index 1 it becomes 2.
                    if (mSelect + 1 == mGalleryDatas.size()) {
                        mSelect = 0;
                    } else {
                        ++mSelect;
                    }
                    activity.headerPager.setCurrentItem(mSelect, true);
                    // This is sent without delay, so the delay for the newly shown item is looked
                    // up and the next switch is scheduled right away.
                    activity.refreshHandler.sendEmptyMessage(MSG_RESET_DELAY);
                    break;

                case MSG_RESET_DELAY:
                    // The modulo keeps the index inside the list. For example, pager position 5
                    // with 4 items gives item 1, which is reported as rank 2.
                    int currentItem = mSelect % size;
                    if (autoPlay) {
                        String showId = "ad_home_focus_" + String.valueOf(currentItem + 1) + "_show";
                        Map<String, String> focusMap = StatsReporter.buildParamMap("41",
                                "recnum=focus", "0", "-", "", "-");
                        focusMap.put("rank", "" + (currentItem + 1));
                        focusMap.put("cur_url", currentUrl);
                        StatsReporter.reportMappedAction(focusMap, activityRef.get().getActivity());
                        UmengEventPoster.postSimpleEvent(showId);
                    }
                    long delay = getDelayForItem(currentItem, mGalleryDatas);
                    // A single item is never rotated, so no switch is scheduled for it.
                    if (size > 1) {
                        activity.refreshHandler.sendEmptyMessageDelayed(MSG_SWITCH, delay);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses the item's showtime string as the delay in milliseconds, the unit
     * sendEmptyMessageDelayed takes. It falls back to DEFAULT_DELAY when the list, the item or the
     * string is missing, so "5000" gives 5000 and an empty string gives 3500. A non-numeric string
     * makes Long.valueOf throw NumberFormatException.
     */
    private long getDelayForItem(int currentItem, ArrayList<RecommendBase> mGalleryDatas) {
        long delay;
        if (mGalleryDatas != null) {
            RecommendBase galleryBeans = mGalleryDatas.get(currentItem);
            if (galleryBeans != null) {
                String showtime = galleryBeans.getShowtime();
                if (!TextUtils.isEmpty(showtime)) {
                    delay = Long.valueOf(showtime);
                } else {
                    delay = DEFAULT_DELAY;
                }
            } else {
                delay = DEFAULT_DELAY;
            }
        } else {
            delay = DEFAULT_DELAY;
        }
        return delay;
    }
}
