// Stand-in for the Umeng share SDK's share builder (com.umeng.socialize.ShareAction). The share goes
// through the platform's client app (WeChat, Weibo, QQ), none of which is on this device: share()
// reports an error to the listener, as the SDK does when the client is missing. The last share handed
// over stays in last, as the SDK's share log would show it.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    public static ShareAction last;
    public SHARE_MEDIA platform;
    public String title;
    public String text;
    public String targetUrl;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The picture is dropped and never reaches the share, while the Umeng SDK attaches it to what
     * is shared.
     */
    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public void share() {
        last = this;
        if (listener != null) {
            listener.onError(platform, new IllegalStateException("no " + platform + " client installed"));
        }
    }
}
