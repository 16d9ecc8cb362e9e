/*
 * Schedule-broadcast listener from TopActionView whose onBroadcast looks up the logged-in user
 * through the application context. It then builds a title from that user's name plus the
 * broadcasting string resource.
 */
package com.ixdeto.sdk.ui.fragment;

import android.text.TextUtils;

import com.ixdeto.sdk.ui.R;
import com.ixdeto.sdk.ui.bean.LoginUserInfo;
import com.ixdeto.sdk.ui.util.LoginUtil;
import com.ixdeto.sdk.ui.view.TopActionView;

class ViewLiveFragment$12 implements TopActionView.OnScheduleBroadcastListener {
	ViewLiveFragment$12(ViewLiveFragment paramViewLiveFragment) {
		fragment = paramViewLiveFragment;
	}

	final ViewLiveFragment fragment;
	public void onBroadcast() {
      
          
            LoginUserInfo loginUserInfo = LoginUtil
                    .getLoginUserInfo(fragment.getActivity().getApplicationContext());
            // When no user is logged in, no title is built.
            if (loginUserInfo != null) {
                // The nickname is preferred, and an empty or null nickname falls back to the user
                // name. For example, nickname "" with user name "abc" gives "abc" followed by the
                // broadcasting text.
                if (!TextUtils.isEmpty(loginUserInfo.getNickName()))
                    new StringBuilder(String.valueOf(loginUserInfo.getNickName()))
                            .append(fragment.getString(R.string.live_title_broadcasting))
                            .toString();
                else
                    new StringBuilder(String.valueOf(loginUserInfo.getUserName()))
                            .append(fragment.getString(R.string.live_title_broadcasting))
                            .toString();
            }
       
	}

	public void onGoPro() {
	}

	public void onSchedule() {
	}
}
