/*
 * Keeps one lazily created instance that, once init has been given an Activity, holds that
 * Activity's release-badge ImageView. updateBanner shows the badge, with a shared drawable, only
 * when the app channel matches one of the three channel constants, compared without regard to
 * case. Any other channel hides it with GONE. A null channel also hides it, because
 * equalsIgnoreCase on a constant returns false for null.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belnodex.video.R;

public class ChannelBannerHelper {
    private static ChannelBannerHelper instance;
    private Activity activity;
    private ImageView icon;
    /** 百度渠道 */
    private final String CHANNEL_BAIDU = "baidu";
    
    /** 91渠道 */
    private final String CHANNEL_91 = "91";
    
    /** 安卓市场渠道 */
    private final String CHANNEL_HIAPK = "hiapk";
    
    private ChannelBannerHelper() {
    }

    public static ChannelBannerHelper getInstance() {
        if (instance == null) {
            instance = new ChannelBannerHelper();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        findIcon();
    }

    private void findIcon() {
        icon = (ImageView) activity.findViewById(R.id.firstreleaseicon);
    }

    /**
     * Needs init to have run first, otherwise icon is null and the setVisibility calls throw.
     */
    private void updateBanner() {
        String channel = AppInfoUtil.getChannel();
        if (CHANNEL_BAIDU.equalsIgnoreCase(channel) || CHANNEL_HIAPK.equalsIgnoreCase(channel)
                || CHANNEL_91.equalsIgnoreCase(channel)) {
            icon.setBackgroundResource(R.drawable.firstrelease_baidufamily);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
