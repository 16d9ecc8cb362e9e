/*
 * Builds a popup share sheet with five platform rows and a close row. On each tap it builds
 * ShareContent from the host activity according to shareType: 1 reads VideoDetailActivity, 2 reads
 * CommonWebViewActivity, and any other value leaves the content empty. It then fills in
 * per-platform title and text, calls ShareUtils.doShare, posts analytics events and closes the
 * popup. createPopupWindow must run before the views exist. The caller shows the returned
 * PopupWindow, and dismiss also hides the optional targetView.
 */
package com.belviza.infinitemovies.share;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviza.infinitemovies.model.ShareContent;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belnodex.video.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SharePopupWindow {

    private static final String TAG = "SharePopupWindow";

    /**
     * Click handling casts this to VideoDetailActivity or CommonWebViewActivity based on
     * shareType, so the type passed in must match the host's class.
     */
    private Activity activity;

    private PopupWindow popupWindow;

    private View contentView;

    private RelativeLayout weixinShareLayout;
    private RelativeLayout friendShareLayout;
    private RelativeLayout sinaShareLayout;
    private RelativeLayout qqShareLayout;
    private RelativeLayout qqZoneShareLayout;
    private RelativeLayout closeLayout;

    private ShareClickListener clickListener;

    private TextView titleView;
    private String defaultTitle;

    /**
     * Optional view that dismiss() hides whenever it actually closes the popup.
     */
    private RelativeLayout targetView;

    /**
     * Values accepted for shareType. typeNone, or any value other than 1 or 2, produces content
     * with no link, image or title source.
     */
    private final int typeVideo = 1;
    private final int typeWeb = 2;
    private final int typeNone = 0;
    /**
     * Image used only for video shares; web shares take their image from the host activity.
     */
    private String shareImageUrl = "http://img.example/share/default.jpg";

    private int shareType = 0;

    /**
     * No views are created here, so isShowing() reports false until createPopupWindow has been
     * called and the popup shown.
     */
    public SharePopupWindow(Activity activity, int shareType) {
        this.activity = activity;
        this.shareType = shareType;
        clickListener = new ShareClickListener();
    }

    /**
     * Each call inflates new views and a new PopupWindow and overwrites the fields, so dismiss()
     * and isShowing() only ever refer to the most recently created popup.
     */
    public PopupWindow createPopupWindow() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.video_detial_share, null);
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.sharepopupAnimation);

        if (popupWindow != null) {
            // The popup is neither focusable nor outside-touchable, so within this class it only
            // closes through dismiss(), after a share or a close tap.
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(false);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        initViews();
        bindClickListeners();

        return popupWindow;
    }

    /**
     * Must run after contentView is inflated. The casts require these ids to be RelativeLayouts in
     * video_detial_share.
     */
    private void initViews() {
        weixinShareLayout = (RelativeLayout) contentView.findViewById(R.id.weixinshare);
        friendShareLayout = (RelativeLayout) contentView.findViewById(R.id.friendshare);
        sinaShareLayout = (RelativeLayout) contentView.findViewById(R.id.sinashare);
        qqShareLayout = (RelativeLayout) contentView.findViewById(R.id.qqshare);
        qqZoneShareLayout = (RelativeLayout) contentView.findViewById(R.id.qq_zone);
        closeLayout = (RelativeLayout) contentView.findViewById(R.id.right_close_iv);

        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        titleView.setText("分享");
    }

    private void bindClickListeners() {
        weixinShareLayout.setOnClickListener(clickListener);
        friendShareLayout.setOnClickListener(clickListener);
        sinaShareLayout.setOnClickListener(clickListener);
        qqShareLayout.setOnClickListener(clickListener);
        qqZoneShareLayout.setOnClickListener(clickListener);
        closeLayout.setOnClickListener(clickListener);
    }

    /**
     * Returns an empty string when there is no activity. It is used only as the WEIXIN title for
     * video shares.
     */
    private String getWeixinTitle() {
        return activity != null ? activity.getString(R.string.weixinsharetitle) : "";
    }

    /**
     * Used for both the title and the content of moments shares. With title T it yields
     * weixinfriends1 + "《T》," + weixinfriends2.
     */
    private String buildFriendShareText(String title) {
        return new StringBuffer().append(activity.getString(R.string.weixinfriends1)).append("《").append(title)
                .append("》").append(",").append(activity.getString(R.string.weixinfriends2)).toString();
    }

    /**
     * The fallback content for WEIXIN, SINA, QQ and QZONE. With title T it yields qzonshare_1 +
     * "《T》" + qzoneshare_2, with no comma, unlike the friend text.
     */
    private String buildQzoneShareText(String title) {
        return new StringBuffer().append(activity.getString(R.string.qzonshare_1)).append("《").append(title).append("》")
                .append(activity.getString(R.string.qzoneshare_2)).toString();
    }

    /**
     * Returns null when the host is not a VideoDetailActivity or the getter throws; the exception
     * is only printed.
     */
    private String getVideoLink() {
        String link = null;
        try {
            if (activity instanceof VideoDetailActivity) {
                link = ((VideoDetailActivity) activity).getShareLink();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return link;
    }

    /**
     * Same pattern for web hosts: null unless the host is a CommonWebViewActivity and its getter
     * succeeds.
     */
    private String getWebImageUrl() {
        String imageUrl = null;
        try {
            if (activity instanceof CommonWebViewActivity) {
                imageUrl = ((CommonWebViewActivity) activity).getShareImageUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    /**
     * This map travels in ShareContent so that doShare can add the platform and report it after a
     * successful share.
     */
    private Map<String, String> getVideoDbMap() {
        Map<String, String> dbMap = null;
        try {
            if (activity instanceof VideoDetailActivity) {
                dbMap = ((VideoDetailActivity) activity).getShareParams();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbMap;
    }

    /**
     * Null-safe, so it can be called before createPopupWindow.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * targetView is hidden only when a showing popup was actually closed.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (targetView != null) {
                ViewUtils.setViewVisible(targetView, false);
            }
        }

    }

    /**
     * Only video shares are reported, and only when the detail data's subsrc equals "nets". The
     * event is named after the album and carries the given share id.
     */
    private void reportShare(String shareId) {
        if (shareType == typeVideo) {
            VideoDetailActivity dialCodeActivity = (VideoDetailActivity) activity;
            if ("nets".equals(dialCodeActivity.getDetailData().getSubsrc())) {
                UmengEventPoster.postNamedEvent(dialCodeActivity.getAlbumName(), shareId);
            }
        }
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public RelativeLayout getTargetView() {
        return targetView;
    }

    public void setTargetView(RelativeLayout targetView) {
        this.targetView = targetView;
    }


    private class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // This default instance is what a shareType other than 1 or 2 sends, with the title
            // left as "".
            ShareContent shareContent = new ShareContent();
            String title = "";
            // For video, the title is the album name, the link and stats map come from the
            // activity, and the image is shareImageUrl.
            if (shareType == typeVideo) {
                title = ((VideoDetailActivity)activity).getAlbumName();
                shareContent = new ShareContent();
                shareContent.setH5Title(title);
                shareContent.setLink(getVideoLink());
                shareContent.setImageUrl(shareImageUrl);
                shareContent.setDbMap(getVideoDbMap());
            } else if(shareType == typeWeb){
                // For web, two titles come from the host: getShareTitle feeds the visible title,
                // and getH5Title is kept for analytics through getH5Title().
                title = ((CommonWebViewActivity) activity).getShareTitle();
                shareContent = new ShareContent();
                shareContent.setH5Title(((CommonWebViewActivity) activity).getH5Title());
                shareContent.setLink(((CommonWebViewActivity) activity).getPageUrl());
                shareContent.setImageUrl(getWebImageUrl());

            }
            switch (view.getId()) {
                case R.id.weixinshare:
                    // The WEIXIN title depends on the source: video uses a fixed string resource
                    // and web uses the page's share title. Any other type leaves the title unset.
                    if (shareType == typeVideo) {
                        shareContent.setTitle(getWeixinTitle());
                    } else if(shareType == typeWeb){
                        shareContent.setTitle(title);
                    }

                    // A non-empty share text from a web host takes priority; otherwise the built
                    // text around the title is used. The SINA, QQ and QZONE cases repeat this
                    // rule.
                    if (activity instanceof CommonWebViewActivity
                            && !TextUtils.isEmpty(((CommonWebViewActivity) activity).getShareText())) {
                        shareContent.setContent(((CommonWebViewActivity) activity).getShareText());
                    } else {
                        shareContent.setContent(buildQzoneShareText(title));
                    }
                    ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.WEIXIN); 
                    reportShare("cloudshareweixin");
                    break;

                case R.id.friendshare:
                    LogUtil.logError("share", "share to friend");
                    // Moments shares put the same text in both title and content: either the
                    // host's share text or the built friend text.
                    if (activity instanceof CommonWebViewActivity
                            && !TextUtils.isEmpty(((CommonWebViewActivity) activity).getShareText())) {
                        shareContent.setContent(((CommonWebViewActivity) activity).getShareText());
                        shareContent.setTitle(((CommonWebViewActivity) activity).getShareText());
                    } else {
                        shareContent.setTitle(buildFriendShareText(title));
                        shareContent.setContent(buildFriendShareText(title));
                    }
                    LogUtil.logError("share", "share to friend " + shareContent.getContent());
                    ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.WEIXIN_CIRCLE);
                    reportShare("cloudshareweixinmoments");
                    break;

                case R.id.sinashare:
                    shareContent.setTitle(title);
                    if (activity instanceof CommonWebViewActivity
                            && !TextUtils.isEmpty(((CommonWebViewActivity) activity).getShareText())) {
                        shareContent.setContent(((CommonWebViewActivity) activity).getShareText());
                    } else {
                        shareContent.setContent(buildQzoneShareText(title));
                    }

                    ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.SINA);
                    reportShare("cloudshareweibo");
                    break;

                case R.id.qqshare:
                    LogUtil.logError("qq", "share to qq");
                    shareContent.setTitle(title);
                    if (activity instanceof CommonWebViewActivity
                            && !TextUtils.isEmpty(((CommonWebViewActivity) activity).getShareText())) {
                        shareContent.setContent(((CommonWebViewActivity) activity).getShareText());
                    } else {
                        shareContent.setContent(buildQzoneShareText(title));
                    }

                    ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.QQ);
                    // This event is posted as soon as the share starts, with "unknow" where
                    // doShare's callbacks put Y or N, so web-host QQ shares are recorded twice.
                    UmengEventPoster.postShareHtml(shareContent.getLink(), shareContent.getH5Title(),
                            "qq", "unknow", "events");
                    reportShare("cloudshareqq");
                    break;

                case R.id.qq_zone:
                    LogUtil.logError("qq", "share to qqzone");
                    shareContent.setTitle(title);
                    if (activity instanceof CommonWebViewActivity
                            && !TextUtils.isEmpty(((CommonWebViewActivity) activity).getShareText())) {
                        shareContent.setContent(((CommonWebViewActivity) activity).getShareText());
                    } else {
                        shareContent.setContent(buildQzoneShareText(title));
                    }

                    ShareUtils.doShare(activity, shareContent, SHARE_MEDIA.QZONE);
                    // Like the QQ case, this posts an event right away in addition to the one
                    // doShare's callbacks post for web hosts.
                    UmengEventPoster.postShareHtml(shareContent.getLink(), shareContent.getH5Title(),
                            "qzone", "unknow", "events");
                    reportShare("cloudshareqqzone");
                    break;

                // The close row and any other id skip straight to dismiss below.
                default:
                    break;
            }

            // Runs after every tap, so the sheet closes once a share has been started, not when it
            // finishes.
            dismiss();
        }
    }
}
