/*
 * Feeds a RecyclerView home feed from a mixed item list, choosing each row's layout from the
 * item's class and, for a VideoItem, from its getType value. getItemViewType turns an item into an
 * int code, onCreateViewHolder inflates the layout and holder for that code, and onBindViewHolder
 * casts the item back by holder class, so these three must stay in step. Row and carousel clicks
 * go through the static openAlbumItem and openFocusItem, which report a stats action and start a
 * screen chosen by the item's display string. Banner rows of ad type "5" go through showBannerAd.
 * All adapters share one AdView, ready flag, retry handler, image loader and current URL through
 * static fields.
 */
package com.belviza.infinitemovies.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.belviza.infinitemovies.bigdata.StatsReporter;
import com.belviza.infinitemovies.model.AdDataBean;
import com.belviza.infinitemovies.model.AlbumHeaderItem;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.PlaceholderBean;
import com.belviza.infinitemovies.model.RecommendBase;
import com.belviza.infinitemovies.model.SpreadInfo;
import com.belviza.infinitemovies.model.VideoInfo;
import com.belviza.infinitemovies.model.VideoItem;
import com.belviza.infinitemovies.ui.activity.ChannelDetailActivity;
import com.belviza.infinitemovies.ui.activity.SpreadActivity;
import com.belviza.infinitemovies.ui.activity.TopicDetailActivity;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.ui.activity.commonwebview.CommonWebViewActivity;
import com.belviza.infinitemovies.ui.activity.play.PlayActivityLive;
import com.belviza.infinitemovies.utils.DeviceUtils2;
import com.belviza.infinitemovies.utils.UmengEventPoster;
import com.belviza.infinitemovies.view.SlideImageView;
import com.belnodex.video.R;
import com.belnodex.video.databinding.AlbumHeaderBinding;
import com.belnodex.video.databinding.AlbumSpecialBinding;
import com.belnodex.video.databinding.AlbumThirdBinding;
import com.belnodex.video.databinding.HomeFocusBinding;
import com.belnodex.video.databinding.IntervalBinding;
import com.belnodex.video.databinding.LayoutAdBannerBinding;
import com.belnodex.video.databinding.LayoutAlbumFeedBinding;
import com.belnodex.video.databinding.LayoutAlbumHalfBinding;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class HomeAlbumAdapter extends BaseItemAdapter {
    public static final String LOG_TAG = "AlbumShowAdapter";

    private Context context;
    private LayoutInflater inflater;
    /**
     * Static so the static holders and helpers can use it, but it is only set in the constructor,
     * so an adapter must be constructed before any holder binds.
     */
    private static ImageLoader imageLoader;
    private static AdView adView;
    /**
     * Page URL sent as cur_url with every click stat; each new adapter overwrites it for all
     * instances.
     */
    private static String currentUrl;
    /**
     * Set true by onAdReady and onAdShow and false by onAdFailed and onAdClose; while it is false,
     * showBannerAd rebuilds the banner and keeps re-posting its one-second retry.
     */
    private static boolean adReady;
    /**
     * Replaced by each constructor; showBannerAd posts to, and removes messages from, whichever
     * handler was created last.
     */
    private static Handler handler;
    /**
     * Bundle key under which a retry message carries its AdDataBean.
     */
    public static final String AD_DATA_KEY = "AdData";

    /**
     * The passed list becomes the item list itself, with no copy, so later changes to data show in
     * the adapter once it is notified.
     */
    public HomeAlbumAdapter(Context context, ArrayList data,
                            String currentUrl) {
        this.context = context;
        items = data;
        this.currentUrl = currentUrl;
        // Resets the shared flag so the first banner bound on the new page builds a fresh AdView.
        this.adReady = false;
        this.inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();

        // The no-argument Handler binds to the constructing thread's Looper, so the constructor
        // must run on a thread that has one, normally the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (null != msg) {
                    // Code 1 is the only message handled: the banner binding travels in obj and
                    // the ad data in the bundle, both set by showBannerAd.
                    if (msg.what == 1) {
                        Bundle bundle = msg.getData();
                        LayoutAdBannerBinding binding = (LayoutAdBannerBinding) msg.obj;
                        AdDataBean data = (AdDataBean) bundle.getSerializable(AD_DATA_KEY);
                        if (binding != null && data!=null) {
                            Context owner = binding.rootLayout.getContext();
                            if (owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed())) {
                                // The screen is closing or gone (also on a rotation): stop retrying and drop the shared view built for it.
                                if (adView != null && adView.getContext() == owner) {
                                    adView = null;
                                }
                                return;
                            }
                            // Re-enters showBannerAd with the adapter's context; if the ad became
                            // ready this only clears queued retries, otherwise it rebuilds the
                            // banner and posts the next retry.
                            showBannerAd(binding, data, context);
                        }
                    }
                }
            }
        };

    }

    /**
     * Codes come from getItemViewType. Codes 2 and 9 share the half layout and holder, and any
     * unlisted code falls back to the third layout; for example, code 9 gives a HalfViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.layout_album_half, parent, false);
            return new HalfViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.layout_album_third, parent, false);
            return new ThirdViewHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.layout_album_feed, parent, false);
            return new FeedViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.layout_album_special, parent, false);
            return new SpecialViewHolder(view);
        } else if (viewType == 11) {
            View view = inflater.inflate(R.layout.layout_album_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 10) {
            View view = inflater.inflate(R.layout.layout_home_focus, parent, false);
            return new CarouselViewHolder(view);
        } else if (viewType == 9) {
            View view = inflater.inflate(R.layout.layout_album_half, parent, false);
            return new HalfViewHolder(view);
        } else if (viewType == 12) {
            View view = inflater.inflate(R.layout.layout_ad_banner, parent, false);
            return new AdViewHolder(view);
        } else if (viewType == 13) {
            View view = inflater.inflate(R.layout.layout_interval, parent, false);
            return new IntervalViewHolder(view);
        }
        View view = inflater.inflate(R.layout.layout_album_third, parent, false);

        return new ThirdViewHolder(view);
    }

    /**
     * Casts the item to the class its holder expects. The cast holds because the holder was
     * created from the code getItemViewType chose for that item's class; for example, a VideoItem
     * of type 7 gets code 3, a ThirdViewHolder, and a VideoItem cast.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HalfViewHolder) {
            ((HalfViewHolder) holder).bind((VideoItem) items.get(position), context);
        } else if (holder instanceof ThirdViewHolder) {
            ((ThirdViewHolder) holder).bind((VideoItem) items.get(position), context);
        } else if (holder instanceof FeedViewHolder) {
            ((FeedViewHolder) holder).bind((VideoItem) items.get(position), context);
        } else if (holder instanceof SpecialViewHolder) {
            ((SpecialViewHolder) holder).bind((VideoItem) items.get(position), context);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((AlbumHeaderItem) items.get(position), context);
        } else if (holder instanceof CarouselViewHolder) {
            ((CarouselViewHolder) holder).bind((ArrayList) items.get(position), context);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind((AdDataBean) items.get(position), context);
        } else if (holder instanceof IntervalViewHolder) {
            ((IntervalViewHolder) holder).bind((PlaceholderBean) items.get(position), context);
        }
    }

    /**
     * Checks run in order, so any ArrayList item becomes the carousel (10). VideoItem types 1, 2,
     * 3, 4 and 9 keep their number as the code; other VideoItem types and unrecognised objects get
     * 3.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        int type = 0;
        if (object instanceof ArrayList) {
            type = 10;
        } else if (object instanceof AlbumHeaderItem) {
            type = 11;
        } else if (object instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) object;
            if (2 == videoItem.getType()) {
                type = 2;
            } else if (3 == videoItem.getType()) {
                type = 3;
            } else if (4 == videoItem.getType()) {
                type = 4;
            } else if (1 == videoItem.getType()) {
                type = 1;
            } else if (9 == videoItem.getType()) {
                type = 9;
            } else {
                type = 3;
            }
        } else if (object instanceof AdDataBean) {
            type = 12;
        } else if (object instanceof PlaceholderBean) {
            type = 13;
        } else {
            type = 3;
        }
        return type;
    }

    /**
     * Serves both code 2 and code 9 rows, using the getPich image.
     */
    public static class HalfViewHolder extends RecyclerView.ViewHolder {

        private LayoutAlbumHalfBinding binding;

        public HalfViewHolder(View itemView) {
            super(itemView);
            binding = (LayoutAlbumHalfBinding) DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull final VideoItem item, final Context context) {
            // The episode text is computed and stored on the item before setAlbum so the bound
            // layout can read it from the item.
            item.setEposidesInfo(item.getEpisodeInfoInString(context));
            binding.setAlbum(item);
            imageLoader.displayImage(item.getPich(), binding.poster);
            // Visibility is set on both branches because holders are recycled and would otherwise
            // keep the previous row's state.
            if (!TextUtils.isEmpty(item.getEposidesInfo())) {
                binding.episodesInfo.setVisibility(View.VISIBLE);
            } else {
                binding.episodesInfo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getCornerColor())) {
                // Color.parseColor takes strings such as "#RRGGBB" and throws
                // IllegalArgumentException on one it cannot parse.
                binding.cornerTitle.setBackgroundColor(Color.parseColor(item.getCornerColor()));
            } else {
                // Resets to transparent so a recycled row does not keep an earlier item's corner
                // colour.
                binding.cornerTitle.setBackgroundResource(R.color.transparent);
            }

            // The listener is replaced on each bind so a recycled row opens the item it now shows.
            binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbumItem(item, context);
                }
            });
        }
    }

    /**
     * Used for code 3 and the fallback layout; unlike the half and feed rows it loads the poster
     * from getPic.
     */
    public static class ThirdViewHolder extends RecyclerView.ViewHolder {

        private AlbumThirdBinding binding;

        public ThirdViewHolder(View itemView) {
            super(itemView);
            binding = (AlbumThirdBinding) DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull final VideoItem item, final Context context) {
            item.setEposidesInfo(item.getEpisodeInfoInString(context));
            binding.setEpisode(item);
            imageLoader.displayImage(item.getPic(), binding.poster);
            if (!TextUtils.isEmpty(item.getEposidesInfo())) {
                binding.eposidesInfoView.setVisibility(View.VISIBLE);
            } else {
                binding.eposidesInfoView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getCornerColor())) {
                binding.cornerTitleView.setBackgroundColor(Color.parseColor(item.getCornerColor()));
            } else {
                binding.cornerTitleView.setBackgroundResource(R.color.transparent);
            }

            binding.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbumItem(item, context);
                }
            });
        }

    }

    /**
     * Same flow as the half row but without a corner badge.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        private LayoutAlbumFeedBinding binding;

        public FeedViewHolder(View itemView) {
            super(itemView);
            binding = (LayoutAlbumFeedBinding) DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull final VideoItem item, final Context context) {
            item.setEposidesInfo(item.getEpisodeInfoInString(context));
            binding.setAlbum(item);
            imageLoader.displayImage(item.getPich(), binding.poster);
            if (!TextUtils.isEmpty(item.getEposidesInfo())) {
                binding.episodesInfo.setVisibility(View.VISIBLE);
            } else {
                binding.episodesInfo.setVisibility(View.GONE);
            }
            binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbumItem(item, context);
                }
            });
        }
    }

    /**
     * Binds the item without computing episode text first; a click opens it through openAlbumItem.
     */
    public static class SpecialViewHolder extends RecyclerView.ViewHolder {

        private AlbumSpecialBinding binding;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            binding = (AlbumSpecialBinding)
                    DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull final VideoItem item, final Context context) {
            binding.setRecommendItem(item);
            imageLoader.displayImage(item.getPich(), binding.poster);
            binding.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAlbumItem(item, context);
                }
            });
        }
    }

    /**
     * A header with an empty recname hides its whole row. The "more" link appears only when vt is
     * set.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private AlbumHeaderBinding binding;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            binding = (AlbumHeaderBinding)

                    DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull final AlbumHeaderItem item, final Context context) {
            binding.setAlbum(item);
            if (TextUtils.isEmpty(item.getRecname())) {
                binding.root.setVisibility(View.GONE);
            } else {
                binding.root.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(item.getVt())) {
                binding.moreTv.setVisibility(View.GONE);
            } else {
                binding.moreTv.setVisibility(View.VISIBLE);
                binding.moreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the header's channel filters into a new ChannelData that
                        // ChannelDetailActivity receives under "channeldata".
                        ChannelData tmpChannel = new ChannelData();
                        tmpChannel.setVt(item.getVt());
                        tmpChannel.setAreaid(item.getAreaid());
                        tmpChannel.setCategoryid(item.getCategoryid());
                        tmpChannel.setSort(item.getSort());
                        Intent intent = new Intent(context, ChannelDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("channeldata", tmpChannel);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * The row's item is the raw ArrayList of slides that getItemViewType mapped to code 10.
     */
    public static class CarouselViewHolder extends RecyclerView.ViewHolder {

        private HomeFocusBinding binding;

        public CarouselViewHolder(View itemView) {
            super(itemView);
            binding = (HomeFocusBinding)

                    DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull ArrayList focusList, final Context context) {

            // The context is cast to Activity, so the adapter must be built with an Activity for
            // carousel rows; a slide click acts only when the object is a RecommendBase.
            binding.focusImage.setup((Activity) context, focusList,
                    imageLoader, currentUrl, new SlideImageView.SlideImageViewListener() {
                        @Override
                        public void onItemClick(Object obj) {
                            if (obj instanceof RecommendBase) {
                                openFocusItem((RecommendBase) obj, context);
                            }
                        }

                        @Override
                        public String getItemText(Object obj) {
                            return null;
                        }
                    });
        }
    }

    /**
     * Ad type "2" shows a loaded image that opens a web page when a URL is present, and "5" hands
     * off to showBannerAd; any other type hides the image. Types are compared as strings, ignoring
     * case.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        private LayoutAdBannerBinding binding;

        public AdViewHolder(View itemView) {
            super(itemView);
            binding = (LayoutAdBannerBinding)

                    DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull final AdDataBean adData, final Context context) {

            if ("2".equalsIgnoreCase(adData.getAdType())) {
                ImageLoader.getInstance().displayImage(adData.getAdImage(), binding.homeBannerAd);
                binding.homeBannerAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(adData.getAdUrl())) {
                            DeviceUtils2.openWebViewActivity(context, adData.getAdUrl(), "");
                        }
                    }
                });
            } else if ("5".equalsIgnoreCase(adData.getAdType())) {
                showBannerAd(binding, adData, context);
            } else {
                binding.homeBannerAd.setVisibility(View.GONE);
            }

        }
    }

    public static class IntervalViewHolder extends RecyclerView.ViewHolder {

        private IntervalBinding binding;

        public IntervalViewHolder(View itemView) {
            super(itemView);
            binding = (IntervalBinding)
                    DataBindingUtil.bind(itemView);
        }

        /**
         * Binds nothing; the row shows only its layout.
         */
        public void bind(@NonNull final PlaceholderBean item, final Context context) {
        }
    }

    /**
     * Draws the shared Baidu banner into the binding's container and queues a one-second retry.
     * The retries keep going until a listener callback sets adReady or the row's screen closes; after that the next call only
     * removes queued retries.
     */
    public static void showBannerAd(LayoutAdBannerBinding binding, AdDataBean adData, Context context) {
//百度广告
        if (adReady) {
            // Once ready, only removes queued retries; no view is added in this branch, so the
            // container keeps whatever it already holds.
            handler.removeMessages(1);
        } else {
            // The static image view is hidden because the banner goes into rootLayout instead.
            binding.homeBannerAd.setVisibility(View.GONE);
            // Inside this branch adReady is false, so the condition holds and a new AdView
            // replaces the shared one on each call, retries included.
            if (adView == null || !adReady) {
                if (!TextUtils.isEmpty(adData.getAdId())) {
                    // Uses the ad data's id when it has one, otherwise a fixed id string.
                    adView = new AdView(context, adData.getAdId());
                } else {
                    adView = new AdView(context, "BAIDU_AD_PLACE_ID");
                }

                // Each new AdView gets its own listener, but every listener writes the same static
                // flag.
                adView.setListener(new AdViewListener() {

                    @Override
                    public void onAdReady(AdView adView) {
                        Log.i(LOG_TAG, "Baidu onAdReady");
                        adReady = true;
                    }

                    @Override
                    public void onAdShow(JSONObject jsonObject) {
                        Log.i(LOG_TAG, "Baidu onAdShow");
                        adReady = true;
                        // Each onAdShow callback reports one show through both the stats reporter
                        // and the event poster.
                        StatsReporter.reportSimpleStat("41", "ad_home_banner_show",
                                context);
                        UmengEventPoster.postSimpleEvent("ad_home_banner_show");
                    }

                    @Override
                    public void onAdClick(JSONObject jsonObject) {
                        Log.i(LOG_TAG, "Baidu onAdClick");
                        UmengEventPoster.postSimpleEvent("baidu_ad_home_banner_click");
                        StatsReporter.reportSimpleStat("0", "ad_home_banner_click", context);

                        //INFO: 友盟统计分析
                        UmengEventPoster.postSimpleEvent("ad_home_banner_click");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.i(LOG_TAG, "Baidu onAdFailed");
                        adReady = false;
                    }

                    @Override
                    public void onAdSwitch() {
                        Log.i(LOG_TAG, "Baidu onAdSwitch");
                    }

                    @Override
                    public void onAdClose(JSONObject jsonObject) {
                        Log.i(LOG_TAG, "Baidu onAdClose");
                        adReady = false;
                    }
                });
            }

            //添加到广告容器
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setVisibility(View.VISIBLE);
            // Empties the container first so repeated retries do not stack banners in one row.
            binding.rootLayout.removeAllViews();
            // A view may have only one parent, and addView throws IllegalStateException if it
            // already has one, so the AdView is detached first.
            ViewParent parent = adView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(adView);
            }
            binding.rootLayout.addView(adView, rlp);


            // Example: call 1 at 0 s posts a retry, and retries at 1 s and 2 s each build and
            // place a new banner. If onAdReady fires at 2.5 s, the 3 s retry finds adReady set and
            // stops the loop.
            Bundle bundle = new Bundle();
            bundle.putSerializable(AD_DATA_KEY, adData);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = binding;
            msg.setData(bundle);
            handler.sendMessageDelayed(msg, 1000);

        }
    }

    /**
     * 滚动图片点击事件
     *
     * @param item    item
     * @param context context
     */
    public static void openFocusItem(final RecommendBase item, final Context context) {
        // The display string picks the target. Album, theme and link values build an intent that
        // shares the tail below. "activity" and "live" start their own screens and return, and any
        // other value returns having started nothing.
        String type = item.getDisplay();
        Intent intent = new Intent();
        ChannelData data = new ChannelData();
        data.setName(item.getName());
        Bundle bundle = new Bundle();
        // Posted before the type check, so a click counts even when its display type opens
        // nothing; rank is the zero-based show index plus one, for example 0 gives 1.
        UmengEventPoster.postFocusClick(item.getCurrentShowIndex() + 1,
                item.getDisplay(), item.getName());

        if (DeviceUtils2.albumType.equals(type)) { //视频
            data.setAid(item.getAid());
            data.setName(item.getName());
            intent.setClass(context, VideoDetailActivity.class);
            bundle.putSerializable("album_data", data);
            {
                Map<String, String> map = StatsReporter.buildParamMap("0",
                        "recnum=focus", "0", "-", item.getAid(), "-");
                map.put("rank", "" + (item.getCurrentShowIndex() + 1));
                map.put("cur_url", currentUrl);
                StatsReporter.reportMappedAction(map, context);
            }

        } else if (DeviceUtils2.themeType.equals(type)) { //专题
            data.setThemeid(item.getThemeid());
            intent.setClass(context, TopicDetailActivity.class);
            bundle.putSerializable("theme_data", data);

            Map<String, String> map = StatsReporter.buildParamMap("0",
                    "recnum=focus", "0", "-", "-", "-");
            map.put("rank", "" + (item.getCurrentShowIndex() + 1));
            map.put("zid", item.getThemeid());
            map.put("cur_url", currentUrl);
            StatsReporter.reportMappedAction(map, context);

        } else if ("link".equals(type)) { //链接
            data.setPlayUrl(item.getPlayurl());
            data.setShareTitle(item.getShareTitle());
            data.setSharePic(item.getSharePic());
            data.setShareDesc(item.getShareDesc());
            intent.setClass(context, CommonWebViewActivity.class);
            intent.putExtra("isNeedShare", true);
            bundle.putSerializable("channeldata", data);

            Map<String, String> map = StatsReporter.buildParamMap("0",
                    "recnum=focus", "0", "-", item.getPlayurl(), "-");
            map.put("rank", "" + (item.getCurrentShowIndex() + 1));
            map.put("cur_url", currentUrl);
            StatsReporter.reportMappedAction(map, context);

        } else if ("activity".equals(type)) {
            // Launches the promotion screen with the slide's play URL and a fixed id of 99, then
            // returns before the shared tail.
            SpreadInfo spreadInfo = new SpreadInfo();
            spreadInfo.setUrl(item.getPlayurl());
            spreadInfo.setId(99);
            SpreadActivity.launch(context, spreadInfo);
            return;
        } else if ("live".equals(type)) {
            // Live slides pass their stream list inside a VideoInfo under "play_data" and skip the
            // shared tail.
            intent.setClass(context, PlayActivityLive.class);
            VideoInfo temp = new VideoInfo();
            temp.setmViewName(item.getName());
            temp.setLiveStreams(item.getStreams());
            bundle.putSerializable("play_data", temp);
            intent.putExtras(bundle);
            context.startActivity(intent);
            return;
        } else {
            return;
        }

        // Album, theme and link slides all reach this tail, which also puts the ChannelData under
        // "channeldata".
        bundle.putSerializable("channeldata", data);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }


    /**
     * Reports a stats action with recnum set to the item's recname and opens a screen for album,
     * link or theme display types; other types only post the click event at the end.
     */
    public static void openAlbumItem(final VideoItem item, final Context context) {

        String type = item.getDisplay();
        if (DeviceUtils2.albumType.equals(type)) { //视频
            {
                Map<String, String> map = StatsReporter.buildParamMap("0",
                        "recnum=" + item.getRecname(), "0", "-", item.getAid(), "-");
                map.put("rank", "" + (item.getCurrentShowIndex() + 1));
                map.put("cur_url", currentUrl);
                StatsReporter.reportMappedAction(map, context);
            }

            // The context is cast to Activity, so this branch needs an Activity context.
            VideoDetailActivity.launch((Activity) context, item.getAid(),
                    item.getVt(), item.getName(), "", item.getThemeid(), "", "0");
        } else if ("link".equals(type)) { //链接
            Intent openIntent = new Intent();
            ChannelData chData = new ChannelData();
            chData.setName(item.getName());
            chData.setPlayUrl(item.getPlayurl());
            Bundle bundle = new Bundle();
            bundle.putSerializable("channeldata", chData);
            bundle.putSerializable("channeldata", chData);
            openIntent.putExtras(bundle);
            openIntent.setClass(context, CommonWebViewActivity.class);

            Map<String, String> map = StatsReporter.buildParamMap("0",
                    "recnum=" + item.getRecname(), "0", "-", "", "");
            map.put("rank", "" + (item.getCurrentShowIndex() + 1));
            map.put("cur_url", currentUrl);
            StatsReporter.reportMappedAction(map, context);
            context.startActivity(openIntent);
        } else if (DeviceUtils2.themeType.equals(type)) { //专题
            Intent openIntent = new Intent();
            ChannelData data = new ChannelData();
            data.setName(item.getName());
            data.setThemeid(item.getThemeid());

            Bundle bundle = new Bundle();
            // The topic screen gets the same ChannelData under both "theme_data" and
            // "channeldata".
            bundle.putSerializable("theme_data", data);
            bundle.putSerializable("channeldata", data);
            openIntent.putExtras(bundle);
            openIntent.setClass(context, TopicDetailActivity.class);

            Map<String, String> map = StatsReporter.buildParamMap("0",
                    "recnum=" + item.getRecname(), "0", "-", "", item.getThemeid());
            map.put("rank", "" + (item.getCurrentShowIndex() + 1));
            map.put("cur_url", currentUrl);
            StatsReporter.reportMappedAction(map, context);
            context.startActivity(openIntent);
        }
        // Runs for every display type, including those that opened nothing.
        UmengEventPoster.postRecomClick(item.getCurrentShowIndex() + 1,
                item.getRecname(), item.getName());

    }
}
