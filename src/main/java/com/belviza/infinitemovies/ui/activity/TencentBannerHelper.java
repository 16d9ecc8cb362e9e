/*
 * Keeps one lazily created instance whose init binds the given Activity's release-badge ImageView
 * and then sets its visibility at once, so one init call per Activity is enough. The badge is
 * shown only when the app channel equals "tencent", compared without regard to case. Any other
 * value, null included, sets it to GONE so it takes no layout space.
 */
package com.belviza.infinitemovies.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.belviza.infinitemovies.utils.AppInfoUtil;
import com.belnodex.video.R;

public class TencentBannerHelper {
    private static TencentBannerHelper instance;
    private Activity activity;
    private ImageView icon;
    /** 百度渠道 */
    private final String CHANNEL_BAIDU = "baidu";

    /** 91渠道 */
    private final String CHANNEL_91 = "91";

    /** 安卓市场渠道 */
    private final String CHANNEL_HIAPK = "hiapk";

    /** 腾讯渠道 */
    private final String CHANNEL_TENCENT = "tencent";

    private TencentBannerHelper() {
    }

    public static TencentBannerHelper getInstance() {
        if (instance == null) {
            instance = new TencentBannerHelper();
        }
        return instance;
    }

    /**
     * Call after the Activity's setContentView: before that findViewById returns null, and
     * updateBanner would then throw.
     */
    public void init(Activity activity) {
        this.activity = activity;
        findIcon();
        updateBanner();
    }

    private void findIcon() {
        icon = (ImageView) activity.findViewById(R.id.firstreleaseicon);
    }

    private void updateBanner() {
        if (CHANNEL_TENCENT.equalsIgnoreCase(AppInfoUtil.getChannel())) {
            icon.setBackgroundResource(R.drawable.firstrelease_baidufamily);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
