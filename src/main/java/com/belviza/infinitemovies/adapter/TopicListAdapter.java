/*
 * Binds a TopicList to list rows that hold either a topic card or a banner slot. Every row carries
 * a topic card plus an ad SDK AdView created when the row is inflated. getView decides per
 * position whether the card, the banner image, the AdView or none of them is visible. The banner
 * fields are set by the caller and read when rows are bound, so set them before the list binds or
 * follow them with notifyDataSetChanged. mergeTopics and setTopicList change the data without
 * notifying.
 */
package com.belviza.infinitemovies.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.model.TopicCard;
import com.belviza.infinitemovies.model.TopicList;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belnodex.video.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class TopicListAdapter extends BaseAdapter {

    private final String TAG = "TopicFragment";

    /**
     * Rows whose position is a multiple of this value hide the topic card (see getView).
     */
    private static int AD_INTERVAL = 11;
    private Context context;
    private LayoutInflater inflater;
    private TopicList topicList;
    private LinearLayout listContainer;
    private String bannerImage;
    private String bannerLink;
    private String bannerAdType;
    private String adPlacementId;
    private boolean bannerShown;
    public boolean bannerEnabled = false;
    private int topicOffset;


    public TopicListAdapter(Context context, TopicList topicList) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.topicList = topicList;
    }

    public TopicList getTopicList() {
        return topicList;
    }

    @Override
    public int getCount() {
        return topicList.getTopics().size();
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicHolder holder;
        View view = convertView;
        // The topic is read even at banner positions, where it is not displayed.
        final TopicCard topic = topicList.getTopics().get(position);
        if (view == null) {
            LogUtil.logError("", "convert VIew");
            view = inflater.inflate(R.layout.topic_home_item, null);
            holder = new TopicHolder();
            holder.poster = (ImageView) view
                    .findViewById(R.id.img_topic_home_list_cover);
            holder.title = (TextView) view
                    .findViewById(R.id.tv_topic_home_list_title);
            holder.container = (RelativeLayout) view
                    .findViewById(R.id.topic_view);

            holder.adImage = (ImageView) view.findViewById(R.id.topic_ad);
            // adPlacementId is read only here, when a row is first inflated, so a later change
            // affects only rows inflated after it. With no id set, the fixed id is used.
            if (!TextUtils.isEmpty(adPlacementId)) {
                holder.adView = new AdView(context, adPlacementId);
            } else {
                holder.adView = new AdView(context, "2479345");
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The AdView starts hidden, and updateBannerAd makes it visible only for banner type
            // "5".
            holder.adView.setVisibility(View.GONE);
            ((LinearLayout) view).addView(holder.adView, lp);
            holder.adView.setListener(new AdViewListener() {
                /**
                 * 广告预加载时的回调
                 *
                 * @param adView AdView的实例
                 */
                public void onAdReady(AdView adView) {
                    LogUtil.logError("", "Topic onAdready");
                }

                public void onAdShow(JSONObject info) {
                    LogUtil.logError("", "Topic onAdShow");
                    // Each display of the SDK ad is reported to StatsReporter and posted as an
                    // event, using the same name that the image banner uses in updateBannerAd.
                    StatsReporter.reportSimpleStat(
                            "41",
                            "ad_zt_banner_show", context);
                    UmengEventPoster.postSimpleEvent("ad_zt_banner_show");
                }

                /**
                 * 广告被点击时的回调
                 */
                public void onAdClick(JSONObject info) {
                    LogUtil.logError("", "Topic onAdClick");
                    // A click is reported once to StatsReporter and posted as two events, one of
                    // which has an extra prefix.
                    StatsReporter.reportSimpleStat(
                            "0",
                            "ad_zt_banner_click", context);
                    UmengEventPoster.postSimpleEvent("baidu_ad_zt_banner_click");
                    UmengEventPoster.postSimpleEvent("ad_zt_banner_click");
                }

                /**
                 * 广告加载失败的回调
                 *
                 * @param reason 失败的信息
                 */
                public void onAdFailed(String reason) {
                    LogUtil.logError("", "Topic onAdFailed");
                }

                /**
                 * 广告转换回调
                 */
                public void onAdSwitch() {
                    LogUtil.logError("", "Topic onAdSwitch");
                }

                /**
                 * 广告被关闭时的回调
                 */
                @Override
                public void onAdClose(JSONObject info) {
                    LogUtil.logError("", "Topic onAdSwitch");
                }
            });
            view.setTag(holder);
        } else {
            LogUtil.logError("", "convert VIew no ");
            holder = (TopicHolder) convertView.getTag();
            // Only recycled rows get their poster margins reset here: top 0, and bottom minus 20
            // dp converted to pixels. A newly inflated row keeps the margins from its layout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.poster.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = -ViewUtils.dpToPx(20);
            holder.poster.setLayoutParams(lp);
        }

        LogUtil.logError(TAG, "get view pos is " + position);
        // With AD_INTERVAL 11, positions 0, 11, 22 and so on hide the topic card. Only position 0
        // shows the banner; the other multiples hide the banner too, leaving those rows with
        // neither. Every other position hides the banner and shows the topic's picture and name,
        // which also clears any banner state left on a recycled row.
        if (position % AD_INTERVAL == 0) {
            holder.container.setVisibility(View.GONE);
            if (position == 0) {
                LogUtil.logError(TAG, "show topic banner");
                updateBannerAd(holder.adImage, holder.adView);
            } else {
                hideBannerAd(holder.adImage, holder.adView);
            }
        } else {
            hideBannerAd(holder.adImage, holder.adView);
            holder.container.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topic.getPic(),
                    holder.poster);
            holder.title.setText(topic.getName());
        }

        return view;
    }

    private class TopicHolder {
        ImageView poster;
        TextView title;
        RelativeLayout container;
        ImageView adImage;
        AdView adView;
    }

    /**
     * With a list already held, the new topics are appended to it in place; for example, 20 held
     * plus 10 merged gives getCount 30. Otherwise the given list is adopted. No notify is sent.
     */
    public void mergeTopics(TopicList topicList) {
        if (this.topicList != null) {
            this.topicList.getTopics().addAll(topicList.getTopics());
        } else {
            this.topicList = topicList;
        }
    }


    public void setTopicList(TopicList topicList) {
        this.topicList = topicList;
    }

    /**
     * Chooses by bannerAdType. "5" hides the image and shows the AdView. "2" hides the AdView,
     * loads bannerImage into the image and reports a banner show on every bind. "1" hides both.
     * Any other non-empty value changes nothing, so the views keep their earlier visibility. A
     * null or empty type reports the failure, which only logs, and then hides both.
     */
    private void updateBannerAd(ImageView img, AdView adView) {
        LogUtil.logError(TAG,
                "Adapter!!!!!!!!!!!bannerAdType is " + bannerAdType);
        if (!TextUtils.isEmpty(bannerAdType)) {
            if ("5".equalsIgnoreCase(bannerAdType)) {
                if (img != null) {
                    img.setVisibility(View.GONE);
                }
                if (adView != null)
                    adView.setVisibility(View.VISIBLE);
            }

            if ("2".equalsIgnoreCase(bannerAdType)) {
                if (adView != null)
                    adView.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bannerImage, img);
                StatsReporter.reportSimpleStat(
                        "41",
                        "ad_zt_banner_show", context);
                UmengEventPoster.postSimpleEvent("ad_zt_banner_show");
            }

            if ("1".equalsIgnoreCase(bannerAdType)) {
                hideBannerAd(img, adView);
            }
        } else {
            // 广告类型为空：服务端异常或地域策略屏蔽了该地区，隐藏广告
            reportAdDataFailed();
            hideBannerAd(img, adView);
            LogUtil.logError(TAG,
                    "!!!!!!!!!!!!!!!!!!!!!!!maybe server exception or 地域策略屏蔽当前城市");
        }
    }

    /**
     * Hides both banner views and clears bannerShown. The AdView is null-checked but the image
     * view is not, so img must be non-null.
     */
    private void hideBannerAd(final ImageView img, final AdView adView) {
        LogUtil.logError(TAG, "!!!!!!!!!!!hideBannerAd!!!!!!!!!!!");
        img.setVisibility(View.GONE);
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        bannerShown = false;
    }

    private void reportAdDataFailed() {
        LogUtil.logError(TAG,
                "Adapter!!!!!!!!!!!requestAdDataFailed!!!!!!!!!!!");
    }

    /**
     * The banner getters and setters only store values, which take effect the next time position 0
     * is bound.
     */
    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public String getBannerAdType() {
        return bannerAdType;
    }

    public void setBannerAdType(String bannerAdType) {
        this.bannerAdType = bannerAdType;
    }

    public void setAdPlacementId(String adPlacementId) {
        this.adPlacementId = adPlacementId;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }
}
