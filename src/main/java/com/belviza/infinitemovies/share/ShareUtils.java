/*
 * Static share helpers. doShare builds a Umeng ShareAction from ShareContent; its result callbacks
 * post HTML-share events for web hosts, report the stats map on success and show a toast for
 * success, failure or cancel. getPlatformName supplies the platform labels those events carry. The
 * remaining helpers crop and JPEG-encode a bitmap, read a stream into bytes and hand image loading
 * to Universal Image Loader.
 */
package com.belviza.infinitemovies.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.Toast;

import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.model.ShareContent;
import com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class ShareUtils {

    /**
     * Only used as the type of loadImage's ignored parameter.
     */
    public enum ShareChannel {
        WEIBO, QZONE, WEIXIN, FRIEND
    }

    /**
     * 截取位图左上角的正方形区域并编码为 JPEG 字节。
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean toRecyle) {
        Bitmap result = null;

        // The side is the shorter dimension and the crop starts at (0,0). For example, a 720x1280
        // bitmap gives a 720x720 square taken from its top edge.
        int width, height, left = 0, top = 0;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            width = bitmap.getWidth();
            height = bitmap.getWidth();
        } else {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        // RGB_565 has no alpha channel, so transparent pixels do not survive into the JPEG.
        result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(left, top, width, height);
        Rect r2 = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, rect, r2, null);
        // When toRecyle is true the caller's bitmap is recycled and must not be drawn or read
        // afterwards.
        if (toRecyle) {
            bitmap.recycle();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // The cropped bitmap is freed once encoded; only the JPEG bytes are returned.
        result.recycle();

        byte[] compressBytes = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            width = bitmap.getHeight();
            height = bitmap.getHeight();
        }

        return compressBytes;
    }

    /**
     * Description: 将流转化为字节
     *
     * @param inputStream 输入流
     * @return 读取到的字节，出错时为 null
     */
    public static byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream outStream = null;
        byte[] data = null;
        try {
            outStream = new ByteArrayOutputStream();
            int len = 0;
            // Reads one byte per call until end of stream. The input stream is not closed here, so
            // the caller still owns it, and a failure partway discards the bytes read so far.
            while ((len = inputStream.read()) != -1) {
                outStream.write(len);
            }
            data = outStream.toByteArray();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void loadImage(String url,
            @SuppressWarnings("unused") ShareChannel channel, ImageLoadingListener listener) {
        // The channel argument is ignored; every call goes to the shared ImageLoader instance.
        ImageLoader.getInstance().loadImage(url, listener);
    }

    /**
     * Platforms not listed map to "unknow". These labels are what the web-share events record.
     */
    public static String getPlatformName(SHARE_MEDIA shareMedia) {
        String platName = "unknow";
        switch (shareMedia) {
            case WEIXIN:
                platName = "weixin";
                break;
            case WEIXIN_CIRCLE:
                platName = "wx_moments";
                break;
            case SINA:
                platName = "weibo";
                break;
            case QZONE:
                platName = "qzone";
                break;
            case QQ:
                platName = "qq";
                break;
        }

        return platName;
    }

    public static void doShare(final Activity activity, final ShareContent content, final SHARE_MEDIA platform) {
        ShareAction shareAction = new ShareAction(activity).setPlatform(platform).setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Analytics events are posted only for CommonWebViewActivity hosts: Y on success
                // here, N on error or cancel below.
                if (activity instanceof CommonWebViewActivity) {
                    UmengEventPoster.postShareHtml(content.getLink(), content.getH5Title(),
                            ShareUtils.getPlatformName(platform), "Y", "events");
                }

                // The caller's map is changed in place: an "ap" entry naming the platform is
                // added, then the whole map is reported.
                if (content.getDbMap() != null) {
                    Map<String, String> dbMap = content.getDbMap();
                    dbMap.put("ap", "sharePlatform=" + share_media);
                    StatsReporter.reportMappedAction(dbMap, activity);
                }

                Toast.makeText(activity, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (activity instanceof CommonWebViewActivity) {
                    UmengEventPoster.postShareHtml(content.getLink(), content.getH5Title(),
                            ShareUtils.getPlatformName(platform), "N", "events");
                }
                Toast.makeText(activity, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (activity instanceof CommonWebViewActivity) {
                    // Cancel events record "cancel" in the platform slot instead of the platform
                    // name.
                    UmengEventPoster.postShareHtml(content.getLink(), content.getH5Title(),
                            "cancel", "N", "events");
                }
                Toast.makeText(activity, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        }).withMedia(new UMImage(activity, content.getImageUrl()));
        // A title is added only when it is non-empty; otherwise the platform's default applies.
        if(!TextUtils.isEmpty(content.getTitle()))
        shareAction.withTitle(content.getTitle());
        // SINA gets no target URL, so the link is appended to the text after a space; content
        // "Watch" with link L becomes "Watch L". The other platforms get the link as a target URL.
        if (SHARE_MEDIA.SINA == platform) {
            shareAction.withText(content.getContent() + " " + content.getLink());
        } else {
            LogUtil.logError("share", "share " + content.getContent());
            shareAction.withText(content.getContent()).withTargetUrl(content.getLink());
        }

        // Starts the share; its outcome arrives later through one of the three callbacks above.
        shareAction.share();
    }

}
