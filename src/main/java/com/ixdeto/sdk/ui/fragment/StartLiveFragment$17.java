/*
 * Handles a successful program detail request. It records how long the call took and parses the
 * reply into the fragment's LiveInfo. For a viewer who is not the master, it seeds the chat view
 * with the system tip, recent comments and program info, then fetches the like icon. When the info
 * has a logo, it positions and loads the watermark.
 */
package com.ixdeto.sdk.ui.fragment;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.ixdeto.sdk.core.common.callback.LetvCallback;
import com.ixdeto.sdk.ui.bean.ChatEvent;
import com.ixdeto.sdk.ui.bean.FixedProgramInfo;
import com.ixdeto.sdk.ui.bean.LiveInfo;
import com.ixdeto.sdk.ui.request.LiveInfoRequest;
import com.ixdeto.sdk.ui.util.SPManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

    class StartLiveFragment$17 implements LetvCallback.OnLetvSuccessListener {
    final StartLiveFragment fragment;
    private final long startTime;
    private final LiveInfoRequest request;

    /**
     * startTime is the request's start in milliseconds, as passed by the caller. request is the
     * object whose parser turns the raw reply into beans.
     */
    StartLiveFragment$17(StartLiveFragment fragment, long j, LiveInfoRequest liveInfoRequest) {
        this.fragment = fragment;
        this.startTime = j;
        this.request = liveInfoRequest;
    }

    public void onSuccess(Object data) {
        long endTime = System.currentTimeMillis();
        SPManager.setTimeCost(fragment.getActivity(), "programDetail", this.startTime, endTime);
        fragment.mLiveInfo = (LiveInfo) this.request.parser(data);
        // A null parse leaves everything unchanged, including the watermark.
        if (fragment.mLiveInfo != null) {
            if (!fragment.isMaster()) {
                try {
                    // The same reply is parsed again and cast to FixedProgramInfo. Any exception
                    // in this block is swallowed, which skips the chat seeding but still lets the
                    // like icon and logo steps run.
                    FixedProgramInfo fixedInfo = (FixedProgramInfo) this.request.parser(data);
                    if (fixedInfo != null) {
                        ChatEvent cmsEvent = fixedInfo.getRecentSystemComment();
                        if (cmsEvent != null) {
                            fragment.mChatView.setCmsTipsSwitch(true);
                            fragment.mChatView.setCmsTipsData(cmsEvent);
                        }
                        ArrayList<ChatEvent> arrayList = fixedInfo.getRecentComment();
                        if (arrayList != null && arrayList.size() > 0) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                fragment.mChatView.addMessage(arrayList.get(i));
                            }
                            // addMessageFinish is called once after the loop, and only when at
                            // least one comment was added.
                            fragment.mChatView.addMessageFinish();
                        }
                        fragment.mChatView.setmInfo(fixedInfo);
                        fragment.setInitData(fixedInfo.getIsCarousel(), fixedInfo);
                    }
                } catch (Exception e) {
                }
                String bottomLikeIconUrl = fragment.mLiveInfo.getLikeIconUrl();
                String md5 = fragment.mLiveInfo.getLikeIconMd5();
                fragment.downLoadIcons(bottomLikeIconUrl, md5);
            }
            if (!TextUtils.isEmpty(fragment.mLiveInfo.getLogo())) {
                // The watermark's position is set from the current configuration before the logo
                // image is loaded into it.
                Configuration configuration = fragment.getResources().getConfiguration();
                fragment.ModifyWaterMarkLoaction(configuration);
                ImageLoader.getInstance().displayImage(fragment.mLiveInfo.getLogo(), fragment.mWaterMark);
            }
        }
    }
}
